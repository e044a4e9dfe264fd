/*
 * Serves a fixed list of fragments and their tab titles to a ViewPager; addFragment must be called
 * before the pager reads getCount.
 */
package chat.meme.inke.foundation;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentTabAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> mFragments = new ArrayList<>(5);
    private final ArrayList<String> titles = new ArrayList<>(5);

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Keeps the fragment and title lists parallel, so index i in one matches index i in the other.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        titles.add(title);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // An out-of-range position throws from ArrayList.get.
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null for a position past the end instead of throwing.
        if (mFragments.size() > position)
            return mFragments.get(position);

        return null;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
