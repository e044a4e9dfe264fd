/*
 * Holds the app-wide chosen locale in a static field, stores its string form in shared preferences
 * under default_local, and applies it to contexts. setDefaultLocale updates and saves it, and
 * reloadLocale reads it back. Each instance remembers in mLocale the locale it last wrapped, so
 * isLocaleChanged can tell when the static value has moved on.
 */
package chat.meme.inke.language;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.fenvonor.meme.common.util.SpHelper;

import java.util.Locale;
import java.util.Objects;

public class LocaleDelegate {

  private static final String LOCAL = "local";
  private static final String DEFAULT_LOCAL_KEY = "default_local";
  /**
   * Starts as the device default and is shared by every instance.
   */
  private static Locale currentLocale = Locale.getDefault();

  private Locale mLocale = Locale.getDefault();


  /**
   * Only the saved names of BN, KN, MR, TA, TE and HI map back, e.g. "ta_IN" gives TA_IN. Any other or
   * missing value returns currentLocale unchanged.
   */
  public static Locale loadSavedLocale() {
    String localName = SpHelper.getNamed(LOCAL).getString(DEFAULT_LOCAL_KEY);
    if (TextUtils.equals(localName, MultiLanguage.BN_IN.toString())) {
      return MultiLanguage.BN_IN.getLocale();
    }
    if (TextUtils.equals(localName, MultiLanguage.KN_IN.toString())) {
      return MultiLanguage.KN_IN.getLocale();
    }
    if (TextUtils.equals(localName, MultiLanguage.MR_IN.toString())) {
      return MultiLanguage.MR_IN.getLocale();
    }
    if (TextUtils.equals(localName, MultiLanguage.TA_IN.toString())) {
      return MultiLanguage.TA_IN.getLocale();
    }
    if (TextUtils.equals(localName, MultiLanguage.TE_IN.toString())) {
      return MultiLanguage.TE_IN.getLocale();
    }
    if (TextUtils.equals(localName, MultiLanguage.HI_IN.toString())) {
      return MultiLanguage.HI_IN.getLocale();
    }
    return currentLocale;
  }

  //程序化修改app level语言
  public static void setDefaultLocale(Locale locale) {
    // Saved as Locale.toString(), for example "hi_IN", or "en" for Locale.ENGLISH.
    currentLocale = locale;
    saveLocale();
  }

  public static void reloadLocale() {
    currentLocale = loadSavedLocale();
  }

  private static void saveLocale() {
    SpHelper.getNamed(LOCAL).put(DEFAULT_LOCAL_KEY, currentLocale.toString());
  }

  /**
   * True once setDefaultLocale or reloadLocale has set a locale that differs from the one this
   * instance last wrapped.
   */
  public boolean isLocaleChanged() {
    return !Objects.equals(currentLocale, mLocale);
  }

  public Context wrapContext(Context sourceContext) {
    // Records the locale in use so isLocaleChanged and applyLayoutDirection refer to it. The
    // returned context carries the locale, not sourceContext.
    mLocale = currentLocale;
    Configuration config = sourceContext.getResources().getConfiguration();
    config.setLocale(mLocale);
    return sourceContext.createConfigurationContext(config);
  }

  public void applyLayoutDirection(Activity activity) {
    activity.getWindow().getDecorView().setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(mLocale));
  }

  public enum MultiLanguage {
    BN_IN("bn", "IN"),
    KN_IN("kn", "IN"),
    MR_IN("mr", "IN"),
    TA_IN("ta", "IN"),
    TE_IN("te", "IN"),
    HI_IN("hi", "IN");

    private Locale locale;

    MultiLanguage(String language, String country) {
      // The toString of these locales, for example "bn_IN", is the exact form saveLocale writes,
      // which lets loadSavedLocale match them.
      this.locale = new Locale(language, country);
    }

    public Locale getLocale() {
      return locale;
    }

    @Override public String toString() {
      return locale.toString();
    }
  }
}
