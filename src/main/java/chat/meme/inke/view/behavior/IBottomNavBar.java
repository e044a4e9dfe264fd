package chat.meme.inke.view.behavior;

import android.view.ViewGroup;

/**
 * Host of the bottom navigation bar, so scrolling content can judge against the bar.
 */
public interface IBottomNavBar {
    ViewGroup getNavBar();
}
