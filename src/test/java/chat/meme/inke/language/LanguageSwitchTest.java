/*
 * Drives the language settings screen under Robolectric and checks the locale that LocaleDelegate
 * saves. The helper pick builds a fresh screen, lays out its list, clicks one row and reads back
 * the saved locale, so each test follows the path a user takes. Saved state carries across calls:
 * a later pick sees what an earlier one stored. Row 0 is taken as Hindi and the last row as
 * English.
 */
package chat.meme.inke.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import chat.meme.china.R;

/**
 * The language setting (LanguageSettingActivity): picking Hindi saves it and closes the screen; opened again, Hindi is the selected row (also after the app starts again), and picking English switches back.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageSwitchTest {

    /**
     * A new screen is built and set up on each call. The main looper is idled after setup so
     * posted work runs before the list is read, and again after the click so the save and finish
     * happen before isFinishing is checked.
     */
    private static Locale pick(int row) {
        LanguageSettingActivity screen = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.language_list);
        // Measuring and laying out the list in a 1080 by 1920 area makes RecyclerView bind its
        // view holders; without it findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the screen closes", screen.isFinishing());
        return LocaleDelegate.loadSavedLocale();
    }

    @Test
    public void theLanguageSwitchesToHindiAndBackToEnglish() {
        // English is the last entry of the language list, so its row is size - 1; with 5 languages
        // that is row 4.
        int english = LanguageItems.getLanguages().size() - 1;
        assertEquals(LocaleDelegate.MultiLanguage.HI_IN.getLocale(), pick(0));
        assertTrue(LanguageItems.getLanguages().get(0).selected);
        assertEquals(Locale.ENGLISH, pick(english));
        assertTrue(LanguageItems.getLanguages().get(english).selected);
    }

    @Test
    public void hindiStaysChosenAfterTheAppStartsAgain() throws Exception {
        int english = LanguageItems.getLanguages().size() - 1;
        pick(0);
        // A new process starts with the device's locale, then the application loads the saved one.
        Field current = LocaleDelegate.class.getDeclaredField("currentLocale");
        current.setAccessible(true);
        // Reflection sets the private static field currentLocale to the device default. The target
        // is null because the field is static, and reloadLocale then reads the saved locale over
        // it.
        current.set(null, Locale.getDefault());
        LocaleDelegate.reloadLocale();
        LanguageSettingActivity screen = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        // The new screen's configuration locale shows that the reloaded locale reached the
        // resources.
        assertEquals(LocaleDelegate.MultiLanguage.HI_IN.getLocale(), screen.getResources().getConfiguration().getLocales().get(0));
        assertTrue(LanguageItems.getLanguages().get(0).selected);
        // Picking English at the end leaves English saved for the tests that follow.
        pick(english);
    }
}
