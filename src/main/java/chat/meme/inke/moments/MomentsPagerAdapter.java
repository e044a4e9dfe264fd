/*
 * Feeds a fixed list of BaseFragment pages to a ViewPager and takes each tab title from the
 * fragment's own getTitle. The list is held by reference and never copied or changed here. Every
 * accessor checks for a null list and for out-of-range positions.
 */
package chat.meme.inke.moments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.utils.CollectionUtils;

import java.util.List;

public class MomentsPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    public MomentsPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // An out-of-range position or a null list gives null instead of throwing.
        if (fragments != null && position >= 0 && position < fragments.size()) {
            return fragments.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        if (fragments == null) {
            return 0;
        } else {
            return fragments.size();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty list gives an empty title, and the range check below covers positions
        // outside the list.
        if (CollectionUtils.isListEmpty(fragments)) {
            return "";
        }
        if (position >= 0 && position < fragments.size()) {
            // generate title based on item position
            return fragments.get(position).getTitle();
        } else {
            return "";
        }
    }
}
