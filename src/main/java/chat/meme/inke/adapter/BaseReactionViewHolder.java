/*
 * Holds the chat message, sender fields and theme colours that a chat row is drawn from. The
 * constructor fills the colour fields through ButterKnife and records whether the row sits in
 * CastActivity. buildIconPrefix stacks the sender's badge icons into a SpannableBuilder and counts
 * them, using the rank given to setRank for the top-three icon. appendMentionText then colours an
 * @mention inside the chat text. measureTextHeight keeps one text height in a static cache shared
 * by every holder, and postUserEvent posts the sender's id, level and nickname on the default
 * EventBus.
 */
package chat.meme.inke.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import butterknife.BindColor;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.cere2018.CereDataCache;
import chat.meme.inke.rtm.ChatMessage2;
import chat.meme.inke.svip.VipViewHelper;
import chat.meme.inke.utils.DrawableSpan;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.SpannableBuilder;

import org.greenrobot.eventbus.EventBus;

public class BaseReactionViewHolder extends RecyclerView.ViewHolder {

  public static final String DEFAULT_TEXT = "Groundhog";
  /**
   * Shared by all instances, with 0 meaning not yet measured, so the first non-zero measurement
   * fixes the height for every holder whatever text or Paint later callers pass.
   */
  private static int cachedTextHeight;
  private EventBus eventBus;
  public ILiveControlManager liveControlManager;
  public boolean inCastActivity;
  protected ChatMessage2 rtmMessage;
  /**
   * Sender fields read by postUserEvent; a uid of 0 or below means no event is posted.
   */
  public long uid;
  public long level;
  public String nickname;

  /**
   * Filled from colour resources, resolved with the context's theme, when ButterKnife.bind runs in
   * the constructor.
   */
  @BindColor(R.color.message_chat) int chatTextColor;
  @BindColor(R.color.message_enter) int enterColor;
  @BindColor(R.color.message_username) int nicknameColor;
  @BindColor(R.color.message_system) int systemColor;
  @BindColor(R.color.message_gift) int giftColor;
  @BindColor(R.color.black_60) int textShadowColor;
  @BindColor(R.color.color_12c8ff) int atMsgMyselfColor;

  /**
   * Top-three position for this row; only 1, 2 and 3 map to an icon in getRankDrawable, and values
   * of 0 or below are reset to 0 there.
   */
  private int rank = 0;

  public void setRank(int rank) {
    this.rank = rank;
  }

  public void bindMessage(ChatMessage2 message) {
    this.rtmMessage = message;
  }

  public BaseReactionViewHolder(View itemView, ILiveControlManager liveManager) {
    super(itemView);
    // Fills the @BindColor fields from the item view's context.
    ButterKnife.bind(this, itemView);
    // Decided once from the item view's context at construction time.
    inCastActivity = itemView.getContext() instanceof CastActivity;
    this.liveControlManager = liveManager;
    this.eventBus = EventBus.getDefault();
  }

  /**
   * Returns the cached height if set; otherwise it measures text with the given paint, using
   * DEFAULT_TEXT when text is null or empty. A zero-height result leaves the cache at 0, so the
   * next call measures again.
   */
  int measureTextHeight(String text, Paint paint) {
    if (cachedTextHeight == 0) {
      if (TextUtils.isEmpty(text)) {
        text = DEFAULT_TEXT;
      }
      Rect bounds = new Rect();
      paint.getTextBounds(text, 0, text.length(), bounds);
      cachedTextHeight = bounds.height();
    }
    return cachedTextHeight;
  }

  protected void postUserEvent() {
    if (uid > 0) {
      eventBus.post(new Events.UserLevelEvent(uid, level, nickname));
    }
  }

  protected IconBuilder buildIconPrefix(ChatMessage2 message, ILiveControlManager liveControlManager, long uid, Context context, boolean addRank) {
    // A null message is treated as type 2, which never shows the guard icon because only types 61
    // and 66 qualify; the guard check also asks GuardManager about the current streamer.
    int type = message == null ? 2 : message.getType();
    boolean showGuardIcon = (type == 61 || type == 66) && GuardManager.getInstance().isCurrentGuard(uid, RtmHandler.getCurrentStreamerUid());
    boolean showAgentIcon = liveControlManager != null && liveControlManager.isAgent(uid);
    boolean showNiceNum = message != null && message.hasCustomId();
    boolean showVipIcon = message != null && VipViewHelper.isVipLevel(message.userRole);
    boolean showSVipIcon = message != null && VipViewHelper.isSvipLevel(message.userRole);

    // Icons are appended in a fixed order: activity badge, noble medal, nice-number icon, SVIP or
    // VIP, guard, magic guard, rank (only when addRank) and agent. Each one is a DrawableSpan over
    // a single space and bumps count, so three shown icons give count 3.
    IconBuilder iconBuilder = new IconBuilder();
    SpannableBuilder builder = iconBuilder.builder;

    if (message != null && message.activeBadgeId != 0) {
      // Skipped when the cache has no bitmap for this id; this icon alone takes its resources from
      // the application context rather than the context argument.
      Bitmap activeBadge = CereDataCache.getBadgeIcon(message.activeBadgeId);
      if (activeBadge != null) {
        builder.startSpan(new DrawableSpan(new BitmapDrawable(StreamingApplication.getContext().getResources(), activeBadge)));
        builder.appendChar(' ');
        builder.endSpan();
        iconBuilder.increment();
      }
    }

    if (message != null && message.hasNoble()) {
      // 加上当前用户的贵族图标
      builder.startSpan(new DrawableSpan(context.getResources().getDrawable(NobilityUtil.getMedalRes(message.noble))));
      builder.append(" ");
      builder.endSpan();
      iconBuilder.increment();
    }

    // 加上靓号的图标
    if (showNiceNum) {
      builder.startSpan(new DrawableSpan(context.getResources().getDrawable(R.drawable.ic_nice_num)));
      builder.append(" ");
      builder.endSpan();
      iconBuilder.increment();
    }

    // vip or sVip icon
    if (showSVipIcon) {
      builder.startSpan(new DrawableSpan(context.getResources().getDrawable(R.drawable.svip_icon)));
      builder.append(" ");
      builder.endSpan();
      iconBuilder.increment();
    } else if (showVipIcon) {
      builder.startSpan(new DrawableSpan(context.getResources().getDrawable(R.drawable.vip_icon)));
      builder.append(" ");
      builder.endSpan();
      iconBuilder.increment();
    }

    // 加上守护icon
    if (showGuardIcon) {
      // Picks ic_guard when LocaleUtils reports the local language, and ic_guard_en otherwise.
      boolean isRuCountry = LocaleUtils.isLocalLanguage();
      builder.startSpan(new DrawableSpan(context.getResources().getDrawable((isRuCountry ? R.drawable.ic_guard : R.drawable.ic_guard_en))));
      builder.append(" ");
      builder.endSpan();
      iconBuilder.increment();
    }

    if (message != null && message.isMagicGuard) {
      builder.startSpan(new DrawableSpan(context.getResources().getDrawable(R.drawable.ic_magic_guard)));
      builder.append(" ");
      builder.endSpan();
      iconBuilder.increment();
    }

    if (addRank) {
      // Reads the rank set by setRank; for rank 4 or 0 no icon is added and count stays unchanged.
      Drawable rankDrawable = getRankDrawable();
      // 加上三甲榜排名icon
      if (rankDrawable != null) {
        builder.startSpan(new DrawableSpan(rankDrawable));
        builder.append(" ");
        builder.endSpan();
        iconBuilder.increment();
      }
    }

    // 加上主播艺人图标
    if (showAgentIcon) {
      builder.startSpan(new DrawableSpan(context.getResources().getDrawable(R.drawable.ic_out_copy_7)));
      builder.append(" ");
      builder.endSpan();
      iconBuilder.increment();
    }

    return iconBuilder;
  }

  /**
   * Loads all three medals before choosing: rank 2 returns silver and rank 5 returns null. When
   * rank is 0 or negative, it is set to 0 before returning null.
   */
  private Drawable getRankDrawable() {
    if (rank > 0) {
      Context context = StreamingApplication.getInstance();
      Drawable gold = context.getResources().getDrawable(R.drawable.live_icon_message_gold);
      Drawable silver = context.getResources().getDrawable(R.drawable.live_icon_message_silver);
      Drawable copper = context.getResources().getDrawable(R.drawable.live_icon_message_copper);
      switch (rank) {
        case 1:
          return gold;
        case 2:
          return silver;
        case 3:
          return copper;
        default:
          return null;
      }
    }
    rank = 0;
    return null;
  }

  /**
   * Inner class that pairs the spannable prefix with count, the number of icons appended to it.
   */
  public class IconBuilder {
    public int count = 0;
    public SpannableBuilder builder = new SpannableBuilder();

    public void increment() {
      count++;
    }
  }

  protected boolean appendMentionText(ChatMessage2 message, SpannableBuilder builder) {
    if (TextUtils.isEmpty(message.atUserName)
            || TextUtils.isEmpty(message.chatContent) || message.atUserId == -1) {
      return false;
    }
    String globalContent = message.chatContent;
    String mentionMsg = "@" + message.atUserName;
    int startPos = globalContent.indexOf(mentionMsg);
    if (startPos == -1) {
      return false;
    }
    String contentBeforeMention = globalContent.substring(0, startPos);
    // Ends at startPos plus the mention length. For content "hi @Bob ok" and name "Bob", startPos
    // is 3, namePart is "@Bob" (3 to 7) and the remaining text is " ok".
    String namePart = globalContent.substring(startPos, contentBeforeMention.length() + mentionMsg.length());
    String contentAfterMention = globalContent.substring(contentBeforeMention.length() + namePart.length(), globalContent.length());
    // The mention takes atMsgMyselfColor when it names the logged-in user, and nicknameColor
    // otherwise.
    int color = message.atUserId == PersonalInfoHandler.getInstance().getUid() ? atMsgMyselfColor : nicknameColor;

    builder.append(contentBeforeMention);
    // endSpan runs only when the builder already holds text, whether from earlier appends or from
    // contentBeforeMention.
    if (builder.length() > 0) {
      builder.endSpan();
    }
    builder.startSpan(new ForegroundColorSpan(color));
    builder.append(namePart);
    builder.endSpan();
    // Text after the mention gets chatTextColor, and this span is still open when the method
    // returns.
    builder.startSpan(new ForegroundColorSpan(chatTextColor));
    builder.append(contentAfterMention);
    return true;
  }

}
