/*
 * Static helpers that map an int nobility status to drawables, colours, labels and styled
 * nicknames, and apply them to views. Levels 2 and 3 get gradient nickname text, a text
 * background, an avatar border and a medal; level 1 gets only a medal and a name. Other values,
 * NONE included, fall back to plain output. The resource getters return -1 when a status has no
 * image, and the show methods check for it before touching a view. The class also reads the
 * current user's pending nobility report and builds hidden-nickname text.
 */
package chat.meme.inke.nobility;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.nobility.report.NobilityReport;
import chat.meme.inke.nobility.report.NobilityReportAdapter;
import chat.meme.inke.svip.gradient.GradientTextSpan;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.LocaleUtils;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NobilityUtil {

  /**
   * Passed as spanStyle to getNobleIconBg: SMALL picks the small background, and any other value,
   * NORMAL included, picks the full-size one.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface BorderStyle {
    int NORMAL = 2;
    int SMALL = 1;
  }

  public static void showMedal(ImageView medalView, int nobilityStatus) {
    if (medalView == null) {
      return;
    }
    int medalRes = getMedalRes(nobilityStatus);
    // -1 means no medal: NONE or an unknown status hides the view, while levels 1 to 3 show it.
    if (medalRes != -1) {
      medalView.setVisibility(View.VISIBLE);
      medalView.setImageResource(medalRes);
    } else {
      medalView.setVisibility(View.GONE);
    }
  }

  public static void showBorder(ImageView borderView, int nobilityStatus) {
    if (borderView == null) {
      return;
    }
    int borderRes = getBorderRes(nobilityStatus);
    // With no border (NONE, level 1, unknown), the view keeps whatever image and visibility it
    // already had.
    if (borderRes != -1) {
      borderView.setImageResource(borderRes);
    }
  }

  /**
   * Levels 2 and 3 get three colours each; every other status gets a single white entry.
   */
  public static int[] getGradientColors(int status) {
    switch (status) {
      case NobilityValue.LEVEL_2:
        return new int[] { Color.parseColor("#947490"), Color.parseColor("#5b345b"),
            Color.parseColor("#8f6a89") };
      case NobilityValue.LEVEL_3:
        return new int[] { Color.parseColor("#c46f00"), Color.parseColor("#743412"),
            Color.parseColor("#b56b12") };
      default:
        return new int[] { Color.parseColor("#ffffff") };
    }
  }

  public static SpannableString createGradientText(int[] gradientColors, String nickName) {
    if (nickName == null) {
      return new SpannableString("");
    }
    SpannableString gradientSpan = new SpannableString(nickName);
    GradientTextSpan span = new GradientTextSpan(gradientColors, nickName);
    // The span covers the whole nickname; a null nickname returns an empty SpannableString above.
    gradientSpan.setSpan(span, 0, nickName.length(), 0);
    return gradientSpan;
  }

  public static void setNobilityText(TextView tvNickName, String nickName, int nobilityStatus,
    int spanStyle) {
    if (tvNickName == null) {
      return;
    }
    if (nickName == null) {
      nickName = "";
    }
    // Only levels 2 and 3 reach getNobleIconBg here, so bgResId is never -1 in this branch.
    if (nobilityStatus == NobilityValue.LEVEL_2 || nobilityStatus == NobilityValue.LEVEL_3) {
      int[] colors = getGradientColors(nobilityStatus);
      SpannableString spannableString = NobilityUtil.createGradientText(colors, nickName);
      tvNickName.setText(spannableString);
      int bgResId = NobilityUtil.getNobleIconBg(nobilityStatus, spanStyle);
      tvNickName.setBackground(tvNickName.getContext().getResources().getDrawable(bgResId));
    } else {
      // Clearing the background and plain text removes any noble styling an earlier call left on
      // the same TextView.
      tvNickName.setBackground(null);
      tvNickName.setText(nickName);
    }
  }

  public static void setWordImage(MeMeDraweeView wordView) {
    if (wordView == null) {
      return;
    }
    String localeCode = LocaleUtils.getLocaleCode();
    // zh-cn, zh-tw and ja-jp, compared case-insensitively, get the _c image; every other locale
    // gets _e. getWordDrawableRes repeats this check, so both must change together.
    if ("zh-cn".equalsIgnoreCase(localeCode) || "zh-tw".equalsIgnoreCase(localeCode) || "ja-jp".equalsIgnoreCase(localeCode)) {
      ImageLoader.with(wordView).load(R.drawable.live_noble_word_dp_c);
    } else {
      ImageLoader.with(wordView).load(R.drawable.live_noble_word_dp_e);
    }
  }

  /**
   * Word image drawable for the current locale.
   */
  public static int getWordDrawableRes() {
    String localeCode = LocaleUtils.getLocaleCode();
    if ("zh-cn".equalsIgnoreCase(localeCode) || "zh-tw".equalsIgnoreCase(localeCode) || "ja-jp".equalsIgnoreCase(localeCode)) {
      return R.drawable.live_noble_word_dp_c;
    } else {
      return R.drawable.live_noble_word_dp_e;
    }
  }

  public static String getNobleName(Context context, int nobilityStatus) {
    switch (nobilityStatus) {
      case NobilityValue.LEVEL_1:
        return context.getString(R.string.noble1);
      case NobilityValue.LEVEL_2:
        return context.getString(R.string.noble2);
      case NobilityValue.LEVEL_3:
        return context.getString(R.string.noble3);
    }
    // NONE and any unknown status get the no-nobility string; context must not be null.
    return context.getString(R.string.noble_status_no);
  }

  public static NobilityReport getActiveReport() {
    // Stays null when no row matches or the query throws, so callers must handle null.
    NobilityReport report = null;
    try {
      // Selects the current user's report that has not been shown and has not expired. lastTime
      // is compared against epoch milliseconds.
      report = SQLite.select()
          .from(NobilityReport.class)
          .where(NobilityReportAdapter.OWN_ID.eq(LoginSession.getUid()))
          .and(NobilityReportAdapter.SHOWN.eq(false))
          .and(NobilityReportAdapter.LAST_TIME.greaterThan(System.currentTimeMillis()))
          .querySingle();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return report;
  }

  public static String getHiddenNickname(Context context, long authorId)
  {
    if (context == null) {
      return "";
    }
    // An authorId equal to the logged-in uid picks the self-facing string, e.g. the user's own
    // comment.
    String hiddenNickName =
        (authorId == LoginSession.getUid() ? context.getString(R.string.noble_hidesetting_nicknamemy) : context.getString(R.string.noble_hidesetting_nickname));
    return hiddenNickName;
  }

  public static int getNobleColor(Context context) {
    return context.getResources().getColor(R.color.color_ebb57f);
  }

  public static void setHiddenNickname(Context context, TextView nicknameTextView, long authorId) {
    if (context == null || nicknameTextView == null) {
      return;
    }
    String hiddenNickName = getHiddenNickname(context, authorId);

    SpannableString spannableString = new SpannableString(hiddenNickName);
    // SPAN_EXCLUSIVE_EXCLUSIVE colours the whole text but not text later inserted at either end.
    spannableString.setSpan(new ForegroundColorSpan(getNobleColor(context)), 0, hiddenNickName.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    nicknameTextView.setText(spannableString);
  }

  public static String getInvisibleAvatarUrl() {
    return "https://cdn.example/iconWeb/User_Invisible_Avatar.png";
  }

  public static int getInvisibleCommentAvatarRes() {
    return R.drawable.ic_noble_comment_invisble_avatar;
  }

  public static int getInvisibleCommentBgRes() {
    return R.drawable.bg_noble_comment_invisble;
  }

  public static int getInvisibleAvatarRes() {
    return R.drawable.ic_noble_invisble_avatar;
  }

  /**
   * NONE, level 1 and unknown statuses have no background (-1). For example, status 3 with SMALL
   * gives noble_icon_bg_small_short_c.
   */
  public static int getNobleIconBg(int status, int spanStyle) {
    switch (status) {
      case NobilityValue.NONE:
      case NobilityValue.LEVEL_1:
      default:
        return -1;
      case NobilityValue.LEVEL_2:
        return spanStyle == BorderStyle.SMALL ? R.drawable.noble_icon_bg_small_short_b : R.drawable.noble_icon_bg_short_b;
      case NobilityValue.LEVEL_3:
        return spanStyle == BorderStyle.SMALL ? R.drawable.noble_icon_bg_small_short_c : R.drawable.noble_icon_bg_short_c;
    }
  }

  /**
   * Unlike getBorderRes, all three levels have a medal.
   */
  public static int getMedalRes(int status) {
    switch (status) {
      case NobilityValue.NONE:
      default:
        return -1;
      case NobilityValue.LEVEL_1:
        return R.drawable.ic_nobility_medal_a;
      case NobilityValue.LEVEL_2:
        return R.drawable.ic_nobility_medal_b;
      case NobilityValue.LEVEL_3:
        return R.drawable.ic_nobility_medal_c;
    }
  }

  public static int getBorderRes(int status) {
    switch (status) {
      case NobilityValue.LEVEL_2:
        return R.drawable.ic_avatar_nobility_border_b;
      case NobilityValue.LEVEL_3:
        return R.drawable.ic_avatar_nobility_border_c;

      case NobilityValue.NONE:
      case NobilityValue.LEVEL_1:
      default:
        return -1;
    }
  }

  /**
   * True exactly for the levels that get gradient text and a border; isNobility also accepts level
   * 1.
   */
  public static boolean isUpperNobility(int status) {
    return status == NobilityValue.LEVEL_2 || status == NobilityValue.LEVEL_3;
  }

  public static boolean isNobility(int status) {
    return status == NobilityValue.LEVEL_1 || status == NobilityValue.LEVEL_2 || status == NobilityValue.LEVEL_3;
  }

  public static boolean isLowestNobility(int status) {
    return status == NobilityValue.LEVEL_1;
  }

  /**
   * The invisible flag as the server sends it: 1 while the noble hides in rooms.
   */
  public static boolean isInvisible(int invisible) {
    // Any other value, such as 0 or 2, counts as visible.
    return invisible == 1;
  }

}
