/*
 * Builds the list of language choices for the language picker and marks the one that matches the
 * locale saved by LocaleDelegate. Each LanguageItem is a mutable holder built through chained
 * setters. getLanguages fills seven of them and then calls selectCurrentLocale. clearSelection
 * lets a caller reset every flag before marking a new item.
 */
package chat.meme.inke.language;

import android.text.TextUtils;

import chat.meme.china.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageItems {

  /**
   * titleRes and iconRes are resource ids, locale is what gets applied when the item is picked,
   * and selected drives the check icon. Each setter returns this, so one expression builds a whole
   * item.
   */
  public static class LanguageItem {
    int titleRes;
    int iconRes;
    Locale locale;
    boolean selected;

    public static LanguageItem create() {
      return new LanguageItem();
    }

    public LanguageItem setTitle(int titleRes) {
      this.titleRes = titleRes;
      return this;
    }

    public LanguageItem setIcon(int iconRes) {
      this.iconRes = iconRes;
      return this;
    }

    public LanguageItem setSelected(boolean selected) {
      this.selected = selected;
      return this;
    }

    public LanguageItem setLocale(Locale locale) {
      this.locale = locale;
      return this;
    }
  }

  public static List<LanguageItem> getLanguages() {
    List<LanguageItem> items = new ArrayList<>();
    items.add(LanguageItem.create().setTitle(R.string.language_hindi)
        .setIcon(R.drawable.hindi)
        .setLocale(LocaleDelegate.MultiLanguage.HI_IN.getLocale()));
    items.add(LanguageItem.create().setTitle(R.string.language_bengali)
        .setIcon(R.drawable.bengali)
        .setLocale(LocaleDelegate.MultiLanguage.BN_IN.getLocale()));
    items.add(LanguageItem.create().setTitle(R.string.language_kannada)
        .setIcon(R.drawable.kannanda)
        .setLocale(LocaleDelegate.MultiLanguage.KN_IN.getLocale()));
    items.add(LanguageItem.create().setTitle(R.string.language_marathi)
        .setIcon(R.drawable.marathi)
        .setLocale(LocaleDelegate.MultiLanguage.MR_IN.getLocale()));
    items.add(LanguageItem.create().setTitle(R.string.language_tamil)
        .setIcon(R.drawable.tamil)
        .setLocale(LocaleDelegate.MultiLanguage.TA_IN.getLocale()));
    items.add(LanguageItem.create().setTitle(R.string.language_telugu)
        .setIcon(R.drawable.telugu)
        .setLocale(LocaleDelegate.MultiLanguage.TE_IN.getLocale()));
    // English is kept in a local because it is the item marked selected when no saved locale
    // matches.
    LanguageItem englishItem = LanguageItem.create().setTitle(R.string.language_english)
        .setIcon(R.drawable.english)
        .setLocale(Locale.ENGLISH);
    items.add(englishItem);
    // English is the fallback when no item matches the saved locale
    if (!selectCurrentLocale(items)) {
      englishItem.setSelected(true);
    }
    return items;
  }

  /**
   * Marks the first item whose locale string equals the saved one and returns true. For example, a
   * saved "ta_IN" selects Tamil. With a device default such as "en_US", nothing matches and it
   * returns false. A null list also returns false.
   */
  private static boolean selectCurrentLocale(List<LanguageItem> items) {
    if (items == null) {
      return false;
    }

    for (LanguageItem item : items) {
      if (TextUtils.equals(item.locale.toString(), LocaleDelegate.loadSavedLocale().toString())) {
        item.setSelected(true);
        return true;
      }
    }
    return false;
  }

  public static void clearSelection(List<LanguageItem> items) {
    if (items == null) {
      return;
    }
    for (LanguageItem item : items) {
      item.setSelected(false);
    }
  }
}
