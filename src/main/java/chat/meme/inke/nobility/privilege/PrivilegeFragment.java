/*
 * Shows the grid of noble privileges in one of two modes. Intro mode, created by newIntroInstance,
 * loads every privilege asynchronously and shows it with a given medal, a fixed layout and no
 * state label. Normal mode takes a privilege list and the owned ids, from its arguments or from
 * updateArguments, and marks which items are owned. onCreate reads the arguments into fields and
 * onViewCreated sets the texts and the medal, then asks the presenter for data. The adapter wraps
 * the presenter's own list and state map, so each presenter callback needs only a
 * notifyDataSetChanged.
 */
package chat.meme.inke.nobility.privilege;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import chat.meme.china.R;
import chat.meme.inke.nobility.model.NobleConfigResponse;
import chat.meme.inke.utils.ScreenUtils;

import com.helpshift.support.Support;

import java.util.ArrayList;

public class PrivilegeFragment extends BasePanelFragment implements PrivilegeContract.IView {
    /**
     * Set only in onCreate and updateArguments, it chooses the layout, animation, medal size,
     * texts and whether item clicks do anything.
     */
    private boolean introMode;
    private PrivilegeAdapter adapter;
    /**
     * nobleId stays -1 until arguments are read; medalRes holds the medal passed to intro mode and
     * is -1 in normal mode.
     */
    private int nobleId = -1, nobleLevel, userLevel, becomeLevel, medalRes, nobleIndex;
    private int[] privilegeIds;
    private ArrayList<NobleConfigResponse.NobleItem> ownedPrivileges, privileges;
    private final PrivilegeContract.IPresenter<NobleConfigResponse.NobleItem> presenter
            = new PrivilegePresenter(this);

    /**
     * Only the user level, medal and intro flag go into the bundle, so onCreate reads 0 for the
     * noble index, id and level.
     */
    public static PrivilegeFragment newIntroInstance(int userLevel,
                                                     @DrawableRes int medalRes) {
        Bundle args = new Bundle();
        args.putInt("noble_user_level", userLevel);
        args.putInt("noble_medal", medalRes);
        args.putBoolean("intro_mode", true);
        PrivilegeFragment fragment = new PrivilegeFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Every value goes into the arguments bundle, so onCreate restores it when the fragment is
     * recreated.
     */
    public static PrivilegeFragment newInstance(int nobleIndex, int nobleId,
                                                int userLevel, int becomeLevel, int nobleLevel,
                                                int[] privilegeIds,
                                                ArrayList<NobleConfigResponse.NobleItem> privileges) {
        PrivilegeFragment fragment = new PrivilegeFragment();
        Bundle args = new Bundle();
        args.putInt("noble_index", nobleIndex);
        args.putInt("noble_id", nobleId);
        args.putInt("noble_level", nobleLevel);
        args.putInt("noble_user_level", userLevel);
        args.putInt("noble_become_level", becomeLevel);
        args.putIntArray("privilege_ids", privilegeIds);
        args.putParcelableArrayList("privilege_list", privileges);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments every field keeps its default, for example nobleId -1 and introMode
        // false.
        if (getArguments() != null) {
            Bundle args = getArguments();
            introMode = args.getBoolean("intro_mode", false);
            nobleIndex = args.getInt("noble_index");
            nobleId = args.getInt("noble_id");
            nobleLevel = args.getInt("noble_level");
            // Normal-mode bundles carry no medal key, so medalRes becomes -1 and the medal is
            // chosen from nobleLevel instead.
            medalRes = args.getInt("noble_medal", -1);
            userLevel = args.getInt("noble_user_level", 0);
            becomeLevel = args.getInt("noble_become_level", 0);
            privilegeIds = args.getIntArray("privilege_ids");
            privileges = args.getParcelableArrayList("privilege_list");
        }
    }

    /**
     * Changes only the fields and not the bundle, so a later onCreate restores the values from the
     * original arguments; the view reflects the new values only when onViewCreated runs again.
     */
    public void updateArguments(int nobleIndex, int nobleId,
                                int userLevel, int becomeLevel, int nobleLevel,
                                int[] privilegeIds,
                                ArrayList<NobleConfigResponse.NobleItem> privileges) {
        this.nobleLevel = nobleLevel;
        this.nobleIndex = nobleIndex;
        this.nobleId = nobleId;
        this.introMode = false;
        this.medalRes = -1;
        this.userLevel = userLevel;
        this.becomeLevel = becomeLevel;
        this.privilegeIds = privilegeIds;
        this.privileges = privileges;
    }

    public int getNobleId() {
        return nobleId;
    }

    public int getLevelRank() {
        return nobleLevel;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setFlashVisible(!introMode);
        setBottomText(getString(introMode ? R.string.noble_how : R.string.noble_description));
        setShoulderVisible(!introMode);

        if (introMode) {
            setTopText(getString(R.string.noble_live_all));
        } else {
            // For example 3 owned ids out of 10 privileges gives the label text followed by
            // "3/10"; a null array or list counts as 0.
            int size = privilegeIds == null ? 0 : privilegeIds.length;
            int total = privileges == null ? 0 : privileges.size();

            setTopText(getString(R.string.noble_own_now) + " " + size + "/" + total);
        }

        if (introMode) {
            setStateVisibility(View.GONE);
        } else if (userLevel > 0 && userLevel == nobleLevel) {
            setStateText(getString(R.string.noble_contain));
            setStateVisibility(View.VISIBLE);
        } else {
            setStateVisibility(View.INVISIBLE);
        }

        // This local shadows the field, and copper remains the choice when nobleLevel is 0 or
        // negative.
        int medalRes = R.drawable.noble_image_copper;

        // level 1 keeps the copper medal, level 2 is silver, higher levels are gold
        if (introMode) {
            // Intro mode uses the drawable the caller passed as it is.
            medalRes = this.medalRes;
        } else if (nobleLevel > 0 && nobleLevel != 1) {
            medalRes = nobleLevel == 2
                    ? R.drawable.noble_image_sliver
                    : R.drawable.noble_image_gold;
        }

        setMedalBackground(medalRes);

        // Intro mode fills the grid later through onSuccess, while normal mode fills it at once
        // and keeps the presenter's owned list, which is the same object the presenter refills.
        if (introMode) {
            presenter.getAllPrivilege();
        } else {
            presenter.processData(privilegeIds, privileges);
            ownedPrivileges = presenter.getOwnedPrivileges();
        }
    }

    @Override
    protected boolean useFixedLayout() {
        return introMode;
    }

    @Override
    protected boolean isAnimationEnabled() {
        return !introMode;
    }

    @Override
    protected void onBottomClicked() {
        try {
            // Opens the support library's FAQ section with this id; any exception is printed and
            // the click has no other effect.
            Support.showFAQSection(getActivity(), "545");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initMedal(View root) {
        super.initMedal(root);
        // The medal is 130 in intro mode and 180 otherwise, in the units setMedalSize takes.
        setMedalSize(introMode ? 130 : 180);
    }

    @Override
    protected void initBackground(ViewGroup background) {
        if (introMode) {
            // The height is 80% of the screen's long side, so 2000 gives 1600; normal mode leaves
            // the background as it is.
            int height = (int) (ScreenUtils.getScreenLongSide() * 0.8);
            setBackgroundHeight(height);
        }
    }

    @Override
    protected void initRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) return;

        try {
            // The adapter receives the presenter's live list and state map rather than copies; any
            // exception is printed and the grid is left without an adapter.
            adapter = new PrivilegeAdapter(getContext(), presenter.getBaseData(), presenter.getOwnedStates());

            // Three columns.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onItemClick(int position) {
        if (introMode) return;

        // A position missing from ownedStates counts as not owned and opens nothing.
        if (presenter.getOwnedStates().get(position, false)) {
            // The dialog gets the clicked grid position along with the owned list, which holds
            // only owned items in grid order.
            PrivilegeDialogFragment.newInstance(nobleLevel, nobleId, nobleIndex, position, ownedPrivileges)
                    .show(getChildFragmentManager(), "privilege_dialog");
        }
    }

    @Override
    public boolean isIntroMode() {
        return introMode;
    }

    @Override
    public void onSuccess() {
        // Refreshes the grid after the presenter has filled the shared list and state map.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(String message) {

    }

    @Override
    protected boolean onMedalTouch(View view) {
        // Touching the medal also closes the parent dialog fragment when there is one, before the
        // base class handles the touch.
        Fragment fragment = getParentFragment();
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismiss();
        }

        return super.onMedalTouch(view);
    }
}
