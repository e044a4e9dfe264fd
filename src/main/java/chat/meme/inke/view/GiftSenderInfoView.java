/*
 * A gift banner that shows the sender's avatar, an optional fan border and a colored, scrolling
 * line naming the sender, recipient and gift, or a plain text line instead. showGift and showText
 * fill the children inflated in onFinishInflate, so inflation must happen first, and both fade the
 * banner in with showAnimator. fadeOut plays hideAnimator, whose end listener sets the view GONE,
 * while hide does this at once. showGift sets giftInfo, showText clears it, and onClick reads it
 * to post the sender's uid on the default EventBus when the banner is tapped.
 */
package chat.meme.inke.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import chat.meme.china.R;
import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.event.Events;
import chat.meme.inke.gift.GiftSenderInfo;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.utils.ScreenUtils;

import com.facebook.drawee.drawable.ScalingUtils;

import org.greenrobot.eventbus.EventBus;

public class GiftSenderInfoView extends RelativeLayout implements View.OnClickListener {

  private GiftSenderInfo giftInfo;
  /**
   * Color for the recipient's name inside the gift line.
   */
  public static final int targetColor = 0xffffc91a;
  private final int highlightColor;
  private MarqueeTextView senderInfoView;
  private MeMeDraweeView iv_fans_border;
  private MeMeDraweeView userPortraitView;
  private ValueAnimator showAnimator;
  private ValueAnimator hideAnimator;
  private final int nameColor;

  private int rightPadding;

  public GiftSenderInfoView(Context context) {
    this(context, null);
  }

  public GiftSenderInfoView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GiftSenderInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    nameColor = Color.parseColor("#feebb9");
    highlightColor = Color.parseColor("#b3ff3636");

    showAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
    showAnimator.setDuration(400);
    hideAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
    // onAnimationEnd also runs when the animator is cancelled, so a cancel hides the view too.
    hideAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        setVisibility(GONE);
      }
    });
    hideAnimator.setDuration(300);

    setOnClickListener(this);

    rightPadding = ScreenUtils.dpToPxWithAppContext(10);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    LayoutInflater.from(getContext()).inflate(R.layout.gift_sender_info_view, this, true);

    userPortraitView = (MeMeDraweeView) findViewById(R.id.user_portrait);
    iv_fans_border = (MeMeDraweeView) findViewById(R.id.iv_fans_border);
    senderInfoView = (MarqueeTextView) findViewById(R.id.sender_info);
    // Caps the text width at the short screen side minus 2 × 84dp and 53dp. On a 1080px side at
    // density 3 that is 1080 − 504 − 159 = 417px.
    int maxWidth = ScreenUtils.getScreenShortSide() - ScreenUtils.dpToPx(getContext(), 84f) * 2
        - ScreenUtils.dpToPx(getContext(), 53f);
    senderInfoView.setMaxWidth(maxWidth);
    senderInfoView.setDivider(ScreenUtils.dpToPx(getContext(), 40f));
  }

  public synchronized void showGift(GiftSenderInfo info) {
    if (info == null) return;
    giftInfo = info;
    // Cancelling comes before showing because a cancel fires the GONE listener, and the visibility
    // is restored right after it.
    hideAnimator.cancel();

    if (getVisibility() != View.VISIBLE) setVisibility(VISIBLE);
    // Starts transparent so showAnimator fades in from zero.
    setAlpha(0.0f);

    // At the lowest nobility level the sender is masked: a fixed avatar and a fixed nickname
    // replace the real ones. The fan border below is then left as the previous call set it.
    boolean isLowestNoble = NobilityUtil.isLowestNobility(info.invisible);
    if (isLowestNoble) {
      ImageLoader.with(userPortraitView).load(NobilityUtil.getInvisibleAvatarRes());
    } else {
      if (TextUtils.isEmpty(info.userPortrait)) {
        userPortraitView.setImageResource(R.drawable.default_head);
      } else {
        ImageLoader.with(userPortraitView).placeholder(R.drawable.default_head).load(info.userPortrait);
      }
    }

    //sender name
    SpannableStringBuilder spannableStringBuilder;
    int start;
    if (isLowestNoble) {
      spannableStringBuilder = new SpannableStringBuilder(getContext().getResources().getString(R.string.noble_hidesetting_nickname));
      // start marks the end of the name, and spans for the rest of the line are placed relative to
      // it.
      start = spannableStringBuilder.length();
      spannableStringBuilder.setSpan(new ForegroundColorSpan(NobilityUtil.getNobleColor(getContext())), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    } else {
      spannableStringBuilder = new SpannableStringBuilder(info.userName);
      start = spannableStringBuilder.length();
      spannableStringBuilder.setSpan(new ForegroundColorSpan(nameColor), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    if (!TextUtils.isEmpty(info.targetName)) {
      String sendGift = getContext().getString(R.string.multi_gift3, info.targetName);

      //the gift to
      spannableStringBuilder.append(sendGift);

      //target name color
      int targetIndex = sendGift.indexOf(info.targetName);
      // The recipient is colored only when it is found after the first character of the formatted
      // text. For a hypothetical " to Bob " after a three-letter name, targetIndex is 4 and the
      // span covers 7 to 10.
      if (targetIndex > 0) {
        spannableStringBuilder.setSpan(new ForegroundColorSpan(targetColor), start + targetIndex, start + targetIndex + info.targetName.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      //gift name
      start = spannableStringBuilder.length();
      spannableStringBuilder.append(info.giftTitle);

      //gift name color
      spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), start, spannableStringBuilder.length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    } else {
      // Without a recipient, the space, the sent label and the gift title all take the white span
      // that starts right after the name.
      spannableStringBuilder.append(" ").append(getResources().getText(R.string.gift_sent)).append(info.giftTitle);
      spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), start, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    senderInfoView.startMarqueeWithDelay(SpannableString.valueOf(spannableStringBuilder), MarqueeTextView.MarqueeAction.Marquee_While_Incomplete_Display, 1000);

    senderInfoView.setBackgroundResource(R.drawable.bg_gift_top_tip);
    // Gift lines get 23dp on the left, while showText uses rightPadding on both sides.
    senderInfoView.setPadding(ScreenUtils.dpToPxWithAppContext(23), 0, rightPadding, 0);

    if (!isLowestNoble) {
      if (info.border != null && info.border.valid()) {
        // Clearing first keeps an earlier border from showing while url2 loads.
        iv_fans_border.setImageBitmap(null);
        ImageLoader.with(iv_fans_border, ScalingUtils.ScaleType.FIT_XY).load(info.border.url2);
        iv_fans_border.setVisibility(VISIBLE);
      } else {
        iv_fans_border.setVisibility(GONE);
      }
    }

    showAnimator.start();
  }

  public synchronized void showText(CharSequence text) {
    // Clearing giftInfo makes taps on a text banner post nothing.
    giftInfo = null;
    hideAnimator.cancel();

    senderInfoView.startMarqueeWithDelay(text, MarqueeTextView.MarqueeAction.Marquee_While_Incomplete_Display, 200);
    showAnimator.start();

    if (getVisibility() != View.VISIBLE) setVisibility(VISIBLE);
    senderInfoView.setPadding(rightPadding, 0, rightPadding, 0);
    senderInfoView.setBackgroundResource(R.drawable.bg_gift_top_tip3);

    // The avatar is blanked and the border hidden so nothing from an earlier gift banner remains.
    userPortraitView.setImageBitmap(null);
    iv_fans_border.setVisibility(GONE);
  }

  public synchronized void hide() {
    // Hides at once, without hideAnimator's fade.
    setVisibility(GONE);
  }

  public synchronized void fadeOut() {
    if (hideAnimator != null) {
      hideAnimator.start();
    }
  }

  @Override
  public void onClick(View v) {
    if (giftInfo != null) {
      Events.UidOnlyEvent event = new Events.UidOnlyEvent(giftInfo.uid);
      EventBus.getDefault().post(event);
    }
  }
}
