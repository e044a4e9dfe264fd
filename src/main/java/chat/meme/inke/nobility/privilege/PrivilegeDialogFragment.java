/*
 * A dialog that pages through noble privilege cards. newInstance packs the noble id, noble index,
 * starting privilege index and privilege list into arguments, and onCreate reads them back. Each
 * pager page shows the privilege's portrait for the chosen noble index, while showPrivilege fills
 * the shared name, icon, description and "n/total" counter beside the pager and logs a tracking
 * event. The page listener calls showPrivilege on each swipe, and onViewCreated calls it by hand
 * when the start page is 0.
 */
package chat.meme.inke.nobility.privilege;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.nobility.model.NobleConfigResponse;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.image.ImageLoader;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeDialogFragment extends DialogFragment implements View.OnClickListener {

    private SimpleDraweeView cardIv;
    private TextView nameTv;
    private TextView descTv;
    private TextView indexTv;

    private ArrayList<NobleConfigResponse.NobleItem> privileges;


    private int level;

    private int nobleId;

    //贵族的索引
    private int nobleIndex;

    /**
     * Index of the card opened first; its details are the first shown.
     */
    private int privilegeIndex;

    public static PrivilegeDialogFragment newInstance(
            int level,
            int nobleId,
            int nobleIndex,
            int currentPrivilege,
            ArrayList<NobleConfigResponse.NobleItem> privileges) {
        PrivilegeDialogFragment fragment = new PrivilegeDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("noble_level", level);
        arguments.putInt("noble_id", nobleId);
        arguments.putInt("noble_index", nobleIndex);
        arguments.putInt("privilege_index", currentPrivilege);
        // Stored as a parcelable list, so NobleItem must be Parcelable.
        arguments.putParcelableArrayList("privilege_list", privileges);
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // Clears the window's decor background so only the layout's own shapes show around the
            // cards.
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            level = arguments.getInt("noble_level");
            // Missing keys fall back to id -1 and index 0; when arguments exist, values set
            // through the setters beforehand are overwritten here.
            nobleId = arguments.getInt("noble_id", -1);
            nobleIndex = arguments.getInt("noble_index", 0);
            privilegeIndex = arguments.getInt("privilege_index", 0);
            privileges = arguments.getParcelableArrayList("privilege_list");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_noble_privilege_intro, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.noble_privilege_card_close).setOnClickListener(this);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.noble_privilege_card_vp);
        cardIv = (SimpleDraweeView) view.findViewById(R.id.noble_privilege_card_iv);
        nameTv = (TextView) view.findViewById(R.id.noble_privilege_card_name);
        descTv = (TextView) view.findViewById(R.id.noble_privilege_card_desc);
        indexTv = (TextView) view.findViewById(R.id.noble_privilege_card_index);

        // 10 dp gap between neighbouring cards.
        viewPager.setPageMargin(ScreenUtils.dpToPx(getContext(), 10f));
        viewPager.setAdapter(new CardPagerAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                showPrivilege(position);
            }
        });
        // Jumps without animation; for a nonzero index the page listener fires and calls
        // showPrivilege.
        viewPager.setCurrentItem(privilegeIndex, false);
        //两者都是0，不会触发selected回调，手动调用一下
        if (privilegeIndex == 0) {
            showPrivilege(privilegeIndex);
        }
    }

    @SuppressWarnings("unchecked")
    private void showPrivilege(int position) {
        try {
            if (privileges == null) {
                return;
            }
            // An out-of-range position throws and is caught below, leaving the texts unchanged.
            NobleConfigResponse.NobleItem item = privileges.get(position);
            if (item != null) {
                nameTv.setText(item.getRightName());
                if (item.getIcon() != null) {
                    String iconUrl = item.getIcon().getHighLight();
                    ImageLoader.with(cardIv).load(iconUrl);
                }
                descTv.setText(item.getRightDesc());
                // The counter is 1-based: position 2 of a 5-item list shows "3/5".
                indexTv.setText((position + 1) + "/" + privileges.size());
                // Sent every time a card is shown, including the first, with the noble id and the
                // privilege item id.
                TraceUtils.traceCustomEvent("noble_mini_click", 0L, 0L,
                        String.valueOf(nobleId), String.valueOf(item.getId()), 0L, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNobleIndex(int nobleIndex) {
        this.nobleIndex = nobleIndex;
    }

    public void setPrivilegeIndex(int privilegeIndex) {
        this.privilegeIndex = privilegeIndex;
    }

    @Override
    public void onClick(View v) {
        // Only the close button has this listener, so every click dismisses.
        dismiss();
    }

    private class CardPagerAdapter extends PagerAdapter {

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return createCardView(container, position);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages, and showPrivilege also returns early for it.
            return privileges == null ? 0 : privileges.size();
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public View createCardView(@NonNull ViewGroup container, int position) {
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getContext());
            try {
                NobleConfigResponse.NobleItem item = privileges.get(position);
                if (item != null) {
                    List<String> nobleBgList = item.getPortrait();
                    // Picks this noble's portrait from the item's list; with nobleIndex 2 the list
                    // needs at least 3 entries, otherwise the card is added with no image.
                    if (nobleBgList != null && nobleIndex >= 0) {
                        if (nobleBgList.size() > nobleIndex) {
                            String url = nobleBgList.get(nobleIndex);
                            ImageLoader.with(simpleDraweeView)
                                    .scaleType(ScalingUtils.ScaleType.CENTER_CROP)
                                    .placeholder(getResources().getDrawable(R.drawable.bg_corner_8dp_1d1d1d))
                                    .failureImage(R.drawable.bg_corner_8dp_1d1d1d)
                                    .load(url);
                        }
                    }
                }
                // The card fills the page; this same view is returned to the pager, which
                // isViewFromObject matches by identity.
                container.addView(simpleDraweeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return simpleDraweeView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view that instantiateItem returned for this page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
