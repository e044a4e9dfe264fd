/*
 * Feeds album results straight into a MomentsPhotoPicker attached to a plain activity. An OK
 * result with photos under the album request code must start the wrapper activity on the moment
 * editor, carrying those paths. Cancelled results, stale codes, empty picks and camera results
 * with no data must start nothing.
 */
package chat.meme.inke.moments.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import chat.meme.infrastructure.ui.BaseFragmentWrapperActivity;
import chat.meme.infrastructure.ui.MeMeGoTo;
import chat.meme.inke.moments.photo.PhotoChooser;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Photos picked from the album for a new moment open the moment editor with those photos.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MomentsPhotoPickerTest {

    /**
     * Builds the album's result data: the checked paths as a string list under KEY_CHECKED_IMAGE.
     */
    private static Intent albumResult(String... paths) {
        return new Intent().putStringArrayListExtra(PhotoChooser.KEY_CHECKED_IMAGE, new ArrayList<>(Arrays.asList(paths)));
    }

    @Test
    public void albumPicksOpenTheMomentEditor() {
        // A plain Activity hosts the picker, and the plain Application from @Config keeps app
        // startup out of the test.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MomentsPhotoPicker picker = new MomentsPhotoPicker(activity);

        picker.onActivityResult(picker.getAlbumRequestCode(), Activity.RESULT_OK, albumResult("/sdcard/a.jpg", "/sdcard/b.jpg"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseFragmentWrapperActivity.class.getName(), started.getComponent().getClassName());
        MeMeGoTo.GotoTarget target = started.getParcelableExtra(BaseFragmentWrapperActivity.GOTO_ITEM);
        assertEquals(MomentsPublishFragment.class.getName(), target.target);
        // The paths reach the editor under "IMAGES", in the order they were picked.
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"), started.getStringArrayListExtra("IMAGES"));
    }

    @Test
    public void cancelledOrForeignResultsOpenNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MomentsPhotoPicker picker = new MomentsPhotoPicker(activity);
        // After the offset, the getters return the shifted codes, so the code minus 1111 is the
        // old, unshifted one that must be ignored.
        picker.offsetRequestCodes(1111);

        // The four calls cover a cancelled result, the unshifted code, an OK result with no paths,
        // and a camera result with null data.
        picker.onActivityResult(picker.getAlbumRequestCode(), Activity.RESULT_CANCELED, albumResult("/sdcard/a.jpg"));
        picker.onActivityResult(picker.getAlbumRequestCode() - 1111, Activity.RESULT_OK, albumResult("/sdcard/a.jpg"));
        picker.onActivityResult(picker.getAlbumRequestCode(), Activity.RESULT_OK, albumResult());
        picker.onActivityResult(picker.getCameraRequestCode(), Activity.RESULT_OK, null);

        // No intent was started, so none of the four results opened the editor.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
