/*
 * Pages a caller-supplied list of AutoRefreshFragment instances as tabs through
 * FragmentStatePagerAdapter, taking each tab title from the fragment's getTitle. The list is held
 * by reference. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every
 * page, so changes to the list show up on the next notify.
 */
package chat.meme.inke.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import chat.meme.inke.fragment.AutoRefreshFragment;
import chat.meme.inke.fragment.ChatFeedFragment;
import chat.meme.inke.radio.home.HomeRadioFragment;
import chat.meme.inke.utils.CollectionUtils;

import java.util.List;

public class TabFragmentAdapter extends FragmentStatePagerAdapter {

    private List<AutoRefreshFragment> fragments;

    public TabFragmentAdapter(FragmentManager fm, List<AutoRefreshFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A null list or an out-of-range position returns null instead of throwing.
        if (null == fragments || position < 0 || position >= fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        if (null == fragments) {
            return 0;
        }
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An empty list or an out-of-range position gives an empty title rather than an exception.
        if (CollectionUtils.isListEmpty(fragments)) {
            return "";
        }
        if (position < 0 || position >= fragments.size()) {
            return "";
        }
        return fragments.get(position).getTitle();
    }

    /**
     * This method and hasChannelFragment scan the list by runtime type and return as soon as one
     * fragment matches.
     */
    public boolean hasRadioFragment() {
        for (AutoRefreshFragment fragment : fragments) {
            if (fragment instanceof HomeRadioFragment) {
                return true;
            }
        }
        return false;
    }

    public boolean hasChannelFragment() {
        for (AutoRefreshFragment fragment : fragments) {
            if (fragment instanceof ChatFeedFragment) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }




}
