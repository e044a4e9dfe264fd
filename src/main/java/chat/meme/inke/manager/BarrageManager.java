/*
 * Shows chat barrage messages in a live room on two alternating tracks, each driven by its own
 * Handler. addBarrage filters by propId, picks a track round-robin and posts an ADD message. The
 * track queues the ChatMessage and, when idle, schedules SHOW, which pops one message, styles the
 * views by type, starts the slide animation and schedules HIDE shortly before the animation ends.
 * HIDE schedules the next SHOW while messages remain, so each track plays its queue one at a time.
 * hideAll cancels pending track messages and hides both tracks.
 */
package chat.meme.inke.manager;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.log.Logger2;
import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.ChatMessage;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.LevelView;

import java.util.LinkedList;
import java.util.List;

public class BarrageManager {
	public static final String MYTAG = "";

	//弹幕类型	1：普通	2：话题	3：贵族
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_SECRET = 2;
	public static final int TYPE_NOBILITY = 3;


	/**
	 * These are the what codes handled in BarrageLine.processMessage; ADD carries the ChatMessage
	 * in obj, while SHOW and HIDE carry nothing.
	 */
	private static final int MSG_ADD = 2; //增加弹幕消息
	private static final int MSG_SHOW = 10; //展示
	private static final int MSG_HIDE = 30; //隐藏


	private LiveShowActivity liveActivity;

	// 弹幕root View
	private View rootView;
	// 两条弹幕轨道
	private BarrageLine[] bulletLines;
	private View bulletContainer1;
	private View bulletContainer2;

	/**
	 * Set once in the constructor from whether the activity is a CastActivity; showTopic uses it
	 * to reveal topic content to the broadcaster.
	 */
	private boolean isCast; // 是否为主播

	/**
	 * Round-robin counter for addBarrage, incremented on every accepted message, so messages 0, 1
	 * and 2 go to tracks 0, 1 and 0.
	 */
	private int idx = 0;

	/**
	 * 绑定弹幕轨道View
	 * @param root
	 */
	public void bindViews(View root) {
		this.rootView = root;
		if (rootView == null) {
			return;
		}
		// BarrageLine's constructor casts each container's re_content layout params to
		// RelativeLayout.LayoutParams, so that view must sit in a RelativeLayout.
		bulletContainer1 = root.findViewById(R.id.bullet_container1);
		bulletContainer2 = root.findViewById(R.id.bullet_container2);

		bulletLines = new BarrageLine[]{new BarrageLine(bulletContainer1), new BarrageLine(bulletContainer2)};
	}

	public void trackBarrageEvent(String eventName, String result, String messageType) {
		// Reports a custom trace event tagged with the current user's uid and stream id;
		// addBarrage calls it with result "success" only for the normal and secret types, not for
		// nobility.
		TraceUtils.traceCustomEvent(
				eventName,
				PersonalInfoHandler.getUserInfo().getUid(),
				RtmHandler.getCurrentStreamId(),
				result,
				messageType,
				0L,
				"");
	}


	public BarrageManager(LiveShowActivity liveActivity, View root) {
		this.liveActivity = liveActivity;
		this.isCast = liveActivity instanceof CastActivity;

		bindViews(root);
	}

	/**
	 * 立即隐藏所有，并取消弹幕消息
	 */
	public void hideAll() {
		if (rootView == null) {
			return;
		}
		// Drops queued ADD, SHOW and HIDE messages on each track; ChatMessages already moved into
		// a track's pendingQueue stay there and show once a later addBarrage on that track
		// schedules SHOW.
		for (BarrageLine bl : bulletLines) {
			bl.removeCallbacksAndMessages(null);
			bl.root.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * 增加弹幕View显示
	 *
	 * @param message
	 */
	public void addBarrage(ChatMessage message) {
		// Only types 1 to 3 are accepted; any other propId is dropped without queueing or
		// tracking.
		if (message.propId != TYPE_NORMAL && message.propId != TYPE_SECRET && message.propId != TYPE_NOBILITY) {
			return;
		}
		// 交替显示
		Handler handler = bulletLines[idx++ % bulletLines.length];
		// Sending through the Handler defers queueing and display to the track's looper thread, so
		// addBarrage itself touches no views.
		handler.sendMessage(handler.obtainMessage(MSG_ADD, message));

		if(message.propId == TYPE_NORMAL){
			trackBarrageEvent("barrage_send","success","normal");
		}else if(message.propId == TYPE_SECRET){
			trackBarrageEvent("barrage_send","success","secret");
		}
	}

	/**
	 * One display track: a Handler on the constructing thread's Looper that owns a FIFO of
	 * ChatMessages and the views of one container, and shows them one by one through ADD, SHOW and
	 * HIDE messages.
	 */
	private class BarrageLine extends Handler {
		final View root;
		final LevelView levelView;
		final TextView tv_nick;
		final MeMeDraweeView iv_icon;
		final TextView tv_content;
		final ImageView personalIcon;
		final View msgCover;
		final View contentView;

		final Animation slideAnimation;

		/**
		 * Original background, margin, padding and text colors are captured at construction so
		 * resetStyle can undo nobility styling before a normal or topic barrage.
		 */
		final Drawable defaultBackground;
		final int defaultLeftMargin;
		final int[] defaultPadding;
		final ColorStateList defaultNickColors;
		final ColorStateList defaultContentColors;

		BarrageLine(View root) {
			this.root = root;
			levelView = (LevelView) root.findViewById(R.id.level);
			tv_nick = (TextView) root.findViewById(R.id.tv_nick);
			iv_icon = (MeMeDraweeView) root.findViewById(R.id.iv_icon);
			tv_content = (TextView) root.findViewById(R.id.tv_content);
			personalIcon = (ImageView) root.findViewById(R.id.iv_personal_icon);
			msgCover = root.findViewById(R.id.p_msg_cover);
			contentView = root.findViewById(R.id.re_content);
			slideAnimation = AnimationUtils.loadAnimation(StreamingApplication.getInstance(), R.anim.slide_right_left);
			defaultBackground = contentView.getBackground();
			defaultLeftMargin = ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).leftMargin;
			defaultPadding = new int[]{contentView.getPaddingLeft(), contentView.getPaddingTop(),
					contentView.getPaddingRight(), contentView.getPaddingBottom()};
			defaultNickColors = tv_nick.getTextColors();
			defaultContentColors = tv_content.getTextColors();
		}

		/**
		 * Called only by showNormal and showTopic; the nobility variants overwrite background,
		 * margin and padding themselves.
		 */
		private void resetStyle() {
			contentView.setBackgroundDrawable(defaultBackground);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
			lp.leftMargin = defaultLeftMargin;
			contentView.setLayoutParams(lp);
			contentView.setPadding(defaultPadding[0], defaultPadding[1], defaultPadding[2], defaultPadding[3]);
			tv_nick.setTextColor(defaultNickColors);
			tv_content.setTextColor(defaultContentColors);
		}


		@Override
		public void handleMessage(Message msg) {
			// A failure while handling one message is logged and swallowed, so a bad barrage
			// cannot crash the looper thread; the track keeps whatever state it reached.
			try {
				processMessage(msg);
			} catch (Throwable t) {
				Logger2.logThrowable(t, MYTAG);
			}
		}

		private void processMessage(Message msg) {
			int what = msg.what;
			// Once the activity is finishing, all pending work on this track is cancelled and
			// nothing more is shown.
			if (liveActivity.isFinishing()) {
				removeCallbacksAndMessages(null);
				return;
			}
			// Discards queued messages of the same kind before handling this one. This keeps at
			// most one pending SHOW or HIDE, while ADDs still queued behind this one are kept.
			if (MSG_ADD != what) removeMessages(what);
			if (MSG_ADD == what) {
				ChatMessage message = (ChatMessage) msg.obj;

				pendingQueue.add(message);
				// While a barrage is visible no SHOW is scheduled here; the HIDE that ends the
				// current one picks up the queue.
				if (root.getVisibility() != View.VISIBLE) {
					sendEmptyMessageDelayed(MSG_SHOW, 100);
				}
			} else if (MSG_SHOW == what) {
				// Cancelling HIDE keeps an earlier scheduled hide from cutting off the barrage
				// about to start.
				removeMessages(MSG_HIDE);
				// An empty queue at SHOW time only makes sure the track is hidden.
				if (pendingQueue.isEmpty()) {
					root.setVisibility(View.INVISIBLE);
					root.clearAnimation();
					return;
				}
				root.getVisibility();
				// The oldest queued message is shown first.
				ChatMessage message = pendingQueue.remove(0);
				// The hide comes 100 ms before the slide animation's duration, e.g. a 3000 ms
				// animation is hidden at 2900 ms, and the next SHOW follows 100 ms after that
				// hide.
				showBarrage(message);
				// 滚动动画结束后，强制隐藏
				this.sendEmptyMessageDelayed(MSG_HIDE, slideAnimation.getDuration() - 100);
			} else if (MSG_HIDE == what) {
				// Cancelling SHOW leaves the delayed SHOW scheduled below as the only one pending.
				removeMessages(MSG_SHOW);
				root.setVisibility(View.INVISIBLE);
				root.clearAnimation();

				// With messages left, the next one is shown 100 ms later, giving the gap between
				// consecutive barrages on a track.
				if (!pendingQueue.isEmpty()) {
					sendEmptyMessageDelayed(MSG_SHOW, 100);
				}
			}
		}

		/**
		 * Read and written only from processMessage, so it is touched on this Handler's thread
		 * alone.
		 */
		private List<ChatMessage> pendingQueue = new LinkedList<>();

		void showBarrage(ChatMessage msg) {
			if (msg == null) {
				return;
			}
			// Invisible lowest-nobility senders are shown anonymised whatever their propId, before
			// the type switch runs.
			if (NobilityUtil.isLowestNobility(msg.invisible)) {
				showHiddenNobility(msg);
				return;
			}

			// A propId outside 1 to 3 shows nothing, yet SHOW still schedules HIDE afterwards, so
			// the track moves on to its next message.
			switch ((int)msg.propId) {
				case 1:
					showNormal(msg);
					break;
				case 2:
					showTopic(msg);
					break;
				case 3:
					showNobility(msg);
					break;
			}
		}

		void showNormal(ChatMessage message) {
			resetStyle();
			personalIcon.setVisibility(View.GONE);
			msgCover.setVisibility(View.GONE);
			levelView.setLevel(message.level);
			tv_nick.setText(message.nickname);
			tv_content.setText(message.content);


			// An empty or null portrait URL loads the default head; otherwise the default head is
			// the placeholder while the URL loads.
			String iconUrl = message.portraitUrl;
			if (TextUtils.isEmpty(iconUrl)) {
				ImageLoader.with(iv_icon)
						.load(R.drawable.default_head);
			} else {
				ImageLoader.with(iv_icon)
						.placeholder(R.drawable.default_head)
						.load(iconUrl);
			}

			start();
		}

		void showTopic(ChatMessage message) {
			resetStyle();
			levelView.setLevel(message.level);
			tv_nick.setText(message.nickname);

			String iconUrl = message.portraitUrl;
			if (TextUtils.isEmpty(iconUrl)) {
				ImageLoader.with(iv_icon)
						.load(R.drawable.default_head);

			} else {
				ImageLoader.with(iv_icon)
						.placeholder(R.drawable.default_head)
						.load(iconUrl);
			}

			// Content is shown in full only to the broadcaster or to the sender; other viewers see
			// the topic label plus a cover bar.
			final boolean isSelfMessage = message.fromUid == LoginSession.getUid();

			boolean showFullMessage = isCast || isSelfMessage;

			personalIcon.setVisibility(View.VISIBLE);
			msgCover.setVisibility(showFullMessage ? View.GONE : View.VISIBLE);
			{
				String topic = tv_content.getResources().getString(R.string.barrage_topic);

				tv_content.setText(showFullMessage ? (topic + " " + message.content) : topic);
			}

			if (!showFullMessage) {
				int contentLength = message.content.length();
				// Cover width is 10 dp per content character clamped to 50 to 150 dp: 3 characters
				// give 30, raised to 50; 8 give 80; 20 give 200, capped at 150.
				int len = 10 * contentLength;
				final int MAX_LEN = 150;
				final int MIN_LEN = 50;
				if(len < MIN_LEN){
					len = MIN_LEN;
				}else if(len > MAX_LEN){
					len = MAX_LEN;
				}
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgCover.getLayoutParams();

				lp.width = ScreenUtils.dpToPxWithAppContext(len);
				lp.height = ScreenUtils.toPx(12.0F);

				msgCover.setLayoutParams(lp);
			}
			// The locale picks the Chinese or the English variant of the marker icon.
			if (LocaleUtils.isChinese()) {
				personalIcon.setImageResource(R.drawable.dm_ic_me_cn);
			} else {
				personalIcon.setImageResource(R.drawable.dm_ic_me_en);
			}

			start();
		}

		void showNobility(ChatMessage message) {
			personalIcon.setVisibility(View.GONE);
			msgCover.setVisibility(View.GONE);

			tv_content.setText(message.content);

			String iconUrl = message.portraitUrl;

			// Invisible senders get the hidden nickname and avatar; others keep their own
			// nickname, level and portrait in nobility colors.
			if (NobilityUtil.isLowestNobility(message.invisible)) {
				// 隐形
				tv_nick.setTextColor(Color.parseColor("#ebbb57"));
				tv_nick.setText(NobilityUtil.getHiddenNickname(StreamingApplication.getContext(), 0));
				tv_content.setTextColor(Color.parseColor("#ffffff"));
				ImageLoader.with(iv_icon).load(NobilityUtil.getInvisibleAvatarRes());
			} else {
				// 显示头像
				tv_nick.setTextColor(Color.parseColor("#ffedbb"));
				levelView.setLevel(message.level);
				tv_nick.setText(message.nickname);

				if (TextUtils.isEmpty(iconUrl)) {
					ImageLoader.with(iv_icon).load(R.drawable.default_head);
				} else {
					ImageLoader.with(iv_icon)
							.placeholder(R.drawable.default_head)
							.load(iconUrl);
				}
			}

			// Nobility styling changes background, left margin and padding; resetStyle in the next
			// normal or topic barrage restores them.
			contentView.setBackgroundResource(R.drawable.bg_barrage_nobility);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
			layoutParams.leftMargin = ScreenUtils.toPx(5.0F);
			contentView.setPadding(ScreenUtils.toPx(20.0F), 0, ScreenUtils.toPx(10.0F), 0);

			start();
		}

		void showHiddenNobility(ChatMessage message) {
			personalIcon.setVisibility(View.GONE);
			msgCover.setVisibility(View.GONE);

			tv_content.setText(message.content);

			tv_nick.setTextColor(Color.parseColor("#ebbb57"));
			tv_nick.setText(NobilityUtil.getHiddenNickname(StreamingApplication.getContext(), 0));
			tv_content.setTextColor(Color.parseColor("#ffffff"));
			ImageLoader.with(iv_icon).load(NobilityUtil.getInvisibleAvatarRes());

			// Unlike showNobility, this uses the plain barrage background while still applying the
			// nobility margin and padding.
			contentView.setBackgroundResource(R.drawable.live_barrage_bg);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
			layoutParams.leftMargin = ScreenUtils.toPx(5.0F);
			contentView.setPadding(ScreenUtils.toPx(20.0F), 0, ScreenUtils.toPx(10.0F), 0);

			start();
		}

		void start() {
			// Clearing first restarts the slide from its beginning even if the previous run is
			// still attached.
			root.clearAnimation();
			root.setVisibility(View.VISIBLE);
			root.startAnimation(slideAnimation);
		}
	}

}
