/*
 * Shows a user's rank charts as swipeable tabs, one RankFragment per chart type, for the uid
 * passed in the launching Intent. The static builders put the uid, the starting tab, an optional
 * list of tab descriptions and a background (URL or drawable resource) into the Intent. onCreate
 * reads these from the Intent or from saved state, closes the screen when the uid is not positive,
 * loads a blurred background, maps the tab descriptions back to ChartType values (falling back to
 * four defaults) and fills the fragments list. That list is shared with the inner pager adapter
 * and with removeFragment, which drops a page and makes the pager rebuild its pages.
 */
package chat.meme.inke.ranks.view;

import app.log.Logger2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.activity.BaseFollowActivity;
import chat.meme.inke.adapter.UserListAdapter;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.ranks.ChartType;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.indicator.MeMeContributionIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContributionActivity extends BaseFollowActivity {

    /**
     * Holds ChartType descriptions, not the enum values; onCreate maps them back with
     * ChartType.getType.
     */
    public static final String EXTRA_TABS = "extra_tabs";
    /**
     * These keys name both the Intent extras and the entries written to the saved-state Bundle.
     */
    public static final String EXTRA_UID = "extra_uid";
    public static final String EXTRA_WHICH_ITEM = "extra_which_item";
    public static final String EXTRA_BG_URL = "extra_bg_url"; //背景图片
    public static final String EXTRA_BG_RESOURCE_ID = "extra_bg_resource_id";   //根据ResourceId加载背景图片
    @BindView(R.id.chart_viewpager)
    ViewPager viewPager;

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.bg_activity_contribution)
    MeMeDraweeView background;
    @BindView(R.id.contribution_indicator)
    MeMeContributionIndicator contributionIndicator;
    @BindView(R.id.bg_activity_back)
    ImageView backTransIv;

    /**
     * One entry per recognised chart type, in tab order; the adapter reads it by position, so its
     * order is the page order.
     */
    private List<RankFragment> fragments = new ArrayList<>();
    /**
     * Must end up above zero in onCreate, or the activity finishes before any tab is built.
     */
    private long uid;
    private String url;
    /**
     * Zero means no resource background was requested.
     */
    private int bgResourceId;

    /**
     * Stays null until onCreate builds it, which is why removeFragment checks it before notifying.
     */
    private ContributionPagerAdapter pagerAdapter = null;

    /**
     * Hands the base activity whatever createUserListAdapter returns, which is null in this class.
     */
    @Override
    protected RecyclerView.Adapter getAdapter() {
        return createUserListAdapter();
    }

    /**
     * Adds no tabs extra, so onCreate falls back to the default daily, weekly, 30-day and total
     * tabs.
     */
    public static Intent buildIntent(Context context, long uid, int whichItem, String url) {
        return new Intent(context, ContributionActivity.class).putExtra(EXTRA_UID, uid).putExtra(EXTRA_WHICH_ITEM, whichItem).putExtra(EXTRA_BG_URL, url);
    }

    /**
     * whichItem indexes the tabs actually built, so a type with no branch in onCreate takes no
     * slot and shifts the later tabs down.
     */
    public static Intent buildIntentWithTabs(Context context, long uid,
                                             ChartType[] types, int whichItem, String url) {
        ArrayList<String> tabArrayList = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            tabArrayList.add(types[i].getDescription());
        }

        return new Intent(context, ContributionActivity.class)
                .putStringArrayListExtra(EXTRA_TABS, tabArrayList)
                .putExtra(EXTRA_UID, uid)
                .putExtra(EXTRA_WHICH_ITEM, whichItem)
                .putExtra(EXTRA_BG_URL, url);
    }

    /**
     * The background comes from a drawable resource id instead of a URL, and onCreate then also
     * hides the back overlay image.
     */
    public static Intent buildIntentWithResource(Context context, long uid,
                                                 ChartType[] types, int whichItem, int resourceId) {
        ArrayList<String> tabArrayList = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            tabArrayList.add(types[i].getDescription());
        }

        return new Intent(context, ContributionActivity.class)
                .putStringArrayListExtra(EXTRA_TABS, tabArrayList)
                .putExtra(EXTRA_UID, uid)
                .putExtra(EXTRA_WHICH_ITEM, whichItem)
                .putExtra(EXTRA_BG_RESOURCE_ID, resourceId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_UID, uid);
        // Saves the page on screen rather than the original whichItem, so recreation returns to
        // the tab the user was on. The tab list itself is not saved; it is rebuilt from the
        // Intent.
        outState.putInt(EXTRA_WHICH_ITEM, viewPager.getCurrentItem());
        outState.putString(EXTRA_BG_URL, url);
        outState.putInt(EXTRA_BG_RESOURCE_ID, bgResourceId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default start tab: with the four default types (daily, weekly, 30 days, total), index 2
        // is the 30-day chart.
        int whichItem = 2;
        setContentView(R.layout.activity_contribution);
        ButterKnife.bind(this);
        titleTv.setText(getString(R.string.contri_chart));
        if (savedInstanceState == null) {
            // readUidFromIntent may already call finish, but onCreate keeps running, so the uid
            // check below is what stops the setup.
            readUidFromIntent(getIntent());
            whichItem = getIntent().getIntExtra(EXTRA_WHICH_ITEM, whichItem);
            url = getIntent().getStringExtra(EXTRA_BG_URL);
            bgResourceId = getIntent().getIntExtra(EXTRA_BG_RESOURCE_ID, 0);
        } else {
            uid = savedInstanceState.getLong(EXTRA_UID);
            whichItem = savedInstanceState.getInt(EXTRA_WHICH_ITEM);
            url = savedInstanceState.getString(EXTRA_BG_URL);
            // The resource id is taken from the launching Intent in this branch as well, not from
            // the saved Bundle.
            bgResourceId = getIntent().getIntExtra(EXTRA_BG_RESOURCE_ID, 0);
        }
        // Covers a missing uid extra, where the field stays 0, and the -1 default.
        if (uid <= 0) {
            finish();
            return;
        }

        if (!TextUtils.isEmpty(url)) {
            // 设置Activity的背景图片
            ImageLoader.with(background)
                    .blur(10)
                    .placeholder(R.drawable.bg_alertview_alert)
                    .load(url);
        }
        // When both a URL and a resource id are set, both loads are issued on the same view.
        if (bgResourceId != 0) {
            // 设置Activity的背景图片
            ImageLoader.with(background)
                    .blur(10)
                    .placeholder(R.drawable.bg_alertview_alert)
                    .load(bgResourceId);
            backTransIv.setVisibility(View.GONE);
        }

        ChartType[] types = null;

        Intent data = getIntent();
        // If getStringArrayListExtra returns null or any mapping throws, the exception is logged,
        // types stays null and the defaults below are used.
        if (data != null && data.hasExtra(EXTRA_TABS)) {
            try {
                ArrayList<String> tabList = data.getStringArrayListExtra(EXTRA_TABS);
                ChartType[] parsedTypes = new ChartType[tabList.size()];

                for (int i = 0; i < tabList.size(); i++) {
                    // Whatever getType returns that matches no branch in the loop below, null
                    // included, yields no tab.
                    parsedTypes[i] = ChartType.getType(tabList.get(i));
                }
                types = parsedTypes;
            } catch (Exception e) {
                Logger2.e(e);
            }
        }
        // An empty tab list also falls back to the defaults, so the pager always gets at least
        // those four types when no valid tabs are given.
        if (null == types || types.length == 0) {
            types = new ChartType[]{
                    ChartType.TYPE_DAILY,
                    ChartType.TYPE_WEEKLY,
                    ChartType.TYPE_30_DAYS,
                    ChartType.TYPE_TOTAL,
            };
        }

        // Each branch passes a localized title, the type, the uid, a string key and a final int;
        // TYPE_FREE_COIN is the only branch passing 2 as that int. Types with no branch, such as
        // TYPE_MONTHLY, are skipped.
        for (int i = 0; i < types.length; i++) {
            ChartType type = types[i];
            if (type == ChartType.TYPE_DAILY) {
                fragments.add(RankFragment.newInstance(getString(R.string.chart_daily), ChartType.TYPE_DAILY,
                        uid, "daily", 1)
                );
            } else if (type == ChartType.TYPE_WEEKLY) {
                fragments.add(RankFragment.newInstance(getString(R.string.chart_weekly), ChartType.TYPE_WEEKLY,
                        uid, "weekly", 1));
            } else if (type == ChartType.TYPE_TOTAL) {
                fragments.add(RankFragment.newInstance(getString(R.string.chart_total), ChartType.TYPE_TOTAL,
                        uid, "total", 1));
            } else if (type == ChartType.TYPE_30_DAYS) {
                fragments.add(RankFragment.newInstance(getString(R.string.leaderboard_days30), ChartType.TYPE_30_DAYS,
                        uid, "period", 1));
            } else if (type == ChartType.TYPE_FREE_COIN) {
                fragments.add(RankFragment.newInstance(getString(R.string.banner_free_coin), ChartType.TYPE_FREE_COIN,
                        uid, "free_coin", 2));
            } else if (type == ChartType.TYPE_LIVE_CONTRIBUTOR) {
                fragments.add(RankFragment.newInstance(getString(R.string.title_live_rank),
                        ChartType.TYPE_LIVE_CONTRIBUTOR, uid, "stream", 1));
            }
        }

        pagerAdapter = new ContributionPagerAdapter(getSupportFragmentManager());

        contributionIndicator.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side alive, so with the four default tabs no page is
        // destroyed while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Throwables from tracing are swallowed so analytics can never break page
                // switching.
                try {
                    TraceUtils.traceCustomEvent("app_hotlist_click", 0L, 0L, fragments.get(position).getSubtitle(), "", 0L, "");
                } catch (Throwable e) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Clamps an out-of-range start tab to the first one; for example, whichItem 2 with only
        // two tabs built becomes 0.
        whichItem = whichItem < fragments.size() ? whichItem : 0;
        viewPager.setCurrentItem(whichItem);

    }

    /**
     * finish only asks for the activity to close, so the caller must still check uid afterwards.
     */
    private void readUidFromIntent(Intent intent) {
        if (intent.hasExtra(EXTRA_UID)) {
            uid = intent.getLongExtra(EXTRA_UID, -1L);
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Static flag shared with BannerNotificationActivity; it is true only between this
        // activity's onStart and onStop.
        BannerNotificationActivity.inForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        BannerNotificationActivity.inForeground = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar home/up item is handled here; it closes the screen the same way as the
        // back icon.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    @Override
    public String getTargetUid() {
        // Returns a fixed label, not the numeric uid.
        return "contribution";
    }

    /**
     * Returns null here; a subclass can override it to give getAdapter a real adapter.
     */
    protected UserListAdapter createUserListAdapter() {
        return null;
    }

    @OnClick(R.id.icon_back)
    public void clickBack() {
        onBackPressed();
    }

    /**
     * Matches by object identity and removes only the first match, then notifies the adapter so
     * the page disappears.
     */
    public void removeFragment(RankFragment fragment) {
        if (fragments == null || fragment == null) {
            return;
        }
        for (Iterator<RankFragment> iterator = fragments.iterator(); iterator.hasNext(); ) {
            RankFragment f = iterator.next();
            if (f == fragment) {
                iterator.remove();
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Reads the outer fragments list directly, so any change to that list shows up on the next
     * notifyDataSetChanged.
     */
    public class ContributionPagerAdapter extends FragmentStatePagerAdapter {

        public ContributionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            if (fragments == null) {
                return 0;
            }
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (fragments == null) {
                return "";
            }
            return fragments.get(position).getTitle();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * POSITION_NONE marks every page as moved, so notifyDataSetChanged rebuilds all pages;
         * without it a removed fragment would stay on screen.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
