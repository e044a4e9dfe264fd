/*
 * Shows a result card: showResult fills in the summary text, avatar and progress bar at once, but
 * only reveals the card three seconds later with a pop-in animation and a scheduled hide. Hiding
 * goes through the shared fade-out, and the view turns GONE and reports dismissal only when that
 * fade ends. The share button builds a link from the system config and this view's stream id and
 * opens the share screen.
 */
package chat.meme.inke.hq.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.animation.DynamicAnimation;
import android.support.animation.SpringAnimation;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.activity.HQLiveRoomActivity;
import chat.meme.inke.activity.HQShareActivity;
import chat.meme.inke.bean.WebShareBean;
import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.hq.HQUtils;
import chat.meme.inke.hq.LocaleStrings;
import chat.meme.inke.hq.UrlParamAppender;
import chat.meme.inke.hq.model.HQData;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginSession;

/**
 * 答错的弹窗
 */

public class HQEliminateDialogView extends BaseHQDialogView implements
    HQDialogVisibilityAnimation.DialogDismissAnimationListener {

  @BindView(R.id.hint_tittle) TextView hintTitleView;
  @BindView(R.id.result_content_one) TextView resultContentOneView;
  @BindView(R.id.recordnow_title) TextView recordnowTitleView;
  @BindView(R.id.result_progress) QuestionResultProgressView questionResultProgressView;
  @BindView(R.id.bg_result_progress) View bgResultProgressView;
  @BindView(R.id.user_avatar) MeMeDraweeView userAvatarDraweeView;
  @BindView(R.id.hint_ic) View hintIconView;
  @BindView(R.id.continue_hq) TextView continueHqView;
  @BindView(R.id.share_hq) TextView shareHqView;

  private HQDialogVisibilityAnimation visibilityAnimation;
  private SpringAnimation hintTitleScaleXSpring;
  private SpringAnimation hintTitleScaleYSpring;
  private SpringAnimation hintIconRotationSpring;
  /**
   * Drives icon and avatar scale together from 0.2 to 1 over ValueAnimator's default duration.
   */
  private ValueAnimator hintScaleAnimator;

  private HQData hqData;
  /**
   * Only set by showResult; it stays 0 in the share link if sharing happens before any result was
   * shown.
   */
  private long streamId;

  private DialogHideHandler autoDismissHelper;

  public HQEliminateDialogView(Context context) {
    this(context, null);
  }

  public HQEliminateDialogView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HQEliminateDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Inflation must come before bind, and bind before the setText calls below, or the bound
    // fields are still null.
    LayoutInflater.from(context).inflate(R.layout.view_hq_eliminate_dialog, this, true);
    ButterKnife.bind(this);

    hintTitleView.setText(LocaleStrings.getString(R.string.out));
    continueHqView.setText(LocaleStrings.getString(R.string.keepwatching));
    recordnowTitleView.setText(LocaleStrings.getString(R.string.recordnow));
    shareHqView.setText(LocaleStrings.getString(R.string.sharerecord));

    autoDismissHelper = new DialogHideHandler(this);

    // Animates the whole card; registering this view as listener is what lets
    // onDismissAnimationEnd finish the hide.
    visibilityAnimation = new HQDialogVisibilityAnimation(this);
    visibilityAnimation.setDismissAnimationListener(this);

    // The title grows from 0.2 to full size and the icon turns from -90 to 0 degrees; these start
    // together with the card's own pop-in.
    hintTitleScaleXSpring = new SpringAnimation(hintTitleView, DynamicAnimation.SCALE_X, 1);
    hintTitleScaleXSpring.getSpring().setStiffness(200f);
    hintTitleScaleYSpring = new SpringAnimation(hintTitleView, DynamicAnimation.SCALE_Y, 1);
    hintTitleScaleYSpring.getSpring().setStiffness(200f);
    hintTitleScaleXSpring.setStartValue(0.2f);
    hintTitleScaleYSpring.setStartValue(0.2f);
    hintIconRotationSpring = new SpringAnimation(hintIconView, DynamicAnimation.ROTATION, 0);
    hintIconRotationSpring.getSpring().setStiffness(200f);
    hintIconRotationSpring.setStartValue(-90f);
    hintScaleAnimator = ValueAnimator.ofFloat(0.2f, 1);
    hintScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        hintIconView.setScaleX(value);
        hintIconView.setScaleY(value);

        userAvatarDraweeView.setScaleX(value);
        userAvatarDraweeView.setScaleY(value);
      }
    });
  }

  @OnClick(R.id.continue_hq)
  void onContinueClick() {
    hideDialog();
  }

  @OnClick(R.id.share_hq)
  void onShareHQClick() {
    // Without a configured web address there is nothing to link to, so the click does nothing.
    SystemConfig systemConfig = SettingsHandler.getSystemConfig();
    if (systemConfig == null || systemConfig.configData == null || systemConfig.configData.web == null) {
      return;
    }
    PersonalInfoHandler.getUserInfo();
    // For a uid of 7 and streamId 42 the path ends in /misc/hq/share?uid=7&streamid=42, after the
    // configured web address.
    String publicSharePath = systemConfig.configData.web.toURL() + "/misc/hq/share" +
        "?uid=" + LoginSession.getUid() + "&streamid=" + streamId;

    String shareUrl = UrlParamAppender.appendChannel(publicSharePath);
    Context context = getContext();
    // Extra HQ parameters are added only when the view's context is the live room activity itself.
    if (context instanceof HQLiveRoomActivity) {
      shareUrl = ((HQLiveRoomActivity) context).appendHqParams(shareUrl);
    }

    WebShareBean webShareBean = new WebShareBean();
    webShareBean.url = shareUrl;
    webShareBean.isHqShare = true;
    webShareBean.wxshare = new WebShareBean.WxShareInfo(shareUrl, LocaleStrings.getString(R.string.share_topic1),
                                                                  LocaleStrings.getString(R.string.share_content1), R.drawable.logo_wechat);
    // The share screen gets the bean as JSON plus two extras holding the event names for a share
    // click and a successful share.
    Intent intent = new Intent(getContext(), HQShareActivity.class);
    intent.putExtra("data", JsonUtils.toJson(webShareBean));
    intent.putExtra("biShareClickEvent", "score_share_way");
    intent.putExtra("biShareSuccessEvent", "score_share_succ");
    getContext().startActivity(intent);
  }

  /**
   * A null result returns before anything is posted, so the card never appears.
   */
  public void showResult(HQData hqData, long streamId) {
    if (hqData == null) {
      return;
    }
    this.streamId = streamId;
    // With no questions the text takes only the user's count; otherwise it takes the total and the
    // count, the latter passed as a string.
    if (HQUtils.hasNoQuestions(hqData)) {
      resultContentOneView.setText(LocaleStrings.getString(R.string.rightones1, hqData.userHqSeq));
    } else {
      resultContentOneView.setText(LocaleStrings.getString(R.string.rightones, hqData.hqSum, String.valueOf(hqData.userHqSeq)));
    }
    // If the result carries no user and no user info is available, the avatar keeps whatever it
    // showed before.
    if (hqData.user != null) {
      userAvatarDraweeView.setImageURI(hqData.user.portrait);
    } else {
      UserInfo ui = PersonalInfoHandler.getUserInfo();
      if (ui != null) {
        userAvatarDraweeView.setImageURI(ui.getPortraitUrl());
      }
    }
    // For hqSum 12 and userHqSeq 5 the bar is set to 5 of 12; with hqSum 0 the bar and its
    // background turn INVISIBLE, keeping their layout space.
    if (hqData.hqSum > 0) {
      questionResultProgressView.setMaxQuestionNum(hqData.hqSum);
      questionResultProgressView.setRightQuestionNum(hqData.userHqSeq);
      questionResultProgressView.setVisibility(VISIBLE);
      bgResultProgressView.setVisibility(VISIBLE);
    } else {
      questionResultProgressView.setVisibility(INVISIBLE);
      bgResultProgressView.setVisibility(INVISIBLE);
    }

    // Everything below waits 3000 ms; the text and avatar set above are already in place when the
    // card appears.
    postDelayed(new Runnable() {
      @Override
      public void run() {
        setVisibility(VISIBLE);
        visibilityAnimation.playShow();
        notifyShow();

        hintIconRotationSpring.start();
        hintTitleScaleXSpring.start();
        hintTitleScaleYSpring.start();
        hintScaleAnimator.start();
        // The progress bar only animates when the branch above made it visible.
        if (questionResultProgressView.getVisibility() == VISIBLE) {
          questionResultProgressView.start();
        }
        autoDismissHelper.scheduleHide();
      }
    }, 3000);
  }

  /**
   * Does nothing unless the card is VISIBLE; visibility stays VISIBLE during the fade and only
   * changes in onDismissAnimationEnd.
   */
  @Override
  public void hideDialog() {
    if (getVisibility() == VISIBLE) {
      visibilityAnimation.dismiss();
    }
  }

  /**
   * Alpha is left at 0 here; the next playShow resets it, so the card can be shown again.
   */
  @Override
  public void onDismissAnimationEnd() {
    setVisibility(GONE);
    notifyDismiss();
  }
}
