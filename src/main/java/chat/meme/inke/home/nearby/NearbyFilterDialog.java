/*
 * Bottom sheet for picking an age range on a RangeSeekBar and one of three sex options, reporting
 * the choice through OnFilterCallback only when it differs from the last confirmed one. The
 * default fields hold the last confirmed filter and the selected fields hold the pending choice.
 * resetToDefaults copies the defaults back into the pending choice when the view is created and on
 * every show, so an unconfirmed change is dropped. The sex views sit in a SparseArray keyed by the
 * sex constants, and one shared listener highlights the tapped view and records its key.
 * setFragmentManager must be called before show().
 */
package chat.meme.inke.home.nearby;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.fenvonor.meme.common.ui.BaseBottomSheet;

import java.util.Locale;

public class NearbyFilterDialog extends BaseBottomSheet {

    @BindView(R.id.age_range_bar)
    RangeSeekBar rangeSeekBar;

    @BindView(R.id.age_range_text)
    TextView ageRangeText;

    private FragmentManager fragmentManager;

    /**
     * Start as 17 to 100 with all sexes, then onSureClick overwrites them, so they hold the last
     * confirmed values for later shows of this instance.
     */
    private int defaultMinAge = 17;
    private int defaultMaxAge = 100;

    private int selectedMinAge;
    private int selectedMaxAge;
    private int selectedSex;

    /**
     * These are the SparseArray keys and the sex value passed to the callback.
     */
    private final int sexMale = 1;
    private final int sexFemale = 2;
    private final int sexAll = -1;

    private int defaultSex = sexAll;

    private SparseArray<View> sexViews;

    private OnFilterCallback filterCallback;

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() == null || getDialog().getWindow() == null) return;
        getDialog().getWindow().setDimAmount(0.6f);
        // Resetting on every show throws away a choice made before the sheet was dismissed without
        // confirming.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                resetToDefaults();
            }
        });
    }

    /**
     * Needs the bound views and sexViews, so it must not run before onCreateView. Calling the
     * click listener directly redraws the highlight and sets selectedSex.
     */
    private void resetToDefaults(){
        selectedMinAge = defaultMinAge;
        selectedMaxAge = defaultMaxAge;
        selectedSex = defaultSex;

        rangeSeekBar.setValue(defaultMinAge, defaultMaxAge);
        // defaultSex only ever holds one of the three keys, because selectedSex comes only from
        // keyAt or from defaultSex, so the lookup finds a view.
        sexClickListener.onClick(sexViews.get(defaultSex));
    }

    private View.OnClickListener sexClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int count = sexViews.size();
            for (int i = 0; i < count; ++i) {
                View view = sexViews.valueAt(i);
                // Views are matched by id, not identity. Every other view gets the normal
                // background, male gets its own selected drawable, and female and all share
                // another.
                if (view.getId() != v.getId()) {
                    view.setBackgroundResource(R.drawable.bg_nearby_filter_sex_normal);
                } else {
                    selectedSex = sexViews.keyAt(i);
                    if (selectedSex == sexMale) {
                        view.setBackgroundResource(R.drawable.bg_nearby_filter_sex_male_selected);
                    } else {
                        view.setBackgroundResource(R.drawable.bg_nearby_filter_sex_selected);
                    }
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearby_filter, container, false);
        ButterKnife.bind(this, view);

        // Runs after binding because it attaches a listener to rangeSeekBar.
        initSexViews(view);
        return view;
    }

    private void initSexViews(View root){
        sexViews = new SparseArray<>();

        View male = root.findViewById(R.id.sex_male);
        male.setOnClickListener(sexClickListener);
        sexViews.put(sexMale, male);

        View female = root.findViewById(R.id.sex_female);
        female.setOnClickListener(sexClickListener);
        sexViews.put(sexFemale, female);

        View all = root.findViewById(R.id.sex_all);
        all.setOnClickListener(sexClickListener);
        sexViews.put(sexAll, all);

        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // Float bounds are truncated, so 17.8 becomes 17. Equal ends show one number such
                // as "25", and others show "17-100".
                int startAge = (int) min;
                int endAge = (int) max;
                if (startAge == endAge) {
                    ageRangeText.setText(String.valueOf(endAge));
                } else {
                    ageRangeText.setText(String.format(Locale.getDefault(), "%d-%d", startAge, endAge));
                }
                selectedMinAge = startAge;
                selectedMaxAge = endAge;
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
    }

    @Override
    protected void onBehaviorCreated(BottomSheetBehavior<View> behavior) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view exists here, so the bar and the highlight can be set before the first show.
        resetToDefaults();
    }

    @Override
    protected boolean isFullscreen() {
        return false;
    }

    /**
     * Copies each pending value into the defaults and calls back only if at least one changed.
     * From 17-100 with all sexes, picking female at 20-30 calls back with (20, 30, 2). Confirming
     * again unchanged only dismisses.
     */
    @OnClick(R.id.view_sure)
    void onSureClick() {
        boolean changed = false;
        if(defaultSex != selectedSex){
            defaultSex = selectedSex;
            changed = true;
        }
        if(defaultMinAge != selectedMinAge){
            defaultMinAge = selectedMinAge;
            changed = true;
        }
        if(defaultMaxAge != selectedMaxAge){
            defaultMaxAge = selectedMaxAge;
            changed = true;
        }
        if(filterCallback != null && changed){
            filterCallback.onFilterCompleted(defaultMinAge, defaultMaxAge, defaultSex);
        }
        dismiss();
    }

    /**
     * Uses the manager from setFragmentManager, which must be set first.
     */
    public void show() {
        show(fragmentManager, "NearbyFilterDialog");
    }

    @Override
    protected void onUserCancel() {
        // do nothing
    }

    public void setFragmentManager(FragmentManager manager) {
        fragmentManager = manager;
    }

    public void setFilterCallback(OnFilterCallback callback) {
        filterCallback = callback;
    }

    interface OnFilterCallback {
        void onFilterCompleted(int minAge, int maxAge, int sex);
    }

}
