/*
 * Empty show, hide and release hooks for fragments to override.
 */
package chat.meme.inke.fragment;

import android.support.v4.app.Fragment;

public class ShowHideFragment extends Fragment {

    public void onShown() {

    }

    public void onHide() {
    }

    public void releaseContent() {

    }
}
