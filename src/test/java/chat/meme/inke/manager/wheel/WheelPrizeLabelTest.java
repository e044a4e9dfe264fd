package chat.meme.inke.manager.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.Drawable;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Each lucky-wheel prize is shown (result dialog, room notice) with an icon and a label by its type.
@RunWith(RobolectricTestRunner.class)
public class WheelPrizeLabelTest {

    private static String label(int type, long subtype) {
        Pair<Drawable, String> display = WheelGift.createDisplay(type, subtype);
        assertNotNull("every prize has an icon", display.first);
        return display.second;
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    @Test
    public void prizesAreLabelledByType() {
        // gift 987654 is not in the catalog: the generic names are used
        assertEquals(text(chat.meme.china.R.string.no_name_gift), label(WheelGift.TYPE_GIFT, 987654));
        assertEquals(text(chat.meme.china.R.string.gift_shard), label(WheelGift.TYPE_FRAGMENT, 987654));
        assertEquals(text(chat.meme.china.R.string.no_name_gift), label(WheelGift.TYPE_SPECIAL, 0));
        assertEquals(text(chat.meme.china.R.string.no_win), label(WheelGift.TYPE_EMPTY, 0));
    }
}
