package chat.meme.inke.fragment;

/**
 * Feed tab of the home page that can jump back to its top and reload; releasing its content does
 * exactly that.
 */
public abstract class BaseTabFragment extends AutoRefreshFragment {

    public abstract void scrollToTopAndRefresh();

    @Override
    public void releaseContent() {
        scrollToTopAndRefresh();
    }
}
