package chat.meme.inke.profile.usertab;

import android.support.v4.app.FragmentManager;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.moments.MomentsPagerAdapter;

import java.util.List;

/**
 * The tabs under another user's profile (moments, radio playbacks): one page per fragment, titled
 * by the fragment's title.
 */
public class UserTabPagerAdapter extends MomentsPagerAdapter {

    public UserTabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm, fragments);
    }
}
