/*
 * Shows the login chooser to users who are not signed in; a signed-in non-guest user is sent
 * straight to MainActivity. It builds a background that either greets a remembered account or
 * shows a generic picture, and hands the buttons to the inner LoginObject. LoginObject lays out
 * the provider buttons by app flavor and installed apps, and turns each click into loginByType
 * with a type number. onStart and onStop toggle LoginObject's event-bus registration and the
 * stopped flag that gates the ban dialog. Login events move on to the next screen, ban errors
 * offer an appeal mail, and a static flag carries the language screen's result across recreate().
 */
package chat.meme.inke.activity;

import app.log.Logger2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.MeMeGoTo;
import chat.meme.inke.event.Events;
import chat.meme.inke.fragment.LoginView;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.language.LanguageSettingFragment;
import chat.meme.inke.pay.ui.MyMCoinActivity;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.ShareUtil;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.SpannableBuilder;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.view.dialog.ActionSheetDialog;
import chat.meme.inke.view.MemeToast;

import com.helpshift.support.Support;


import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LoginChooseActivity2 extends BaseActivity {
	public final static int REQUEST_CODE_MAIN = 1001;
	/**
	 * Request code for the language screen; onActivityResult routes every other code to
	 * LoginObject.
	 */
	private final static int REQUEST_CODE_LANGUAGE = 1002;
	/**
	 * Static so it survives recreate(). It is set when the language screen returns OK, then
	 * cleared by the next showLanguageSettingIfNeeded call, so the screen does not reopen right
	 * after recreation.
	 */
	private static boolean languageSettingDone;

	@BindView(R.id.main_container)
	ImageView main_container;
	private Dialog bannedDialog;
	private String bannedMailtoUri;
	/**
	 * Starts true, so ban events that arrive before onStart are ignored.
	 */
	private boolean stopped = true;
	private LoginObject loginObject;

	/**
	 * Picks the background layout. Inflating with a null root leaves the layout params to the
	 * addView call in onCreate.
	 */
	private View createLoginBackground(ViewGroup parent){
		SettingsHandler.LoginInfo loginInfo = SettingsHandler.getLoginInfo();
		String portraitUrl = loginInfo == null ? null : loginInfo.getPortraitURL();
		String nickName = loginInfo == null ? null : loginInfo.getNickName();
		LayoutInflater inflater = LayoutInflater.from(this);
		// The remembered-account layout needs both a non-null portrait URL and a non-empty
		// nickname. For example, a saved nickname with a null URL falls to a generic layout.
		if (portraitUrl != null && !TextUtils.isEmpty(nickName)) {
			FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.login_bg12,null);
			// 将国内国外的前端两个图片移除
			if (AppUtils.isChinaFlavor()) {
				// login_bg12 holds both regional foreground images; China keeps one by removing
				// index 1, and other flavors remove index 2. These indices depend on the child
				// order in that layout.
				frameLayout.removeViewAt(1);
			} else {
				frameLayout.removeViewAt(2);
			}
			return frameLayout;
		}else{
			if (AppUtils.isChinaFlavor()) {
				return (inflater.inflate(R.layout.login_bg_china,null));
			}else{
				return (inflater.inflate(R.layout.login_bg2,null));
			}
		}
	}


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A signed-in non-guest user (uid above 0) skips the chooser. The return after finish()
		// keeps the rest of onCreate from building views, so loginObject stays null in that case.
		if (!LoginSession.isGuest() && LoginSession.getUid() > 0) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			return;
		}
		enableTranslucentStatusBar();
		setContentView(R.layout.activity_choose_login2);
		ButterKnife.bind(this);
		ViewGroup root=(ViewGroup) findViewById(R.id.root_view);
		// The background is added to root before LoginObject is built. initViews finds the
		// China-only buttons through the activity's findViewById, which only sees views already in
		// the hierarchy.
		View bgView=(createLoginBackground(root));
		root.addView(bgView);
		loginObject = new LoginObject(this,bgView);
		// pendingSource is a shared static, so it is set before the trace call that reads it.
		TraceUtils.pendingSource = "full_screen";
		TraceUtils.traceCustomEvent("app_login_window", 0, 0, TraceUtils.pendingSource,
				"", 0, TraceUtils.pendingSource);
		if (!NetworkUtils.isNetworkConnected()) {
			new MemeToast(this, this.getString(R.string.cast_network_state)).show();
		}
		setStatusBarViewEnabled(false);
		MyMCoinActivity.hasPaid = false;
		showLanguageSettingIfNeeded();
	}

	/**
	 * Auto display language setting page for Indian users.
	 */
	private void showLanguageSettingIfNeeded() {
		// Only non-China, non-Japan builds whose country code is IN qualify; every other case
		// clears the flag and returns. A qualifying user's first call opens the language screen.
		// After an OK result and recreate, the flag is true, so that call clears it and skips,
		// giving one prompt per round.
		boolean indian = "IN".equalsIgnoreCase(LocaleUtils.getCountryCode());
		if (!(indian && !AppUtils.isChinaFlavor() && !AppUtils.isJapanFlavor())) {
			languageSettingDone = false;
			return;
		}
		if (languageSettingDone) {
			languageSettingDone = false;
			return;
		}
		MeMeGoTo.startActivityGotoForResult(this, LanguageSettingFragment.class.getName(), REQUEST_CODE_LANGUAGE);
		// The language screen slides in from the bottom, with no exit animation for this activity.
		overridePendingTransition(R.anim.slide_in_bottom,0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The language check runs again on each new intent delivered to this activity.
		showLanguageSettingIfNeeded();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration is paired with onStop, so LoginObject only hears events while the activity
		// is visible.
		loginObject.registerEventBus();
		stopped = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		loginObject.unregisterEventBus();
		stopped = true;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK marks the language step done and recreates the activity. A cancel leaves
		// the flag false, so the next onNewIntent opens the screen again.
		if (requestCode == REQUEST_CODE_LANGUAGE) {
			if (resultCode == RESULT_OK) {
				languageSettingDone = true;
				recreate();
			}
		} else {
			loginObject.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first slides from the full option list back to the remembered-account panel. Only
		// when there is nothing to undo does the activity close.
		if(loginObject != null && loginObject.returnToLoginOptions()) {
			return;
		}
		super.onBackPressed();
	}

	public class LoginObject extends LoginView implements View.OnClickListener {
		@Nullable
		@BindView(R.id.login_container1)
		View login_container1;
		@Nullable
		@BindView(R.id.portrait)
		MeMeDraweeView portrait;
		@Nullable
		@BindView(R.id.tv_nick)
		TextView tv_nick;
		@Nullable
		@BindView(R.id.iv_icon)
		ImageView iv_icon;

		@BindView(R.id.login_container2)
		View login_container2;

		@BindView(R.id.icon_back)
		View icBack;
		@BindView(R.id.login_fb)
		View login_fb;
		@BindView(R.id.login_line)
		View login_line;
		@BindView(R.id.login_wechat)
		View login_wechat;
		@BindView(R.id.login_twitter)
		View login_twitter;
		@BindView(R.id.login_instagram)
		View login_instagram;
		@BindView(R.id.login_phone)
		View login_phone;
		@BindColor(R.color.new_text_sub_color)
		int firstColor;
		@BindColor(R.color.new_main_embellishment_color)
		int secondColor;
		/**
		 * These three are looked up and wired only in the China flavor and stay null otherwise.
		 */
		View loginQq;
		View loginWeibo;
		View moreLogin;
		@BindView(R.id.legal_terms)
		TextView legal_terms;
		@BindView(com.helpshift.R.id.icon_container)
		ConstraintLayout iconContainer;

		/**
		 * Builds the terms line from two coloured spans: the hint text in firstColor, followed by
		 * the link text in secondColor. Both colours must already be bound.
		 */
		private void setupLegalText() {
			String legalHint = activity.getString(R.string.legal_hint);
			String legalLink = activity.getString(R.string.legal_link);
			SpannableBuilder builder = new SpannableBuilder();
			builder.pushSpan(new ForegroundColorSpan(firstColor));
			builder.appendText(legalHint);
			builder.popSpan();
			builder.pushSpan(new ForegroundColorSpan(secondColor));
			builder.appendText(legalLink);
			builder.popSpan();
			legal_terms.setText(builder.build());
		}

		public LoginObject(BaseActivity baseActivity, View view) {
			super(baseActivity, view);
		}

		@Override
		protected void initViews() {
			/*设置条款样式*/
			setupLegalText();
			final Context context = view.getContext();
			// A non-null login_container1 means a remembered account: its panel shows and the full
			// list is hidden. Otherwise the full list shows and back is hidden, since there is no
			// panel to return to.
			if(login_container1 != null){
				login_container2.setVisibility(View.GONE);
				// tv_other_login switches to the full list, while portrait and nickname_container
				// log in again with the saved type.
				int[] views = new int[]{R.id.portrait, R.id.nickname_container, R.id.tv_other_login};
				for (int res : views) {
					login_container1.findViewById(res).setOnClickListener(this);
				}
				SettingsHandler.LoginInfo loginInfo = SettingsHandler.getLoginInfo();
				if(portrait != null) {
					ImageLoader.with(portrait).load(loginInfo.getPortraitURL());
					portrait.setOnClickListener(this);
				}
				if(tv_nick != null) {
					tv_nick.setText(loginInfo.getNickName());
				}
				View nickNameLayout=login_container1.findViewById(R.id.nickname_container);
				nickNameLayout.setOnClickListener(this);
				nickNameLayout.setBackgroundResource(R.drawable.btn_bg_login_long);
				// The saved type picks the icon, using the same numbers onClick passes to
				// loginByType; type 2 also gets the Facebook background. Any other value,
				// including 1, is logged, rewritten to 1 in memory and settings, and shown with
				// the phone icon.
				int loginType = loginInfo.getLoginType();
				if (5 == loginType) {
					iv_icon.setImageResource(R.drawable.login_ic_ins);
				} else if (4 == loginType) {
					iv_icon.setImageResource(R.drawable.login_wechat);
				} else if (6 == loginType) {
					iv_icon.setImageResource(R.drawable.login_line);
				} else if (2 == loginType) {
					nickNameLayout.setBackgroundResource(R.drawable.btn_bg_login_facebook);
					iv_icon.setImageResource(R.drawable.login_facebook);
				} else if (7 == loginType) {
					iv_icon.setImageResource(R.drawable.login_twitter);
				} else if (8 == loginType) {
					iv_icon.setImageResource(R.drawable.login_qq);
				} else if (9 == loginType) {
					iv_icon.setImageResource(R.drawable.login_weibo);
				} else {
					Logger2.e("Unknown LoginType: " + loginType);
					loginInfo.setLoginType(1);
					SettingsHandler.setLoginType(1);
					iv_icon.setImageResource(R.drawable.login_phone);
				}
			}else{
				login_container2.setVisibility(View.VISIBLE);
				icBack.setVisibility(View.GONE);
			}
			// These listeners are set in every flavor. WeChat gets one only when its app is
			// installed, and the China-only buttons are wired just below.
			login_fb.setOnClickListener(this);
			login_phone.setOnClickListener(this);
			icBack.setOnClickListener(this);
			login_instagram.setOnClickListener(this);
			login_twitter.setOnClickListener(this);
			if(AppUtils.isChinaFlavor()) {
				loginQq=LoginChooseActivity2.this.findViewById(R.id.login_qq);
				loginWeibo=LoginChooseActivity2.this.findViewById(R.id.login_weibo);
				moreLogin = LoginChooseActivity2.this.findViewById(R.id.more_login);
				loginQq.setOnClickListener(this);
				loginWeibo.setOnClickListener(this);
				moreLogin.setOnClickListener(this);
				// China flavor hides Twitter, Instagram and Facebook and spreads the phone button
				// in a chain with whichever of WeChat, QQ and Weibo are installed. Each link is
				// set both ways so the chain stays closed from parent left to parent right.
				ConstraintSet set=new ConstraintSet();
				set.clone(iconContainer);
				set.setHorizontalChainStyle(R.id.login_phone,ConstraintSet.CHAIN_SPREAD);
				set.setVisibility(R.id.login_twitter,View.GONE);
				set.setVisibility(R.id.login_instagram,View.GONE);
				set.setVisibility(R.id.login_fb,View.GONE);//facebook
				if (ShareUtil.isWechatInstalled()) {
					login_wechat.setOnClickListener(this);
					set.setVisibility(R.id.login_wechat, View.VISIBLE);
					set.connect(R.id.login_wechat, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
					// 微信和手机如果都有就紧紧挨着
					set.connect(R.id.login_wechat, ConstraintSet.RIGHT, R.id.login_phone, ConstraintSet.LEFT);
					//左边画线连接
					set.connect(R.id.login_phone, ConstraintSet.LEFT, R.id.login_wechat, ConstraintSet.RIGHT);
				} else {
					set.setVisibility(R.id.login_wechat, View.GONE);
					set.connect(R.id.login_phone, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
				}
				// With both QQ and Weibo the row is phone, QQ, Weibo, then the parent's right
				// edge. With only one, that one links straight to phone; with neither, phone
				// anchors to the right edge.
				if (ShareUtil.isQqInstalled() && ShareUtil.isWeiboInstalled()) {
					set.setVisibility(R.id.login_qq, View.VISIBLE);
					set.setVisibility(R.id.login_weibo, View.VISIBLE);
					//qq在手机的右边相接，qq和微博相接
					set.connect(R.id.login_phone, ConstraintSet.RIGHT, R.id.login_qq, ConstraintSet.LEFT);
					set.connect(R.id.login_qq, ConstraintSet.LEFT, R.id.login_phone, ConstraintSet.RIGHT);
					set.connect(R.id.login_qq, ConstraintSet.RIGHT, R.id.login_weibo, ConstraintSet.LEFT);
					set.connect(R.id.login_weibo, ConstraintSet.LEFT, R.id.login_qq, ConstraintSet.RIGHT);
					set.connect(R.id.login_weibo, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
				} else if(ShareUtil.isWeiboInstalled()){
					set.setVisibility(R.id.login_weibo, View.VISIBLE);
					set.setVisibility(R.id.login_qq, View.GONE);
					set.connect(R.id.login_phone, ConstraintSet.RIGHT, R.id.login_weibo, ConstraintSet.LEFT);
					set.connect(R.id.login_weibo, ConstraintSet.LEFT, R.id.login_phone, ConstraintSet.RIGHT);
					set.connect(R.id.login_weibo, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
				} else if(ShareUtil.isQqInstalled()) {
					set.setVisibility(R.id.login_qq, View.VISIBLE);
					set.setVisibility(R.id.login_weibo, View.GONE);
					set.connect(R.id.login_phone, ConstraintSet.RIGHT, R.id.login_qq, ConstraintSet.LEFT);
					set.connect(R.id.login_qq, ConstraintSet.LEFT, R.id.login_phone, ConstraintSet.RIGHT);
					set.connect(R.id.login_qq, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
				} else {
					set.setVisibility(R.id.login_qq, View.GONE);
					set.setVisibility(R.id.login_weibo, View.GONE);
					set.connect(R.id.login_phone, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
				}
				// The edits only take effect here, after every visibility and link is set.
				set.applyTo(iconContainer);
			} else {
				// Other flavors hide QQ and Weibo and pack a chain of line, twitter, wechat,
				// instagram and phone from left to right.
				ConstraintSet set=new ConstraintSet();
				set.clone(iconContainer);
				// qq隐藏
				set.setVisibility(R.id.login_qq,View.GONE);
				set.setVisibility(R.id.login_weibo,View.GONE);
				set.setHorizontalChainStyle(R.id.login_line,ConstraintSet.CHAIN_PACKED);
				set.connect(R.id.login_line, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
				set.connect(R.id.login_line, ConstraintSet.RIGHT, R.id.login_twitter, ConstraintSet.LEFT);
				set.connect(R.id.login_twitter,ConstraintSet.LEFT,R.id.login_line, ConstraintSet.RIGHT);
				set.connect(R.id.login_twitter,ConstraintSet.RIGHT,R.id.login_wechat, ConstraintSet.LEFT);
				set.connect(R.id.login_instagram,ConstraintSet.LEFT,R.id.login_wechat, ConstraintSet.RIGHT);
				set.connect(R.id.login_instagram,ConstraintSet.RIGHT,R.id.login_phone, ConstraintSet.LEFT);
				set.connect(R.id.login_phone, ConstraintSet.LEFT, R.id.login_instagram, ConstraintSet.RIGHT);
				set.connect(R.id.login_phone, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
				// WeChat shows only when installed and not in the Japan flavor. When it is gone,
				// twitter and instagram are linked to each other to close its gap in the chain.
				if (ShareUtil.isWechatInstalled() && !AppUtils.isJapanFlavor()) {
					login_wechat.setOnClickListener(this);
					set.setVisibility(R.id.login_wechat,View.VISIBLE);
					// 两边的按钮与微信挨着一起放置
					set.connect(R.id.login_wechat, ConstraintSet.LEFT, R.id.login_twitter, ConstraintSet.RIGHT);
					set.connect(R.id.login_wechat, ConstraintSet.RIGHT, R.id.login_instagram, ConstraintSet.LEFT);
				}else{
					set.setVisibility(R.id.login_wechat,View.GONE);
					set.connect(R.id.login_twitter, ConstraintSet.RIGHT, R.id.login_instagram, ConstraintSet.LEFT);
					set.connect(R.id.login_instagram, ConstraintSet.LEFT, R.id.login_twitter, ConstraintSet.RIGHT);
				}
				set.applyTo(iconContainer);
				// Clears login_line's left margin, so the first button of the packed chain carries
				// no extra offset.
				ConstraintLayout.LayoutParams lp=(ConstraintLayout.LayoutParams)login_line.getLayoutParams();
				lp.leftMargin=0;
				login_line.setLayoutParams(lp);
			}
			login_line.setOnClickListener(this);
			// legal_terms is looked up under login_container2, so it must sit inside that
			// container or the lookup returns null.
			int[] views = new int[]{R.id.legal_terms};
			for (int res : views) {
				login_container2.findViewById(res).setOnClickListener(this);
			}
		}

		@Override
		public void onClick(View v) {
			// While offline, every click is dropped with a toast, so no login starts without a
			// network.
			if(v==null||v.getContext()==null){
				return;
			}
			Context context=v.getContext();
			if(!NetworkUtils.isNetworkConnected()){
				new MemeToast(context, context.getString(R.string.cast_network_state)).show();
				return;
			}
			int id = v.getId();
			// The visibility changes come before the animations, so the final panel state holds
			// once they end.
			if (R.id.tv_other_login == id) {
				Animation inAnim = AnimationUtils.loadAnimation(context, R.anim.hs__slide_in_from_right);
				Animation outAnim = AnimationUtils.loadAnimation(context, R.anim.hs__slide_out_to_left);
				login_container1.setVisibility(View.GONE);
				login_container2.setVisibility(View.VISIBLE);
				login_container1.startAnimation(outAnim);
				login_container2.startAnimation(inAnim);
			} else if (R.id.login_line == id) {
				loginByType(6);
			} else if (R.id.login_wechat == id) {
				loginByType(4);
			} else if (R.id.login_fb == id) {
				loginByType(2);
			} else if (R.id.login_phone == id) {
				loginByType(1);
			} else if (R.id.login_instagram == id) {
				loginByType(5);
			} else if (R.id.login_twitter == id) {
				loginByType(7);
			} else if(R.id.login_qq==id){
				loginByType(8);
			} else if(R.id.login_weibo==id) {
				loginByType(9);
			}
			else if (portrait == v || R.id.nickname_container == id) {
				SettingsHandler.LoginInfo loginInfo = SettingsHandler.getLoginInfo();
				if (loginInfo == null)
					return;
				int loginType = loginInfo.getLoginType();
				if (5 == loginType
						|| 4 == loginType
						|| 6 == loginType
						|| 1 == loginType
						|| 9 == loginType
						|| 8 == loginType
						|| 2 == loginType
						|| 7 == loginType
						) {
					loginByType(loginType);
				}
			} else if (R.id.legal_terms == id) {
				try {
					// Opens one help-center FAQ through the Helpshift support SDK. Any exception
					// is printed and swallowed, so a failure does not end the click with a crash.
					Support.showSingleFAQ(activity, "5287");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (R.id.icon_back == id) {
				returnToLoginOptions();
			}else if (R.id.more_login == id) {
				// The China flavor's more button offers Twitter and Facebook, whose own buttons
				// are hidden there, through an action sheet that reuses types 7 and 2.
				String loginByFacebook = context.getResources().getString(R.string.login_facebook);
				String loginByTwitter = context.getResources().getString(R.string.twitter_login);
				new ActionSheetDialog(context).create()
						.setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.addItem(loginByTwitter, ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {

									@Override
									public void onClick(int which) {
										loginByType(7);
									}
								})
						.addItem(loginByFacebook, ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {

									@Override
									public void onClick(int which) {
										loginByType(2);
									}
								})
						.show();

			}
		}

		/**
		 * Returns true only when the remembered-account panel exists and is hidden, after sliding
		 * it back in. False tells onBackPressed to fall through to the default behavior.
		 */
		boolean returnToLoginOptions() {
			View newView =login_container1;
			Context context = view.getContext();
			if(newView != null && newView.getVisibility() != View.VISIBLE) {
				Animation inAnim = AnimationUtils.loadAnimation(context, R.anim.hs__slide_in_from_left);
				Animation outAnim = AnimationUtils.loadAnimation(context, R.anim.hs__slide_out_to_right);
				login_container1.setVisibility(View.VISIBLE);
				login_container2.setVisibility(View.GONE);
				login_container1.startAnimation(inAnim);
				login_container2.startAnimation(outAnim);
				return true;
			}
			return false;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLogout(Events.LogoutEvent event) {

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLogin(Events.LoginEvent event) {
		// A null response ends here without leaving the chooser.
		if (event.response == null) {
			return;
		}
		// A new non-guest user goes to RecommendPerformersActivity. Everyone else goes to
		// MainActivity unless the saved info asks to show the chooser; that case returns before
		// finish(), so the chooser stays open.
		if (LoginSession.isNewUser() && !LoginSession.isGuest()) {
			Intent intent = new Intent(this, RecommendPerformersActivity.class);
			startActivity(intent);
		} else {
			SettingsHandler.LoginInfo loginInfo = SettingsHandler.getLoginInfo();
			if (loginInfo != null && loginInfo.isShowChooseLogin()) {
				return;
			}
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
		}
		finish();
	}

	@SuppressWarnings({"ThrowableResultOfMethodCallIgnored", "unused"})
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBannedEvent(Events.ErrorEvent event) {
		// Events are ignored while stopped, so the dialog only appears on a visible activity.
		if (stopped) return;

		String email = null;
		long uid = 0;
		// The error message is parsed as JSON for uid and appealMail. A failure keeps whatever was
		// read before it, e.g. a missing appealMail keeps the uid with a null email, and the
		// fallback below covers the null.
		try {
			JSONObject param = new JSONObject(event.error.getErrorMessage());
			uid = param.getLong("uid");
			email = param.getString("appealMail");
			try {
				param.getLong("remain");
			} catch (Exception e) {
			}
		} catch (Exception e) {
		}

		// Normalizes to a mailto link: an empty email gets a default address, and a bare address
		// gets the mailto: prefix.
		if (TextUtils.isEmpty(email)) {
			email = "mailto:customer_service@app.example";
		} else if (!email.startsWith("mailto:")) {
			email = "mailto:" + email;
		}

		// The subject ends with the uid, which is 0 when parsing failed.
		String subject = getString(R.string.accout_appeal) + " " + uid;
		String body = String.format("MeMe ID: %d\nVersion: %s (%d)",
				uid, "3.0.0", 718);
		// Uri.encode percent-encodes, so spaces become %20.
		bannedMailtoUri = email + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body);

		// The dialog is built once and reshown for later events. Its listener reads the mail link
		// of the latest event.
		if (bannedDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int button) {
					// Only the positive button opens the mail app; failures such as no matching
					// activity are swallowed.
					if (button == AlertDialog.BUTTON_POSITIVE) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(bannedMailtoUri));
							startActivity(intent);
						} catch (Exception e) {
						}
					}
				}
			};
			builder.setTitle(null)
					.setMessage(R.string.accout_ban)
					.setPositiveButton(R.string.accout_ban1, listener)
					.setNegativeButton(android.R.string.ok, null);
			// show() both creates and displays the dialog and returns it. The negative button has
			// no listener and just closes it.
			bannedDialog = builder.show();
		} else {
			bannedDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Traces a foreground event on each resume, passing the launching intent's msgid extra,
		// which is null when absent.
		TraceUtils.traceCustomEventWithItems("app_enter_foreground", 0, 0,
				"notification", "", 0,
				getIntent().getStringExtra("msgid"), "", "",
				"", "", "", "", "",
				"", "", "", 0,
				0, 0, 0, 0);
	}
}
