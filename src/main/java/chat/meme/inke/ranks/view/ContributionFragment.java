/*
 * Shows the signed-in user's rank charts as tabs in a nested pager, one RankFragment per
 * ChartType. fragmentType picks the tab set (4 gives this week and last week, any other value
 * gives daily, weekly and monthly) and is passed to every child. Child fragments are written into
 * the saved Bundle under index keys and restored in onViewCreated; new ones are built only when
 * none were restored. The visibility hint this fragment gets is forwarded to the page on screen.
 */
package chat.meme.inke.ranks.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.foundation.FragmentTabAdapter;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.ranks.ChartType;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.indicator.MeMeContributionIndicator;

public class ContributionFragment extends BaseFragment {
    /**
     * Key used both for the arguments Bundle and for the saved state.
     */
    public static final String EXTRA_TYPE = "extra_type";
    /**
     * Number of child fragments saved under the keys "0" up to count minus one.
     */
    public static final String SAVE_FRAGMENT_COUNT = "save_fragment_count";

    @NonNull
    @BindView(R.id.chart_viewpager)
    public ViewPager viewPager;
    @NonNull
    @BindView(R.id.contribution_indicator)
    MeMeContributionIndicator mIndicator;


    /**
     * Set by newInstance, by a positive argument in initState, or from saved state.
     */
    private int fragmentType = 0;//是从哪里初始化的
    private FragmentTabAdapter pagerAdapter = null;
    /**
     * Default tabs; onCreate replaces them when fragmentType is 4.
     */
    private ChartType[] chartTypes = new ChartType[]{ChartType.TYPE_DAILY, ChartType.TYPE_WEEKLY, ChartType.TYPE_MONTHLY};

    public static ContributionFragment newInstance(int which) {
        ContributionFragment fragment = new ContributionFragment();
        // Set on the field instead of the arguments; onSaveInstanceState keeps a positive value
        // across recreation.
        fragment.fragmentType = which;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contribution;
    }

    @Override
    protected void onRefresh() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Uses the current value as the fallback when no type was saved.
            fragmentType = savedInstanceState.getInt(EXTRA_TYPE, fragmentType);
        }

        if (fragmentType == 4) { // 本周/上周分区
            chartTypes = new ChartType[]{ChartType.TYPE_THIS_WEEK, ChartType.TYPE_LAST_WEEK};
        }

    }


    @Override
    protected void initState(BaseFragment.StateHolder stateHolder, @Nullable Bundle arguments) {
        if (arguments != null) {
            int type = arguments.getInt(EXTRA_TYPE);
            // A missing argument reads as 0 and leaves fragmentType unchanged.
            if (type > 0) {
                fragmentType = type;
            }
        }
    }


    @Override
    protected void initViews() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager());
        if (savedInstanceState != null) {
            // Each saved child is cast to RankFragment. Any exception is printed and stops the
            // loop, and fragments added before it stay in the adapter.
            try {
                int count = savedInstanceState.getInt(SAVE_FRAGMENT_COUNT, 0);
                for (int i = 0; i < count; i++) {
                    RankFragment fragment = (RankFragment) getChildFragmentManager().getFragment(savedInstanceState, String.valueOf(i));
                    pagerAdapter.addFragment(fragment, fragment.getTitle());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Builds fresh tabs only when nothing was restored, so a restore does not add a second
        // copy of each tab.
        if (pagerAdapter.getCount() == 0) {
            long uid = PersonalInfoHandler.getUserInfo().getUid();
            for (ChartType type : chartTypes) {
                // Stays null for a type with no branch, and the tab is still added with a null
                // title. With the default types the titles are day_top, week_top and month_top.
                String title = null;
                if (type == ChartType.TYPE_DAILY) {
                    title = getString(R.string.day_top);
                } else if (type == ChartType.TYPE_WEEKLY) {
                    title = getString(R.string.week_top);
                } else if (type == ChartType.TYPE_MONTHLY) {
                    title = getString(R.string.month_top);
                } else if (type == ChartType.TYPE_FREE_COIN) {
                    title = getString(R.string.banner_free_coin);
                } else if (type == ChartType.TYPE_LIVE_CONTRIBUTOR) {
                    title = getString(R.string.title_live_rank);
                } else if (type == ChartType.TYPE_THIS_WEEK) {
                    title = getString(R.string.list_week);
                } else if (type == ChartType.TYPE_LAST_WEEK) {
                    title = getString(R.string.list_lastweek);
                }
                // Passes fragmentType as an int where the activity passes a string key, and uses 2
                // as the last argument for every tab.
                pagerAdapter.addFragment(RankFragment.newInstance(
                        title,
                        type,
                        uid,
                        fragmentType,
                        2
                ), title);
            }
        }

        mIndicator.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                try {
                    TraceUtils.traceCustomEvent("app_hotlist_click", 0L, 0L, ((RankFragment) pagerAdapter.getItem(position)).getSubtitle(), "", 0L, "");
                } catch (Throwable e) {
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A zero type is not written, so a restore keeps the field's current value.
        if (fragmentType > 0) {
            outState.putInt(EXTRA_TYPE, fragmentType);
        }

        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            // If the view was never created, pagerAdapter is null. The exception is caught and
            // printed, and no child fragments or count are saved.
            int count = pagerAdapter.getCount();
            for (int i = 0; i < count; ++i) {
                // putFragment throws if a child is not currently in this fragment manager; the
                // catch then skips the remaining children and the count.
                fragmentManager.putFragment(outState, String.valueOf(i), pagerAdapter.getItem(i));
            }
            outState.putInt(SAVE_FRAGMENT_COUNT, count);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May be called before onViewCreated, when pagerAdapter is still null. Errors from the
        // pager or the adapter are only printed.
        if (pagerAdapter != null) {
            try {
                pagerAdapter.getItem(viewPager.getCurrentItem()).setUserVisibleHint(isVisibleToUser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
