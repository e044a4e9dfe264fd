package chat.meme.inke.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import chat.meme.china.R;

/**
 * The language setting (LanguageSettingActivity): picking Hindi saves it and closes the screen; opened again, Hindi is the selected row, and picking English switches back.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageSwitchTest {

    private static Locale pick(int row) {
        LanguageSettingActivity screen = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.language_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the screen closes", screen.isFinishing());
        return LocaleDelegate.loadSavedLocale();
    }

    @Test
    public void theLanguageSwitchesToHindiAndBackToEnglish() {
        int english = LanguageItems.getLanguages().size() - 1;
        assertEquals(LocaleDelegate.MultiLanguage.HI_IN.getLocale(), pick(0));
        assertTrue(LanguageItems.getLanguages().get(0).selected);
        assertEquals(Locale.ENGLISH, pick(english));
        assertTrue(LanguageItems.getLanguages().get(english).selected);
    }
}
