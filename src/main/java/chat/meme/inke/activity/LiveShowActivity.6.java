package chat.meme.inke.activity;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.adapter.ViewersAdapter2;
import chat.meme.inke.agent.AgentLiveControlManager;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.bean.GrabRedEnvelopeInfo;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.NetworkReport;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.request.TickUserOutReq;
import chat.meme.inke.bean.response.GetLiveRoomListEventResponse;
import chat.meme.inke.bean.response.PollRedEventResponse;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.cache.AudienceListCache;
import chat.meme.inke.cache.ReactionMessageCache;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.RumMonitor;
import chat.meme.inke.holder.ActPagerHolder;
import chat.meme.inke.hq.UrlParamAppender;
import chat.meme.inke.manager.NiceLiveRoomActManager;
import chat.meme.inke.manager.RedEnvelope2Manager;
import chat.meme.inke.manager.RedEnvelopeManager;
import chat.meme.inke.manager.ShareBottomViewManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.social_platform.ShareResultCallback;
import chat.meme.inke.utils.ShareUtil;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.logagent.LogAgent;
import chat.meme.inke.view.GradientRampProgressBar;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.view.ReactionView;
import chat.meme.inke.view.dialog.UserInfoDialog;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.github.sahasbhop.apngview.ApngDrawable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * 直播间基类 观众端跟主播端的公共部分
 */
public abstract class LiveShowActivity extends BaseActivity implements LiveShowInterface, TranslateURLThread
	.OnURLTranslatedListener,
		ILiveControlCallback, AudienceListCache.AudienceListener, ReactionMessageCache.MessageConsumer,
		NiceLiveRoomActManager.OnLoadingListener, RedEnvelope2Manager.OnRedEnvelope2StatusChangeListener,
		RedEnvelopeManager
				.OnRedEnvelopeStatusChangeListener,
		TextRTMManager.KickoutListener, ShareResultCallback {
	/**
	 * Static, so the value is shared by every live room instance.
	 */
	public static boolean extraViewEnabled = false;
	protected AgentLiveControlManager agentManager;
	protected UserInfoDialog userInfoDialog;
	protected boolean agentAlertShown = false;
	protected StreamInfo streamInfo;
	protected boolean isWishTaskActive = false;
	protected long streamId;
	/**
	 * 用于保存本次直播间所有公共活动 view 的记录
	 */
	public Map<GetLiveRoomListEventResponse.RoomActPosition, ActPagerHolder> roomActHolders = new HashMap<>();
	public ViewersAdapter2 viewersAdapter;
	public StreamFeed streamFeed;
	protected RedEnvelopeManager redEnvelopeManager;
	// 直播模式
	public int currentRoomType;

	@BindView(R.id.reaction_view)
	ReactionView reactionView;
	RelativeLayout performerRootLayout;
	GradientRampProgressBar progressBar;
	TextView progressText;
	ImageView redEnvelopeIcon;
	ImageView avatarImage;
	ImageView envelopeGlowRight;
	ImageView envelopeGrabIcon;
	RelativeLayout redEnvelopeLayout;
	RelativeLayout pkLayout;
	RelativeLayout grabLayout;
	RelativeLayout amountPanel;
	ImageView envelopeImage;
	View envelopeButton;
	ImageView currencyIcon;
	ImageView animImage;
	TextView countdownText;
	TextView amountText;
	ValueAnimator countdownAnimator;
	ApngDrawable apngDrawableLeft;
	ApngDrawable apngDrawableRight;
	ApngDrawable apngDrawableCenter;
	ApngDrawable apngDrawableBottom;
	protected String exitSource = "";
	LoginAction pendingLoginAction = LoginAction.DEFAULT;
	private CallbackManager callbackManager = null;

	protected void kickUser(UserInfo userInfo) {
		if (userInfo == null) {
			return;
		}
		// Exceptions thrown while building or subscribing are swallowed, so such a failure shows
		// no toast.
		try {
			FpnnClient.getInstance().kickUserOutLiveRoom(new
					FpnnSecureRequest<TickUserOutReq>(new TickUserOutReq
					(RtmHandler.getCurrentStreamId(), userInfo.getUid()))).subscribeOn(Schedulers.io()).observeOn
							(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<Object>(this) {
				@Override
				public void onError(Throwable e) {
					super.onError(e);
					Context context = LiveShowActivity.this;
					// Code 100014 gets its own message; every other error shows the generic
					// failure toast.
					if (errorStatus.getCode() == 100014) {
						new MemeToast(context, context.getString(R.string.operation_failed)).show();
					} else {
						new MemeToast(context, context.getString(R.string.op_failed)).show();
					}
				}

				@Override
				public void onNext(Object result) {
					super.onNext(result);
					Context context = LiveShowActivity.this;
					new MemeToast(context, context.getString(R.string.op_ok)).show();
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Uses streamInfo on the cast side and streamFeed otherwise. If that object is null, the URL
	 * comes back unchanged. The parameter is joined with "&", so the input must already carry a
	 * query part.
	 */
	private String appendLiveRoomType(String urlString) {
		if (isCast()) {
			if (streamInfo == null) {
				return urlString;
			}
			urlString = urlString + ("&liveRoomType=" + streamInfo.newLiveRoomType);
		} else {
			if (streamFeed == null) {
				return urlString;
			}
			urlString = urlString + ("&liveRoomType=" + streamFeed.newLiveRoomType);
		}
		return urlString;
	}

	private void shareToFacebook(final StreamInfo streamInfo) {
		Timber.d("check publish permission, try to get it");
		final Collection<String> permissions = new ArrayList<>();
		// Must run before callbackManager is passed on, or null would be handed over.
		initCallbackManager();
		Timber.d("share url: " + streamInfo.getShareUrl());
		permissions.add("publish_actions");
		// Asks for publish_actions first. If it is granted, the link is posted directly; otherwise
		// it falls back to the share dialog. Cancel and error are only logged.
		ShareUtil.loginFacebookWithPermissions(LiveShowActivity.this, permissions,
				callbackManager, new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult result) {
						Timber.d("request permission returned");
						if (ShareUtil.hasFacebookPermission("publish_actions")) {
							postToFacebook(streamInfo);
						} else {
							shareWithDialog(streamInfo);
						}
					}

					@Override
					public void onCancel() {
						Timber.d("request permission cancelled");
					}

					@Override
					public void onError(FacebookException error) {
						Timber.d("request permission error = %s", error.getLocalizedMessage());
					}
                });
	}

	private void shareWithDialog(final StreamInfo streamInfo) {
		Timber.d("has no publish permission, share with dialog");
		initCallbackManager();
		ShareUtil.shareFacebookLink(this, null, null, appendLiveRoomType(UrlParamAppender
				.appendChannel(streamInfo.getShareUrl())), null, null,
				null, callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onCancel() {
				Timber.d("share cancelled");
			}

			@Override
			public void onError(FacebookException error) {
				try {
					new MemeToast(LiveShowActivity.this, error.getLocalizedMessage()).show();
					Timber.e("facebook shared failed : %s", error.getMessage());
				} catch (Exception e) {
				}
			}

			@Override
			public void onSuccess(Sharer.Result result) {
				Timber.d("share success");
				try {

					// The in-room share message is sent only when extraViewEnabled is off. The
					// toast and success report are sent either way.
					if (!extraViewEnabled) {
						sendShareMessage("Facebook", ShareBottomViewManager.ShareDestination.Facebook);
					}
					new MemeToast(getApplicationContext(),
							getString(R.string.share_success)).show();

					ShareUtil.reportShareSuccess(0, "Facebook");
					logShareSuccess("fb");
				} catch (Exception e) {
				}
			}
		});
	}

	private void postToFacebook(final StreamInfo streamInfo) {
		Timber.d("has publish permission, post directly");
		ShareUtil.shareFacebookUrl(appendLiveRoomType(UrlParamAppender
				.appendChannel(streamInfo.getShareUrl())), new FacebookCallback<Sharer.Result>() {
			@Override
			public void onCancel() {
				Timber.d("publish cancelled");
			}

			@Override
			public void onError(FacebookException error) {
				try {
					new MemeToast(LiveShowActivity.this, error.getLocalizedMessage()).show();
					Timber.e("facebook post failed : %s", error.getMessage());
				} catch (Exception e) {
				}
			}

			@Override
			public void onSuccess(Sharer.Result result) {
				Timber.d("publish success");
				try {
					if (!extraViewEnabled) {
						sendShareMessage("Facebook", ShareBottomViewManager.ShareDestination.Facebook);
					}
					new MemeToast(getApplicationContext(),
							getString(R.string.share_success)).show();

					ShareUtil.reportShareSuccess(0, "Facebook");
					logShareSuccess("fb");
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Created once and reused by both the login flow and the dialog share flow.
	 */
	private void initCallbackManager() {
		if (callbackManager == null)
			callbackManager = ShareUtil.createCallbackManager();
	}

	public void requestLogin(final LoginAction action) {
		// Stored before the login screen starts so the action is known when login returns.
		pendingLoginAction = action;
		// FOLLOW_CAST and FOLLOW_USER both map to "follow". DEFAULT and any other action map to
		// "live_room_auto".
		runOnUiThread(() -> LoginActivity.startLoginChooser(this, action == LoginAction.FOLLOW_CAST ? "follow" : action == LoginAction.FOLLOW_USER ? "follow" : action == LoginAction.SEND_GIFT ? "gift" : action == LoginAction.SEND_MSG ? "chat" : action == LoginAction.SEND_LIKE ? "like" : "live_room_auto"));
		isWishTaskActive = true;

	}

	protected void reportNetwork(NetworkReport info) {
		// Added before toString so the length given to the trace includes the stream id.
		info.addExtraData("streamId", Long.toString(streamId));
		SimpleSubscriber subscriber = new SimpleSubscriber<>(this);
		subscriber.setRumObject(RumMonitor.startTrace("Java reportEvent rest/network/report",
				info.toString().length()));
		// The request is tied to ON_DESTROY.
		addSubscription(ConfigClient.getInstance().reportEvent(info).subscribeOn(Schedulers.io())
                        .subscribe(subscriber), BaseActivity.LifeCycleEvent.ON_DESTROY);
	}

	public static void logEvent(String event, String param1, String param2, long target, String param3) {
		TraceUtils.traceCustomEvent(event, RtmHandler.getHostId(), RtmHandler.getCurrentStreamId(), param1, param2,
				target, param3);
	}

	// 关闭直播间
	@OnClick(R.id.left_container)
	public void goBack() {
		setExitSource("goBack");
		releaseResources();
		finish();
	}

	protected void setExitSource(String exitSource) {
		// Empty or null values are ignored, so the first non-empty source set is replaced only by
		// another non-empty one.
		if (!TextUtils.isEmpty(exitSource)) {
			this.exitSource = exitSource;
		}
	}

	public void setRightImageClickListener(DialogInterface.OnClickListener listener) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		if (extraViewEnabled) {
			alert.setTitle(R.string.app_name).setMessage(R.string.sure_exit_cast);
		} else {
			// 如果是多人直播间 提示语不一样
			if (streamFeed != null && (streamFeed.isGroupChatRoom() || streamFeed.isGroupVideoRoom
					())) {
				alert.setTitle(R.string.app_name).setMessage(R.string.multi_hangout1);
			} else {
				alert.setTitle(R.string.app_name).setMessage(R.string.sure_exit_audience);
			}
		}
		// The same listener gets both buttons, so it has to tell OK from cancel by the button it
		// receives.
		alert.setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R
				.string.cancel, listener).show();
	}

	/**
	 * Only reports the stop with finish code 0; it does not finish the activity.
	 */
	protected void finishWithStatus(String status) {
		reportStop(status, 0);
	}

	protected void reportStop(String status, long finish_code) {
		// An empty or null status reports nothing.
		if (TextUtils.isEmpty(status)) {
			return;
		}
		// The event name depends on whether this is a CastActivity.
		final boolean isCast = this instanceof CastActivity;
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("status", status);
		paramsMap.put("finish-code", String.valueOf(finish_code));
		paramsMap.put("stream-id", String.valueOf(getStreamFeedId()));
		String action = isCast ? "actor.biz.stop" : "aud.biz.stop";
		LogAgent.getInstance().reportEvent(action, paramsMap, null);

	}

	/**
	 * 跳转到最底部按钮
	 */
	@Nullable
	@OnClick(R.id.show_more_msg)
	public void onShowMoreMsgClick() {
		reactionView.scrollToBottom();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void OnEvent(Events.MedalEvent event) {
		if (event == null) {
			return;
		}
		// A medal event for the host reloads the room. All events are still passed on to the
		// adapter and the dialog.
		if (event.uid == RtmHandler.getHostId()) {
			onRoomLoaded();
		}

		if (viewersAdapter != null) {
			viewersAdapter.onMedalInfo(event);
		}
		// The open dialog is refreshed only when its user's medal id matches the event.
		if (userInfoDialog != null && userInfoDialog.isShowing() && userInfoDialog.getUserInfo() != null && userInfoDialog.getUserInfo().getMedalId() == event.id) {
			userInfoDialog.updateMedal();
		}
	}

	@Override
	public void onGetAgents() {
		// agentManager must be set before this callback arrives.
		agentAlertShown = agentManager.isAgent(LoginSession.getUid());
	}

	@Override
	public void onAgentOk() {
		runOnUiThread(() -> {
			// Skipped once the activity is finishing.
			if (isFinishing()) {
				return;
			}
			if (viewersAdapter != null) {
				try {
					viewersAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
			if (userInfoDialog != null && userInfoDialog.isShowing()) {
				userInfoDialog.updateAgentIcon();
			}
		});
	}

	@Override
	public ILiveControlManager getLiveControlManger() {
		return agentManager;
	}

	// 公共活动监听器
	@Override
	public void onRedEnvelopeAvailable(boolean status, LiveRoomActBean actBean) {
		Timber.e("LiveRoomActBean onRedEnvelopeAvailable");
		if (status) {
			// Replaces any earlier manager on each available call. Needs streamInfo and the
			// logged-in user's info to be present. Polling starts only for the REDENVELOPE
			// activity code.
			redEnvelopeManager = new RedEnvelopeManager(this, streamId, streamInfo.getUid(), PersonalInfoHandler
					.getUserInfo().getUid(), actBean.roomActPostion());

			if (actBean.activityCode() == GetLiveRoomListEventResponse.ActivityCode.REDENVELOPE) {
				redEnvelopeManager.startPolling();
			}
		}
	}

	// 公共活动监听器
	@Override
	public void onRedEnvelopeStop(boolean status) {
		if (status) {
			onNativeRedEnvelopeClose();
		}
	}

	@Override
	public void onNativeRedEnvelopeStart(boolean status, PollRedEventResponse.PollRedEventData eventData) {
		Timber.e("onNativeRedEnvelopeStart, %d , %b", eventData.getMaxPoint(), status);
		// 布局不存在的时候 返回
		if (getRedEnvelopeNativeView(eventData.getMaxPoint(), 1) == null) {
			return;
		}

		if (status) {
			// 恢复初始化视图
			setRedEnvelopeVisible(false, 1);
			progressBar.setVisibility(View.VISIBLE);
			// 进度文本
			progressText.setVisibility(View.VISIBLE);
			// 设置最大进度
			progressBar.setMaxCount(eventData.getMaxPoint());
			progressBar.setCurrentCount(Math.min(eventData.getCurrentPoints(), eventData.getMaxPoint()));
			playCoinAnim(avatarImage);
		}

		// 进度刷新
		if (progressBar.getCurrentCount() < Math.min(eventData.getCurrentPoints(), eventData.getMaxPoint())) {
			playUpdateAnim(envelopeGlowRight);
			progressBar.setCurrentCount(Math.min(eventData.getCurrentPoints(), eventData.getMaxPoint()));

		}

		// 进度文本改变 取最小
		progressText.setText(String.valueOf(Math.min(eventData.getCurrentPoints(), eventData.getMaxPoint())) + "/ " +
				String.valueOf(eventData.getMaxPoint()));
		setRedEnvelopeViewVisible(true);
	}

	/**
	 * @param status    状态
	 * @param countdown 倒计时
	 */
	@Override
	public void onNativeRedEnvelopeStartGrabbing(boolean status, int countdown) {
		// Without the open layout neither the grab state nor the countdown is touched.
		if (!checkRedEnvelopeOpenLayout(1, null)) {
			return;
		}
		if (status) {
			// The returned layout is not used here.
			getRedEnvelopeNativeView(redEnvelopeManager.getMaxPoint(), 1);
			playBoomAnim(envelopeGrabIcon);
			// 抢红包字样
			showGrabbingRedEnvelope();
		}
		// 抢到的倒计时
		countdownText.setText(countdown + "s");
	}

	@Override
	public void onNativeRedEnvelopeClose() {
		// 移除本地红包
		Timber.e("onNativeRedEnvelopeClose");

		// All view work is posted to the UI thread. A missing manager or position means there is
		// nothing to tear down.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (redEnvelopeManager == null || redEnvelopeManager.getRoomActPosition() == null) {
						return;
					}
					redEnvelopeManager.releaseTimers();
					performerRootLayout.removeAllViews();
					performerRootLayout.setOnClickListener(null);
					ViewGroup.LayoutParams layoutParamsA = new ViewGroup
							.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
							.MATCH_PARENT);
					// If no holder is registered for this position, the exception is caught and
					// logged below.
					ActPagerHolder actPagerHolder = roomActHolders.get(redEnvelopeManager.getRoomActPosition());
					// 用新的占位 ViewStub 替换掉红包布局
					ViewStub viewStubA = new ViewStub(LiveShowActivity.this);
					viewStubA.setLayoutParams(layoutParamsA);
					viewStubA.setInflatedId(actPagerHolder.inflatedId);
					actPagerHolder.viewStub = viewStubA;
					performerRootLayout.addView(viewStubA);
					if (countdownAnimator != null && countdownAnimator.isRunning()) {
						countdownAnimator.end();
					}
					setRedEnvelopeVisible(false, 1);
					// Cleared only after the stub is added, since the stub must go into this
					// layout.
					performerRootLayout = null;
					// All four drawables are stopped and dropped together with the layout.
					if (apngDrawableLeft != null) {
						apngDrawableLeft.stop();
						apngDrawableLeft = null;
					}
					if (apngDrawableRight != null) {
						apngDrawableRight.stop();
						apngDrawableRight = null;
					}

					if (apngDrawableCenter != null) {
						apngDrawableCenter.stop();
						apngDrawableCenter = null;
					}
					if (apngDrawableBottom != null) {
						apngDrawableBottom.stop();
						apngDrawableBottom = null;
					}
				} catch (Exception e) {
					Timber.e(e);
				}
			}
		});

	}

	/**
	 * @param win    抢红包结果
	 * @param amount 为 1 时播放开红包动画
	 */
	@Override
	public void onNativeGrabedRedEnvelope(GrabRedEnvelopeInfo win, int amount) {
		Timber.e("onNativeGrabedRedEnvelope");
		if (win.isWin()) {
			GrabRedEnvelopeInfo.ResultCode code = win.getCode();
			// A win with no result code shows nothing and sends no trace.
			if (code == null) {
				return;
			}
			switch (code) {
				case EXPERIENCE:
					showExpRedEnvelope(win.getAmount(), amount);
					TraceUtils.traceCustomEvent("redpacket_grab", streamInfo.getUid(), streamInfo.getStreamId
							(), "notification", win.getEnvelopeId(), win.getAmount(), win.getCode().toString());
					break;
				case MCOIN:
					showMcoinRedEnvelope(win.getAmount(), amount);
					TraceUtils.traceCustomEvent("redpacket_grab", streamInfo.getUid(), streamInfo.getStreamId
							(), "notification", win.getEnvelopeId(), win.getAmount(), win.getCode().toString());
					break;
				case VCURRENCY:
					showHeartRedEnvelope(win.getAmount(), amount);
					TraceUtils.traceCustomEvent("redpacket_grab", streamInfo.getUid(), streamInfo.getStreamId
							(), "notification", win.getEnvelopeId(), win.getAmount(), win.getCode().toString());
					break;
				// Unknown codes are treated like a loss: no-win view, amount 0 and "no win" in the
				// trace.
				default:
					showRedEnvelopeNoWin();
					TraceUtils.traceCustomEvent("redpacket_grab", streamInfo.getUid(), streamInfo.getStreamId
							(), "notification", win.getEnvelopeId(), 0, "no win");
					break;
			}
		} else {
			showRedEnvelopeNoWin();
			TraceUtils.traceCustomEvent("redpacket_grab", streamInfo.getUid(), streamInfo.getStreamId
					(), "notification", win.getEnvelopeId(), 0, "no win");
		}

	}

	@Override
	public void onNativeRedEnvelopeCooling(boolean status) {
		if (status) {
			setRedEnvelopeVisible(false, 1);
			if (countdownAnimator != null && countdownAnimator.isRunning()) {
				countdownAnimator.end();
			}
			// Needs redEnvelopeManager to be set. The envelope is hidden and the countdown ended
			// before this check, even if the layout is missing.
			RelativeLayout redLayout = getRedEnvelopeNativeView(redEnvelopeManager.getMaxPoint(), 1);
			if (redLayout == null) {
				return;
			}
			if (apngDrawableLeft != null) {
				apngDrawableLeft.stop();
			}
			// 进度组设置不可见
			avatarImage.setVisibility(View.INVISIBLE);
			envelopeGlowRight.setVisibility(View.INVISIBLE);
			envelopeGrabIcon.setVisibility(View.INVISIBLE);
			// 红包图标变为 cooling
			redEnvelopeIcon.setImageResource(R.drawable.ic_red_n);
			redEnvelopeIcon.setVisibility(View.VISIBLE);
			// 进度条隐藏
			progressBar.setVisibility(View.INVISIBLE);
			progressText.setVisibility(View.INVISIBLE);
			setRedEnvelopeViewVisible(true);
		}
	}

	// 用户没有抽到奖
	private void showRedEnvelopeNoWin() {
		toggleOpenAnim(animImage, false);
		grabLayout.setVisibility(View.VISIBLE);
		// Only room types 0 and 1 change the image; any other type keeps the previous one.
		if (currentRoomType == 0) {
			envelopeImage.setImageResource(R.drawable.bg_red_envelope_getnon);
		} else if (currentRoomType == 1) {
			envelopeImage.setImageResource(R.drawable.pk_red_null);
		}
		envelopeButton.setClickable(false);
		countdownText.setVisibility(View.INVISIBLE);
		amountPanel.setVisibility(View.INVISIBLE);
	}

	private void showMcoinRedEnvelope(int mcoin, int gradOrOpen) {
		// 1 是抢开
		if (gradOrOpen == 1) {
			toggleOpenAnim(animImage, true);
		}
		amountText.setText(String.valueOf(mcoin));
		envelopeImage.setImageResource(R.drawable.bg_red_envelope_get_mcoin);
		envelopeButton.setClickable(false);
		countdownText.setVisibility(View.INVISIBLE);
		currencyIcon.setImageResource(R.drawable.ic_redenvelope_mbean);
		amountPanel.setVisibility(View.VISIBLE);
		grabLayout.setVisibility(View.INVISIBLE);
	}

	private void showExpRedEnvelope(int exp, int gradOrOpen) {
		// 1 是抢开
		if (gradOrOpen == 1) {
			toggleOpenAnim(animImage, true);
		}
		amountText.setText(String.valueOf(exp));
		envelopeImage.setImageResource(R.drawable.bg_red_envelope_get_exp);
		envelopeButton.setClickable(false);
		countdownText.setVisibility(View.INVISIBLE);
		currencyIcon.setImageResource(R.drawable.ic_redenvelope_exp);
		amountPanel.setVisibility(View.VISIBLE);
		grabLayout.setVisibility(View.INVISIBLE);
	}

	private void showHeartRedEnvelope(int hearthAmount, int gradOrOpen) {
		// 1 是抢开
		if (gradOrOpen == 1) {
			toggleOpenAnim(animImage, true);
		}
		amountText.setText(String.valueOf(hearthAmount));
		if (currentRoomType == 0) {
			envelopeImage.setImageResource(R.drawable.bg_red_envelope_get_heart);
		} else if (currentRoomType == 1) {
			envelopeImage.setImageResource(R.drawable.pk_red_result_heart);
		}
		envelopeButton.setClickable(false);
		countdownText.setVisibility(View.INVISIBLE);
		currencyIcon.setImageResource(R.drawable.ic_redenvelope_heart);
		amountPanel.setVisibility(View.VISIBLE);
		grabLayout.setVisibility(View.INVISIBLE);
	}

	// 开始抢红包
	private void showGrabbingRedEnvelope() {
		// 倒计时文字开始出现
		countdownText.setVisibility(View.VISIBLE);
		// 图片变为 抽红包
		envelopeImage.setImageResource(R.drawable.image_grabbing_red_envelope);
		// 按钮点击
		envelopeButton.setClickable(true);
		envelopeImage.setVisibility(View.VISIBLE);
		// 领取隐藏
		if (grabLayout != null) {
			grabLayout.setVisibility(View.INVISIBLE);
		}
		// 数量隐藏
		if (amountPanel != null) {
			amountPanel.setVisibility(View.INVISIBLE);
		}
		// The open animation is toggled before animImage is hidden.
		toggleOpenAnim(animImage, true);
		if (pkLayout != null) {
			pkLayout.setVisibility(View.INVISIBLE);
		}
		if (animImage != null) {
			animImage.setVisibility(View.INVISIBLE);
		}
		setRedEnvelopeVisible(true, 1);
		slideInOpenLayout(redEnvelopeLayout);
	}


	public enum LoginAction {
		DEFAULT,
		FOLLOW_USER,
		FOLLOW_CAST,
		SEND_GIFT,
		SEND_MSG,
		SEND_LIKE
	}
}
