/*
 * Shows a three-tab ranking screen: three ContributionFragment pages, created with arguments 1, 4
 * and 2, sit in a ViewPager under a MagicIndicator title strip, over a blurred background image.
 * onCreate binds views, restores or creates the fragments, fills the shared pagerAdapter and only
 * then builds the indicator, which reads its count and titles from that adapter.
 * onSaveInstanceState stores the three fragments under the same keys onCreate reads back. As an
 * ICommunication, the activity reloads its background whenever onFirstIncomeChange receives a URL
 * different from the last one applied.
 */
package chat.meme.inke.ranks.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.foundation.FragmentTabAdapter;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class GiftChartActivity extends BaseActivity implements ICommunication {


    @BindView(R.id.gift_char_viewpager)
    ViewPager viewPager;
    @BindView(R.id.bg_activity_gift_chart)
    MeMeDraweeView bg;
    @BindView(R.id.gift_chart_indicator)
    MagicIndicator mGiftIndicator;


    @BindColor(R.color.white)
    int selectedColor;
    @BindColor(R.color.new_tool_bar_shadow_color_60)
    int noSelectedColor;

    /**
     * Shared by the ViewPager and the indicator adapter, so tab count and titles come from one
     * place.
     */
    private FragmentTabAdapter pagerAdapter;
    private ContributionFragment topStreamerFragment;
    private ContributionFragment timeFragment;
    private ContributionFragment freeCoinFragment;
    /**
     * Last URL applied to the background; it starts null, so a first onFirstIncomeChange(null)
     * matches it and returns, leaving the black_50 image set in onCreate.
     */
    private String backgroundUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_chart);
        // Must run before any use of bg, viewPager or mGiftIndicator, which stay null until bound.
        ButterKnife.bind(this);
        ImageLoader.with(bg).blur(10).placeholder(R.color.black_50).load(R.color.black_50);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // Keys pair with those written in onSaveInstanceState; if a lookup throws, the rest of
            // the fields stay null and are rebuilt below.
            try {
                topStreamerFragment = (ContributionFragment) fragmentManager.getFragment(savedInstanceState, "chart_fragment:1");
                timeFragment = (ContributionFragment) fragmentManager.getFragment(savedInstanceState, "chart_fragment:4");
                freeCoinFragment = (ContributionFragment) fragmentManager.getFragment(savedInstanceState, "chart_fragment:2");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Null on a fresh launch or when no fragment was saved under the key, so a new instance is
        // made.
        if (topStreamerFragment == null) {
            topStreamerFragment = ContributionFragment.newInstance(1);
        }
        if (timeFragment == null) {
            timeFragment = ContributionFragment.newInstance(4);
        }
        if (freeCoinFragment == null) {
            freeCoinFragment = ContributionFragment.newInstance(2);
        }
        pagerAdapter = new FragmentTabAdapter(fragmentManager);
        // Adding order fixes the tab positions: top streamers 0, time 1, free coin 2, while their
        // fragment arguments are 1, 4 and 2.
        pagerAdapter.addFragment(topStreamerFragment, getString(R.string.top_streamers));
        pagerAdapter.addFragment(timeFragment, getString(R.string.list_time));
        pagerAdapter.addFragment(freeCoinFragment, getString(R.string.banner_free_coin));
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every page alive from any position, so swiping
        // never destroys and recreates a tab.
        viewPager.setOffscreenPageLimit(3);

        // Called after setAdapter because the navigator's getCount and titles read pagerAdapter.
        initIndicator();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


        // Each fragment is saved under the key onCreate reads; the catch stops one failed
        // putFragment from breaking the whole save.
        try {
            getSupportFragmentManager().putFragment(outState, "chart_fragment:1", topStreamerFragment);
            getSupportFragmentManager().putFragment(outState, "chart_fragment:4", timeFragment);
            getSupportFragmentManager().putFragment(outState, "chart_fragment:2", freeCoinFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initIndicator() {
        CommonNavigator commonNavigator =
                new CommonNavigator(getApplicationContext());
        // With adjust mode off, titles keep their own width and the strip can scroll instead of
        // splitting the width evenly.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView commonPagerTitleView =
                        new ColorTransitionPagerTitleView(context);
                commonPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                commonPagerTitleView.setNormalColor(getResources().getColor(R.color.white_60));
                commonPagerTitleView.setSelectedColor(getResources().getColor(R.color.white));
                commonPagerTitleView.setText(pagerAdapter.getPageTitle(index));
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null draws no indicator line; only the title colors show the selected
                // tab.
                return null;
            }
        });
        mGiftIndicator.setNavigator(commonNavigator);
        // Feeds pager scroll and selection events to the indicator, so title colors follow swipes
        // as well as taps.
        ViewPagerHelper.bind(mGiftIndicator, viewPager);
    }

    @OnClick(R.id.activity_chart_back)
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFirstIncomeChange(String url) {
        // TextUtils.equals treats two nulls as equal, so repeating the same URL, including null,
        // skips a reload.
        if (TextUtils.equals(url, backgroundUrl)) {
            return;
        }
        // A null or empty URL falls back to the plain black_50 color, still blurred.
        if (TextUtils.isEmpty(url)) {
            ImageLoader.with(bg).blur(10).placeholder(R.color.black_60).load(R.color.black_50);
        } else {
            ImageLoader.with(bg).blur(10).placeholder(R.color.black_60).load(url);
        }
        // Recorded after the load starts, so the next call compares against this URL.
        backgroundUrl = url;
    }
}
