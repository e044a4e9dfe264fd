/*
 * Turns the base photo preview into an editor for the chosen photos: the per-page check button
 * deletes, and the complete button, back key and back arrow all hand back a copy of the remaining
 * imagePaths.
 */
package chat.meme.inke.moments.publish;

import android.view.View;

import chat.meme.china.R;
import chat.meme.inke.moments.photo.PhotoPreviewFragment;

import java.util.ArrayList;

/**
 * Preview of the photos of a moment being written: the button on each photo removes it, and
 * leaving hands the remaining paths back (PhotoPreview.getImagePathsFromIntent).
 */
public class DeletablePhotoPreviewFragment extends PhotoPreviewFragment {

    @Override
    protected void initViews() {
        super.initViews();
        checkView.setImageResource(android.R.drawable.ic_menu_delete);
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCurrentImage();
            }
        });
        setRightText(R.string.radio_complete);
        setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new list, so the result does not share the base class's live list.
                finishWithResult(new ArrayList<>(imagePaths));
            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Runs after the base page handling so the delete button shows unselected on every page.
        checkView.setSelected(false);
    }

    @Override
    public boolean onBackPressed() {
        finishWithResult(new ArrayList<>(imagePaths));
        // Returning true consumes the key, so the result above is the only way out.
        return true;
    }

    @Override
    public void onNavigationBackClick() {
        finishWithResult(new ArrayList<>(imagePaths));
    }
}
