/*
 * Opens the beauty sheet over a bare activity, switches from the filter list to the beauty panel,
 * and moves the skin and thin sliders. The sliders' values land in the FaceEffectManager got for
 * that activity, read back as the slider value over 100: 70 gives 0.70 and 25 gives 0.25.
 */
package chat.meme.inke.beauty;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import chat.meme.china.R;
import chat.meme.videosdk.video.FaceEffectManager;

import io.apptik.widget.MultiSlider;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The host sets the beauty levels from the cast screen's beauty sheet.
@RunWith(RobolectricTestRunner.class)
public class BeautyDialogTest {

    @Test
    public void theFaceSlidersSetTheBeautyLevels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty beauty list is passed, since only the sliders are checked.
        BeautyDialog dialog = BeautyDialog.create(activity).setBeautyList(new ArrayList<>()).showBeautyPanel();
        dialog.show();
        View root = dialog.findViewById(R.id.root_view);

        assertEquals("the filter list comes first", View.VISIBLE, root.findViewById(R.id.filters_panel).getVisibility());
        // The beauty button swaps the panels: the beauty panel shows, and the filter list turns
        // invisible but keeps its space.
        root.findViewById(R.id.btn_choose_beauty).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.beauty_panel).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.filters_panel).getVisibility());

        MultiSlider skin = root.findViewById(R.id.skin_level);
        skin.getThumb(0).setValue(70);
        MultiSlider thin = root.findViewById(R.id.thin_level);
        thin.getThumb(0).setValue(25);

        // Each level must match the slider value over 100 to within 0.001.
        FaceEffectManager levels = FaceEffectManager.getInstance(activity);
        assertEquals(0.70f, levels.getSkinLevel(), 0.001f);
        assertEquals(0.25f, levels.getThinLevel(), 0.001f);
    }
}
