/*
 * Hosts three tabs in a ViewPager under an indicator: followed moments, newest moments and the
 * broadcast schedule. It passes hide/show, refresh and release calls on to whichever tab is
 * current. A toolbar button, visible only on the two moments tabs, opens a photo dialog for
 * posting a moment. Activity and permission results are handed to that picker.
 */
package chat.meme.inke.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.moments.publish.MomentsPhotoPicker;
import chat.meme.inke.view.indicator.MeMeMagicIndicator;

import java.util.ArrayList;
import java.util.List;

public class FollowedFragment extends ShowHideFragment {

    @BindView(R.id.magic_indicator)
    MeMeMagicIndicator magicIndicator;
    @BindView(R.id.live_cast_viewpager)
    ViewPager viewPager;
    @BindView(R.id.toolbar_right_image)
    View toolbar_right_image;
    /**
     * Created in onCreate, before any view exists, so activity and permission results can be
     * delivered to it whenever they arrive.
     */
    private MomentsPhotoPicker momentsPublisher;
    /**
     * Tab fragments in pager order, matched by index to tabTitles.
     */
    private List<ShowHideFragment> fragments;
    private String[] tabTitles;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        momentsPublisher = new MomentsPhotoPicker(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_followed, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabTitles = new String[] {
                getString(R.string.favorites),
                getString(R.string.dynamic_new),
                getString(R.string.forecast_title)
        };
        // The order here fixes the tab positions that updateToolbarVisibility tests: 0 and 1 are
        // the moments tabs, 2 is the schedule.
        fragments = new ArrayList<>();
        fragments.add(FollowedMomentsFragment.newInstance());
        fragments.add(NewestMomentsFragment.newInstance());
        fragments.add(new FollowedCastPreviewFragment());
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                // An index outside the list gives null rather than throwing.
                if (fragments == null || position < 0 || position >= fragments.size()) {
                    return null;
                }
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Missing titles show as an empty string.
                if (tabTitles == null || position >= tabTitles.length) return "";
                return tabTitles[position];
            }

        };
        // The indicator is linked to the pager before the adapter is set.
        magicIndicator.setupWithViewPager(viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateToolbarVisibility();
                // Tells the newly selected tab to reload its content; for the schedule tab this
                // starts a fetch.
                fragments.get(position).releaseContent();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    /**
     * Shows the post button only on positions 0 and 1; any other position hides it but keeps its
     * space.
     */
    private void updateToolbarVisibility() {
        int pos = viewPager.getCurrentItem();
        if (pos != 0 && pos != 1) {
            toolbar_right_image.setVisibility(View.INVISIBLE);
        } else {
            toolbar_right_image.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (viewPager == null) return;
        // When shown, only the current tab is told it is visible and every other tab is told it is
        // hidden; when hidden, all tabs are hidden.
        if (!hidden) {
            int foc = viewPager.getCurrentItem();
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).onHiddenChanged(foc != i);
            }
        } else {
            for (ShowHideFragment fr: fragments) {
                fr.onHiddenChanged(hidden);
            }
        }
    }

    public void refresh() {
        // Returns early before the view exists, since the current tab is read from the pager.
        if(viewPager == null) {
            return;
        }
        int foc = viewPager.getCurrentItem();
        fragments.get(foc).releaseContent();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onShown() {
        super.onShown();
    }

    @Override
    public void releaseContent() {
        super.releaseContent();
        // Forwards the release to the current tab only.
        int foc = viewPager.getCurrentItem();
        fragments.get(foc).releaseContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the picker's resources along with the fragment.
        if (momentsPublisher != null) momentsPublisher.clear();
    }

    @OnClick(R.id.toolbar_right_image)
    void onAddMomentsClick() {
        momentsPublisher.showDefaultPhotoDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the picker, which matches them by request code.
        if (momentsPublisher != null) {
            momentsPublisher.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (momentsPublisher != null) {
            momentsPublisher.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
