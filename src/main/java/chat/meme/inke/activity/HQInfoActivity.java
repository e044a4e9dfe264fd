/*
 * Hosts two pages in a ViewPager under a toolbar and tab indicator: a record page titled hq_score
 * and an invite page titled hq_invitebutton. The start page and a withdraw string come from saved
 * state when the activity is recreated, and otherwise from the intent extras "hqFragment" and
 * "hqWithdraw". onSaveInstanceState writes them back under the same keys. Selecting a page sends
 * its trace event.
 */
package chat.meme.inke.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.fragment.HQInviteFragment;
import chat.meme.inke.fragment.HQRecordFragment;
import chat.meme.inke.hq.LocaleStrings;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.indicator.MeMeMagicIndicator;

import java.util.ArrayList;
import java.util.List;

public class HQInfoActivity extends BaseActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.meme_indicator) MeMeMagicIndicator meMeMagicIndicator;
    @BindView(R.id.view_page) ViewPager viewPager;

    /**
     * The adapter reads titles, count and items from this list, so its order sets the page
     * positions: record at 0, invite at 1.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Read from saved state first and otherwise from the intent; it is saved back only when it is
     * non-empty.
     */
    public String withdraw = null;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hqinfo);
        ButterKnife.bind(this);
        setupToolbarWithBack(toolbar, LocaleStrings.getString(R.string.hq_qqme), true);

        int fromItem;
        if (savedInstanceState != null) {
            withdraw = savedInstanceState.getString("hqWithdraw");
            fromItem = savedInstanceState.getInt("hqFragment");
        } else {
            withdraw = getIntent().getStringExtra("hqWithdraw");
            fromItem = getIntent().getIntExtra("hqFragment", 0);
        }

        fragments.add(HQRecordFragment.newInstance(LocaleStrings.getString(R.string.hq_score)));
        fragments.add(HQInviteFragment.newInstance(LocaleStrings.getString(R.string.hq_invitebutton)));
        InfoPagerAdapter infoPagerAdapter = new InfoPagerAdapter(getSupportFragmentManager());

        meMeMagicIndicator.setupWithViewPager(viewPager);
        viewPager.setAdapter(infoPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 sends profile_score_click and position 1 sends profile_invite_click;
                // no other position exists with two fragments.
                if (position == 0) {
                    TraceUtils.traceCustomEvent("profile_score_click", 0L, 0L, "", "", 0L, "");
                } else if (position == 1) {
                    TraceUtils.traceCustomEvent("profile_invite_click", 0L, 0L, "", "", 0L, "");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Any index outside 1 to size-1 falls back to page 0. For example, hqFragment 1 opens the
        // invite page, while 2 or -1 opens the record page.
        if (fromItem > 0 && fromItem < fragments.size()) {
            viewPager.setCurrentItem(fromItem);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(withdraw)) {
            outState.putString("hqWithdraw", withdraw);
        }
        // The current page is always saved, so recreation reopens the same tab.
        outState.putInt("hqFragment", viewPager.getCurrentItem());
    }

    public class InfoPagerAdapter extends FragmentPagerAdapter {

        InfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public CharSequence getPageTitle(int position) {
            return fragments.get(position).getTitle();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * POSITION_NONE reports every fragment as changed whenever notifyDataSetChanged runs, so
         * the pager rebuilds its pages each time.
         */
        @Override public int getItemPosition(Object object) {
            return FragmentPagerAdapter.POSITION_NONE;
        }
    }
}
