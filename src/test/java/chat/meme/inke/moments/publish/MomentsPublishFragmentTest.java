package chat.meme.inke.moments.publish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragmentWrapperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// F10: the moment editor opens with the photos picked for it, plus the tile that adds more.
@RunWith(RobolectricTestRunner.class)
public class MomentsPublishFragmentTest {

    @Test
    public void theEditorShowsThePickedPhotos() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PublishImagesLauncher.create(host).addImage("/sdcard/a.jpg").addImage("/sdcard/b.jpg").start();
        Intent intent = shadowOf(host).getNextStartedActivity();

        Activity editor = Robolectric.buildActivity(BaseFragmentWrapperActivity.class, intent).setup().get();

        RecyclerView grid = editor.findViewById(R.id.photo_grid);
        assertEquals("two photos and the add tile", 3, grid.getAdapter().getItemCount());
    }
}
