/*
 * Shows the winner dialog: showWin stores the stream id and, after a fixed delay, makes the view
 * visible, plays the show animation, fills in the avatar and prize text and schedules a hide. The
 * continue button and hideDialog start the dismiss animation, whose end sets the view gone and
 * notifies listeners. The share button builds a share page URL from system config, the user id and
 * the stored stream id, and opens HQShareActivity with it as JSON.
 */
package chat.meme.inke.hq.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.activity.HQLiveRoomActivity;
import chat.meme.inke.activity.HQShareActivity;
import chat.meme.inke.bean.WebShareBean;
import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.hq.LocaleStrings;
import chat.meme.inke.hq.UrlParamAppender;
import chat.meme.inke.hq.model.HQData;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginSession;

public class HQWinDialogView extends BaseHQDialogView implements HQDialogVisibilityAnimation.DialogDismissAnimationListener {
	@BindView(R.id.avatar) MeMeDraweeView userAvatar;
	@BindView(R.id.win_bonus) TextView winBonusView;
	@BindView(R.id.win_bonus_content_two) TextView winBonusTwoView;
	@BindView(R.id.hint_title) TextView hintTitleView;
	@BindView(R.id.win_bonus_content_one) TextView winBonusContentOneView;
	@BindView(R.id.continue_hq) TextView continueHqView;
	@BindView(R.id.share_hq) TextView shareHqView;

	private DialogHideHandler winAnimationController;
	private HQDialogVisibilityAnimation visibilityAnimation;

	/**
	 * Set by showWin and read when sharing; stays 0 until showWin has run with non-null data.
	 */
	private long streamId;

	public HQWinDialogView(Context context) {
		this(context, null);
	}

	public HQWinDialogView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HQWinDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The layout is attached to this view before binding, so the bound ids resolve and the
		// labels below can be set.
		LayoutInflater.from(context).inflate(R.layout.view_hq_win_dialog, this, true);
		ButterKnife.bind(this);

		continueHqView.setText(LocaleStrings.getString(R.string.keepwatching));
		shareHqView.setText(LocaleStrings.getString(R.string.sharerecord));
		hintTitleView.setText(LocaleStrings.getString(R.string.youwon));
		winBonusContentOneView.setText(LocaleStrings.getString(R.string.yourprize1));

		winAnimationController = new DialogHideHandler(this);
		visibilityAnimation = new HQDialogVisibilityAnimation(this);
		visibilityAnimation.setDismissAnimationListener(this);
	}

	@OnClick(R.id.continue_hq)
	void onContinueClick() {
		hideDialog();
	}

	@OnClick(R.id.share_hq)
	void onShareHQClick() {
		SystemConfig config = SettingsHandler.getSystemConfig();
		// Without a web base address no URL can be built, so the click does nothing.
		if (config == null || config.configData == null || config.configData.web == null) {
			return;
		}
		PersonalInfoHandler.getUserInfo();
		// For uid 42 and stream 7 this gives base + "/misc/hq/share?uid=42&streamid=7&winner=1",
		// and a channel parameter is then appended.
		String url = UrlParamAppender.appendChannel(config.configData.web.toURL() + "/misc/hq/share?uid=" +
				LoginSession.getUid() + "&streamid=" + streamId + "&winner="+ "1");
		Context context = getContext();
		if (context instanceof HQLiveRoomActivity) {
			url = ((HQLiveRoomActivity) context).appendHqParams(url);
		}

		WebShareBean shareBean = new WebShareBean();
		shareBean.url = url;
		shareBean.isHqShare = true;
		shareBean.wxshare = new WebShareBean.WxShareInfo(url, LocaleStrings.getString(R.string.share_topic1),
				LocaleStrings.getString(R.string.share_content1), R.drawable.logo_wechat);

		Intent i = new Intent(getContext(), HQShareActivity.class);
		// The share screen reads the bean as JSON from the "data" extra, plus event names for
		// share click and share success.
		i.putExtra("data", JsonUtils.toJson(shareBean));
		i.putExtra("biShareClickEvent", "score_share_way");
		i.putExtra("biShareSuccessEvent", "score_share_succ");
		getContext().startActivity(i);
	}

	public void showWin(final HQData data, long streamId) {
		// Null data returns before streamId is stored, so a later share uses the previous id.
		if (data == null) {
			return;
		}

		this.streamId = streamId;
		// Nothing shows until 3000 ms later; data is final so the runnable reads the same object.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				setVisibility(VISIBLE);
				visibilityAnimation.playShow();
				notifyShow();
				if (data.user != null) {
					userAvatar.setImageURI(data.user.portrait);
				}
				winBonusView.setText(data.userMoney);

				SpannableStringBuilder ssb = new SpannableStringBuilder(LocaleStrings.getString(R.string.yourprize2));
				ssb.append(" ");
				// index marks where the amount starts: a prefix "Prize" becomes "Prize " of length
				// 6, so the prefix is colored over 0 to 6 and an amount "10" over 6 to 8.
				int index = ssb.length();
				ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.new_text_main_color)), 0, index,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.append(data.userMoney);
				ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ffc508")), index, ssb.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				winBonusTwoView.setText(ssb);

				winAnimationController.scheduleHide();
			}
		}, 3000);
	}

	@Override
	public void hideDialog() {
		// On a view that is already gone this does nothing, so no dismiss animation plays.
		if (getVisibility() == VISIBLE) {
			visibilityAnimation.dismiss();
		}
	}

	@Override
	public void onDismissAnimationEnd() {
		// Visibility changes only after the animation ends, so the dialog stays on screen while it
		// plays.
		setVisibility(GONE);
		notifyDismiss();
	}

}
