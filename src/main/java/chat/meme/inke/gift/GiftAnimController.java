/*
 * Shows gifts on a live-show screen along two independent paths that share the same activity and
 * main-thread timing. Incoming and locally sent gift messages go through showGiftRecord into two
 * GiftSlot banners; each slot is its own Handler that steps through MSG_SHOW_NEXT, MSG_HIDE and
 * MSG_CLEAR, merges combo counts and keeps its own message queue. Gifts with full-screen effects
 * go through enqueueBigAnim or the wheel and lucky-box entry points into the shared pendingGifts
 * queue. showNextRunnable pops one item and playGift dispatches it as a face effect, guide
 * animation, wheel notice text or APNG. The animating flag keeps a second item from starting, and
 * hideRunnable or each kind's finish callback clears that flag and schedules the next item.
 */
package chat.meme.inke.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.FansBorderInfo;
import chat.meme.inke.bean.response.SentGiftInfo;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.gift.response.GiftActResponse;
import chat.meme.inke.gift.response.GiftEffectResponse;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.knight.EnterAnimController;
import chat.meme.inke.knight.GuardAvatarDrawHandler;
import chat.meme.inke.knight.GuideGift;
import chat.meme.inke.link.SchemaRouter;
import chat.meme.inke.manager.BarrageManager;
import chat.meme.inke.manager.wheel.RankUser2;
import chat.meme.inke.manager.wheel.WheelManager;
import chat.meme.inke.manager.wheel.WheelNotiGift;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.DanmakuMessage;
import chat.meme.inke.rtm.GiftMessage;
import chat.meme.inke.utils.ApngUtil;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.logagent.LogEvent;
import chat.meme.inke.view.GiftIconView;
import chat.meme.inke.view.GiftSenderInfoView;
import chat.meme.inke.view.GiftXView;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.day_signin.animation.SignInAnimations;
import chat.meme.videosdk.video.FaceEffectManager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.github.sahasbhop.apngview.ApngDrawable;
import com.github.sahasbhop.apngview.assist.ApngImageLoaderCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import timber.log.Timber;

public class GiftAnimController {
    /**
     * Supplies the finishing check, strings and orientation, and the broadcastStatus value that
     * every finish callback compares against this controller before it continues the queue.
     */
    private final LiveShowActivity activity;
    /**
     * Language code read once at construction; update() uses it to pick the gift description's
     * action text for the banners.
     */
    private final String lang;
    /**
     * Loaded once in the constructor; both slots share the same slide-in and slide-out instances,
     * and animateView cancels a still-running instance before it reuses it.
     */
    private Animation slideInAnim, slideOutAnim, numAnim;
    private BigGiftAnimView bigGiftView;
    private GiftSenderInfoView giftSenderInfoView;
    private Toast toast;
    /**
     * True while the big view, a face effect or a wheel notice occupies the big-animation path;
     * showNextRunnable refuses to start another item while it is set.
     */
    private boolean animating = false;
    /**
     * Two banners, created by bindViews; a new set replaces the old one each time the views are
     * bound.
     */
    private GiftSlot[] slots = null;
    public static final String MYTAG = "";
    /**
     * Queue of big animations, head first; showNextRunnable removes from index 0, and the enqueue
     * paths insert at the head or the tail.
     */
    private final List<GiftItem3> pendingGifts = new LinkedList<>();
    /**
     * Bound to the main looper, so every runnable below runs on the UI thread and may touch views
     * directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Tears down the big view: it stops a running APNG, detaches any draw handler, clears and
     * hides the view, clears animating, and schedules the next item when one is queued. It serves
     * as the reset call, as the MAX_SHOW_MS watchdog posted by playApng, and as the forced cut
     * posted by showNextRunnable.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            Drawable drawable = bigGiftView.getDrawable();
            if (drawable != null) {
                if (drawable instanceof ApngDrawable) {
                    ApngDrawable apng = (ApngDrawable) drawable;
                    if (apng.isRunning()) {
                        // For the drawables built in playApng, stop() also ends the show and posts
                        // showNextRunnable 500 ms later; the removal below cancels that post, so
                        // the next item comes from the 100 ms post at the end of this runnable
                        // instead.
                        apng.stop();
                    }
                }
            }
            bigGiftView.setDrawHandler(null);
            bigGiftView.setImageDrawable(null);
            bigGiftView.setVisibility(View.GONE);
            // The runnable can be called directly while a copy is still posted as the 30 s
            // watchdog; removing it here keeps that copy from tearing down a later animation.
            mHandler.removeCallbacks(hideRunnable);
            mHandler.removeCallbacks(showNextRunnable);
            animating = false;
            // With an empty queue nothing is scheduled, and the path stays idle until an enqueue
            // call posts showNextRunnable again.
            if (pendingGifts.size() > 0 && !activity.isFinishing()) {
                mHandler.postDelayed(showNextRunnable, SHOW_DELAY_MS);
            }
        }
    };
    /**
     * Longest time an APNG may hold the big view; playApng posts hideRunnable with this delay as a
     * watchdog.
     */
    private static final long MAX_SHOW_MS = 30000L;
    /**
     * Takes the head of pendingGifts and plays it, and reports the queue size through an
     * Events.CodeEvent. When the activity is finishing it reports zero and stops.
     */
    private Runnable showNextRunnable = new Runnable() {
        @Override
        public void run() {
            if (activity.isFinishing()) {
                EventBus.getDefault().post(new Events.CodeEvent(0));
                return;
            }
            mHandler.removeCallbacks(hideRunnable);
            // While an item is playing, the pending hide, including the 30 s watchdog, is replaced
            // by one 1 s away. The current animation is therefore cut after one second and
            // hideRunnable then resumes the queue.
            if (animating) {
                Timber.tag(MYTAG).d("正在动画, SKIP掉, 还有: %d", pendingGifts.size());
                mHandler.postDelayed(hideRunnable, 1000L);
                return;
            }
            GiftItem3 gift = null;
            final int nleft;
            synchronized (pendingGifts) {
                // The size is read before the removal, so the event counts the item about to play:
                // with 3 queued the event carries 3 and 2 remain.
                nleft = pendingGifts.size();
                if (!pendingGifts.isEmpty()) {
                    gift = pendingGifts.remove(0);
                }
            }
            // The event is posted even when the queue was empty; playGift then receives null and
            // returns without doing anything.
            EventBus.getDefault().post(new Events.CodeEvent(nleft));
            playGift(gift);
        }
    };
    /**
     * Interval between combo counter steps in scheduleNumAnim, and how long the final number
     * lingers before the banner hides.
     */
    public static final int NUM_ANIM_DELAY_MS = 300;
    /**
     * Codes for the GiftSlot handler messages; the counter step uses the literal 300 as its code.
     */
    public static final int MSG_SHOW_NEXT = 10;
    public static final int MSG_HIDE = 100;
    public static final int MSG_CLEAR = 200;
    /**
     * playApng adds this prefix to bare paths for the loader, and onLoadingComplete strips it
     * again to find the file.
     */
    public static final String FILE_PREFIX = "file://";
    public static final String ASSETS_PREFIX = "assets://";
    /**
     * Constant switch checked by clearAll, enqueueBigAnim and playGift; with it false those calls
     * do nothing.
     */
    public static final boolean ENABLED = true;

    /**
     * Binds the views and loads the shared animations. It then runs hideRunnable once so the big
     * view starts hidden with animating cleared; field initializers run before this body, so
     * hideRunnable is already set here.
     */
    public GiftAnimController(LiveShowActivity activity, ViewGroup parent, BigGiftAnimView bigGiftView, GiftSenderInfoView giftSenderInfoView) {
        this.activity = activity;
        this.lang = LocaleUtils.getLanguageCode(this.activity);
        bindViews(parent, bigGiftView, giftSenderInfoView);
        final StreamingApplication app = StreamingApplication.getInstance();
        slideInAnim = AnimationUtils.loadAnimation(app, R.anim.gift_in);
        slideOutAnim = AnimationUtils.loadAnimation(app, R.anim.gift_out);
        numAnim = AnimationUtils.loadAnimation(app, R.anim.gift_num);
        if (hideRunnable != null) {
            hideRunnable.run();
        }
    }

    /**
     * Can be called again to move the controller onto new views. The slots are rebuilt with empty
     * queues, but pendingGifts is kept, and play resumes from its head.
     */
    public void bindViews(ViewGroup parent, BigGiftAnimView bigGiftView, GiftSenderInfoView giftSenderInfoView) {
        this.bigGiftView = bigGiftView;
        this.giftSenderInfoView = giftSenderInfoView;
        this.slots = new GiftSlot[2];
        // Slot 0 is bound to gift_item2 with idx 1, and slot 1 to gift_item1 with idx 2;
        // showGiftRecord prefers slot 0.
        this.slots[0] = new GiftSlot(parent.findViewById(R.id.gift_item2), 1);
        this.slots[1] = new GiftSlot(parent.findViewById(R.id.gift_item1), 2);
        // Drops every callback on mHandler, including a pending watchdog and any scheduled show
        // from the previous binding, before play restarts on the new views.
        mHandler.removeCallbacksAndMessages(null);
        if (pendingGifts.size() > 0) {
            mHandler.post(showNextRunnable);
        }
    }

    /**
     * Two messages are one record when both carry a gift item with the same id and both have the
     * same sender and receiver. The numbers are not compared; callers use them to decide which
     * message wins a merge.
     */
    public static boolean isSameRecord(GiftMessage r, GiftMessage g) {
        if (r == null || g == null) {
            return false;
        }
        if (r.getGiftItem() == null || g.getGiftItem() == null) {
            return false;
        }
        if (r.getFromUid() != g.getFromUid()) {
            return false;
        }
        if (!sameGift(r.getGiftItem(), g.getGiftItem())) {
            return false;
        }
        if (r.receiverUid != g.receiverUid) {
            return false;
        }
        return true;
    }

    /**
     * Gift identity is the id alone; a null on either side never matches.
     */
    public static boolean sameGift(GiftItem3 g1, GiftItem3 g2) {
        if (g1 == null || g2 == null) {
            return false;
        }
        return g1.id == g2.id;
    }

    /**
     * Reports the sender's uid through Events.UidOnlyEvent; a slot calls it when its banner is
     * tapped.
     */
    public void postGiftClick(GiftMessage msg) {
        if (msg == null) {
            return;
        }
        long uid = msg.getFromUid();
        final Events.UidOnlyEvent event = new Events.UidOnlyEvent(uid);
        EventBus.getDefault().post(event);
    }

    /**
     * Entry point for the small banners. Mode 0 is a remote, non-lucky message that carries a
     * running combo number. Mode 1 is a local or lucky message, whose counter restarts at 1. The
     * method first tries to merge into a banner already on screen, then into a queued message, and
     * only then queues a new banner.
     */
    public void showGiftRecord(final GiftMessage msg) {
        if (msg == null) {
            return;
        }
        if (msg.getGiftItem() == null) {
            return;
        }
        final int mode = msg.isLocal == 0 && !msg.getGiftItem().lucky_gift ? 0 : 1;
        // 1. check gift record
        for (int i = 0; i < slots.length; i++) {
            final GiftSlot slot = slots[i];
            // Same record already on screen: its counter is updated in place and its hide timer is
            // restarted, instead of a second banner being shown.
            if (slot.currentGift != null &&
                    isSameRecord(msg, slot.currentGift)) {
                final GiftItem3 item = msg.getGiftItem();
                boolean isBlinkGift = item.combo;
                if (mode == 0) {
                    slot.numContainer.setVisibility(View.VISIBLE);
                    // In mode 0 the counter only moves up. For example, a slot showing 5 that gets
                    // 8 switches to 8 and pulses; a late 3 is ignored.
                    if (isBlinkGift && msg.getNumber() > slot.currentGift.getNumber()) {
                        slot.currentGift = msg;
                        long number = msg.getNumber();
                        slot.numView.setText(number);
                        animateView(slot.numContainer, numAnim);
                        slot.checkComboEffect(msg.getGiftItem(), number);
                    } else {
                        // The returned value is discarded, so an equal or lower number leaves the
                        // slot unchanged.
                        slot.currentGift.getNumber();
                    }
                } else {
                    // In mode 1 a combo gift restarts the counter at 1 and pulses it. A non-combo
                    // gift hides the counter.
                    if (isBlinkGift) {
                        slot.numContainer.setVisibility(View.VISIBLE);
                        slot.currentGift = msg;
                        slot.numView.setText(1L);
                        animateView(slot.numContainer, numAnim);
                    } else {
                        slot.numContainer.setVisibility(View.INVISIBLE);
                        slot.numView.setText(0L);
                    }
                }
                // Pending hide and clear are cancelled so the banner stays up. A new hide is armed
                // only when count or batchNumber is at most 1; a combo holds 1200 ms and any other
                // gift 2000 ms.
                slot.removeMessages(MSG_HIDE);
                slot.removeMessages(MSG_CLEAR);
                if (item.count <= 1 || item.batchNumber <= 1) {
                    final long delay = isBlinkGift ? 1200 : 2000;
                    slot.sendEmptyMessageDelayed(MSG_HIDE, delay);
                }
                return;
            }
            // Inside the slot's waiting queue, a same-record combo message with a lower number
            // takes the new number rather than a duplicate being queued. This loop runs per slot,
            // so slot 0's queue is checked before slot 1's banner.
            for (GiftMessage g : slot.gifts) {
                if (isSameRecord(g, msg) && msg.getGiftItem().combo && msg.getNumber() > g.getNumber()) {
                    g.setNumber(msg.getNumber());
                    return;
                }
            }
        }
        // Slot 0 is used unless it is busy while slot 1 is idle. When both are busy the message
        // goes to slot 0.
        final boolean isme = msg.getFromUid() == LoginSession.getUid();
        GiftSlot slot = slots[0];
        if (slot.currentGift != null && slots[1].currentGift == null) {
            slot = slots[1];
        }
        // The current user's gift goes to the front and is shown at once, pre-empting the slot's
        // current banner. Other gifts are appended and started after QUEUE_POLL_MS only on an idle
        // slot; a busy slot picks them up after MSG_CLEAR.
        if (isme) {
            slot.gifts.add(0, msg);
            if (slot.currentGift != null) {
                slot.removeMessages(MSG_SHOW_NEXT);
                slot.removeMessages(MSG_HIDE);
                slot.removeMessages(MSG_CLEAR);
            }
            // handleMessage is called directly rather than sent, so the banner updates within this
            // call; this must run on the slot's looper thread.
            slot.handleMessage(slot.obtainMessage(MSG_SHOW_NEXT));
        } else {
            slot.gifts.add(msg);
            if (slot.currentGift == null) {
                slot.sendEmptyMessageDelayed(MSG_SHOW_NEXT, QUEUE_POLL_MS);
            }
        }
    }

    /**
     * An unfinished previous animation is cancelled first, because the same Animation instance is
     * shared between views and restarting it must not overlap.
     */
    private void animateView(View view, Animation animation) {
        Animation lastAnim = view.getAnimation();
        if (lastAnim != null && !lastAnim.hasEnded()) {
            lastAnim.cancel();
        }
        view.setAnimation(animation);
        animation.start();
    }

    /**
     * Resets both paths. It empties the slot queues, cancels their messages and hides them, clears
     * the big queue, then runs hideRunnable and drops every mHandler callback. The big queue is
     * emptied before hideRunnable runs so that it does not schedule another show. toast is cleared
     * so the next face gift builds a new one.
     */
    public void clearAll() {
        if (!ENABLED) {
            return;
        }
        for (GiftSlot slot : slots) {
            slot.gifts.clear();
            slot.removeCallbacksAndMessages(null);
            slot.root.setVisibility(View.INVISIBLE);
            slot.comboEffectPlayed = false;
        }
        synchronized (pendingGifts) {
            pendingGifts.clear();
        }
        hideRunnable.run();
        mHandler.removeCallbacks(hideRunnable);
        mHandler.removeCallbacks(showNextRunnable);
        mHandler.removeCallbacksAndMessages(null);
        giftSenderInfoView.setVisibility(View.GONE);
        giftSenderInfoView.hide();
        toast = null;
    }

    /**
     * Timing for both paths: SHOW_DELAY_MS before a newly queued big item starts, QUEUE_POLL_MS as
     * the base interval (×10 gives 500 ms between big items, ×2 gives 100 ms after a missing
     * file), FADE_DELAY_MS from slide-out to clear, and the banner hold times for combo and other
     * gifts.
     */
    public static final long SHOW_DELAY_MS = 100;
    public static final long QUEUE_POLL_MS = 50;
    public static final long FADE_DELAY_MS = 300;
    public static final long COMBO_HOLD_MS = 1200;
    public static final long NORMAL_HOLD_MS = 2000;

    /**
     * Builds and returns the local GiftMessage for a gift the current user just sent. It also
     * queues the lucky-box animation, the danmaku event, the banner and the big animation. It
     * returns null when item is null, when the activity is finishing or when there is no user
     * info. gift is read without a null check, so it must be non-null.
     */
    public GiftMessage addSentGift(StreamFeed host, BarrageManager barrageManager,
                                   SentGiftInfo gift, GiftItem3 item) {
        if (item == null) {
            return null;
        }
        if (activity.isFinishing()) {
            return null;
        }
        final UserInfo me = PersonalInfoHandler.getUserInfo();
        if (me == null) {
            return null;
        }
        // The lucky-box animation is queued only when the big queue is empty. It goes straight
        // into pendingGifts, because enqueueBigAnim would reject it for having no local file.
        if (gift.animation != 0) {
            if (pendingGifts.isEmpty()) {
                Timber.d("加入开箱动画");
                synchronized (pendingGifts) {
                    pendingGifts.add(0, GiftItem3.luckGift);
                    mHandler.removeCallbacks(hideRunnable);
                    // showNextRunnable is posted even while another item is playing, and in that
                    // case it cuts the running item after one second.
                    mHandler.postDelayed(showNextRunnable, SHOW_DELAY_MS);
                }
            }
        }
        // The danmaku event is posted only when the gift asks for one and both host and barrage
        // manager are present.
        if (host != null && gift.danmaku != 0 && barrageManager != null) {
            final DanmakuMessage dm = new DanmakuMessage();
            dm.performerNick = host.getNickname();
            dm.nickname = me.getNickName();
            dm.from = me.getUid();
            dm.portraitUrl = me.getPortraitUrl();
            dm.giftId = item.id;
            dm.level = me.getLevel();
            final Events.ExhibitionEvent event = new Events.ExhibitionEvent(dm);
            EventBus.getDefault().post(event);
        }
        // A local message always carries number and count 1, and isLocal 1 sends it down
        // showGiftRecord's mode-1 path, where the counter restarts at 1.
        final GiftMessage ans = new GiftMessage(RtmHandler.getCurrentStreamId(), item.id,
                LoginSession.getUid(), me.getNickName(), me.getPortraitUrl(),
                (long) 1, (long) 1, me.getLevel());
        ans.giftBroadCastUrl = me.giftBroadCastUrl;
        ans.giftIconUrl = me.giftIconUrl;
        ans.isLocal = 1;
        ans.invisible = me.getInvisible();
        GiftDescription description = item.getDescription(activity.language);
        // The sender info is stored on the gift item object itself; playApng later shows
        // item.giftSenderInfo in the banner above the big animation.
        item.giftSenderInfo = new GiftSenderInfo(me.getUid(), ans.invisible, null, me.getNickName(), me.getPortraitUrl(), ans.getFansBorder());
        item.giftSenderInfo.giftTitle = description == null ? "" : description.getTitle();
        ans.setGiftItem(item);
        showGiftRecord(ans);
        showGiftAnim(item, ans.isNoAnim);
        return ans;
    }

    /**
     * Appends to the tail of the big queue, after the same filtering as showBigAnim.
     */
    public void showGiftAnim(GiftItem3 item, int noAnim) {
        showBigAnim(item, noAnim, false);
    }

    /**
     * Logs and drops a no-animation gift when LiveShowActivity.isSelfCast is set; anything else
     * goes to enqueueBigAnim. toTop makes it jump ahead of the queued items.
     */
    public void showBigAnim(final GiftItem3 item, int isNoAnim, boolean toTop) {
        // 如果是RTM模式 , 并且是没有动画的礼物，那就抛弃掉吧
        if (LiveShowActivity.isSelfCast && isNoAnim != 0) {
            if (item != null) {
                LogEvent.forTag("gift-process")
                        .addDetail("sub-flow", "showGreatValueAnimation")
                        .addNumber("gift-id", item.id)
                        .addNumber("gift-version", item.version)
                        .addDetail("gift-showPreviewUrl", item.showPreviewUrl)
                        .addDetail("gift-title", item.getDescriptionTitle(null))
                        .addDetail("process-flow", "isPerformerRTM: " + LiveShowActivity.isSelfCast + ",isNoAnim: " + isNoAnim)
                        .addDetail("flow-result", "Intercept")
                        .send();
            }
            return;
        }
        enqueueBigAnim(item, toTop);
    }

    /**
     * Accepts onscreen, face and custom-combo items, resolves the local file each one needs, and
     * queues the item only when that file exists. When the file is absent, GiftHandler is asked to
     * fetch it and the item is dropped; this method does not retry it.
     */
    private void enqueueBigAnim(GiftItem3 item, boolean toTop) {//礼物增加
        if (!ENABLED) {
            return;
        }
        if (item == null || activity.isFinishing()) {
            return;
        }
        if (item.onscreen || item.isFaceGift || item.isFromCustomComboRTM) {
            // yes
        } else {
            return;
        }
        String path = null;
        if (item.isFaceGift) {
            path = item.getFacePath();
        } else {
            path = item.getApngPath();
        }
        // A custom-combo item from an RTM message with comboSurpriseEffect 3 plays its custom
        // combo file instead of the regular APNG.
        if (item.isFromCustomComboRTM && item.comboSurpriseEffect == 3) {
            path = item.getCustomComboPath();
        }
        File file = null;
        // The shared lucky-box item never gets a file here, so it always takes the download branch
        // below; only addSentGift queues it.
        if (item != GiftItem3.luckGift &&
                !TextUtils.isEmpty(path)) {
            file = new File(path);
        }
        if (file == null || !file.exists()) {
            path = null;
        }
        if (TextUtils.isEmpty(path)) {
            LogEvent.forTag("gift-process")
                    .addDetail("sub-flow", "showGreatValueAnimation")
                    .addNumber("gift-id", item.id)
                    .addNumber("gift-version", item.version)
                    .addDetail("gift-showPreviewUrl", item.showPreviewUrl)
                    .addDetail("gift-title", item.getDescriptionTitle(null))
                    .addDetail("process-flow", "local path is empty,so download it")
                    .addDetail("flow-result", "Intercept")
                    .send();

            // 本地无文件，去下载
            GiftHandler.getInstance().addGiftItem(item);
            return;
        }
        synchronized (pendingGifts) {
            // A toTop GuideGift goes in front of the first non-guide item, after any guide items
            // already waiting: [G1, A, B] plus G2 gives [G1, G2, A, B]. Any other toTop item goes
            // to the head.
            if (toTop) {
                boolean isGuideGift = item instanceof GuideGift;
                if (isGuideGift) {
                    boolean hasInsert = false;
                    for (int i = 0; i < pendingGifts.size(); i++) {
                        if (!(pendingGifts.get(i) instanceof GuideGift)) {
                            pendingGifts.add(i, item);
                            hasInsert = true;
                            break;
                        }
                    }
                    if (!hasInsert) {
                        pendingGifts.add(item);
                    }
                } else {
                    pendingGifts.add(0, item);
                }
            } else {
                pendingGifts.add(item);
            }
            // While an item plays, nothing is posted; that item's finish path schedules
            // showNextRunnable and so reaches the new entry.
            if (!animating) {
                mHandler.removeCallbacks(hideRunnable);
                mHandler.postDelayed(showNextRunnable, SHOW_DELAY_MS);
            }
        }
    }

    /**
     * Reports zero once the activity is finishing, even when items remain queued.
     */
    public int getPendingCount() {
        if (activity == null || activity.isFinishing() || pendingGifts == null) {
            return 0;
        }
        return pendingGifts.size();
    }

    /**
     * Wraps a wheel result as a WheelNotiGift at the tail of the big queue and posts
     * showNextRunnable without checking animating.
     */
    public void enqueueWheelNotice(WheelManager wheelManager, RankUser2 notifyMsg, String giftName) {
        if (notifyMsg == null)
            return;
        synchronized (pendingGifts) {
            pendingGifts.add(new WheelNotiGift(wheelManager, notifyMsg, giftName));
            mHandler.removeCallbacks(hideRunnable);
            mHandler.postDelayed(showNextRunnable, SHOW_DELAY_MS);
        }
    }

    /**
     * Dispatches one dequeued item by kind: face effect, guide animation, wheel notice or APNG.
     * Pending hide and show posts are cancelled first so only one chain drives the big view. An
     * item of no accepted kind is skipped and the queue is retried after 500 ms.
     */
    private void playGift(GiftItem3 item) {//播放礼物动画
        if (!ENABLED) {
            return;
        }
        if (item == null || activity.isFinishing()) {
            return;
        }

        mHandler.removeCallbacks(hideRunnable);
        mHandler.removeCallbacks(showNextRunnable);
        boolean isFaceGift = item.isFaceGift;
        boolean isGuideAnim = item instanceof GuideGift;
        boolean isWheelNotice = item instanceof WheelNotiGift; //转盘公告
        // Clears a draw handler left by an earlier guide animation before the view is reused.
        bigGiftView.setDrawHandler(null);//重置
        if (isGuideAnim || isWheelNotice || item.onscreen || isFaceGift || item.isFromCustomComboRTM) {
            // yes;
        } else {
            mHandler.postDelayed(showNextRunnable, QUEUE_POLL_MS * 10);
            return;
        }
        CommonUtils.reserved(true);
        if (isFaceGift) {
            // On a screen that is not casting, the face gift is dropped here without setting
            // animating, and the queue is tried again 500 ms later.
            if (!activity.isCast()) {
                mHandler.postDelayed(showNextRunnable, QUEUE_POLL_MS * 10);
                return;
            }
            // Made once and reused. onTracking shows it while the face is not tracked and cancels
            // it when tracking returns, and onEffectFinish cancels it.
            if (toast == null) {
                toast = MemeToast.makeText(activity, R.string.turntocamera, Toast.LENGTH_SHORT);
            }
            animating = true;
            // Stickers are reset before the gift effect is applied, and both magic and stickers
            // are reloaded in onEffectFinish.
            FaceEffectManager.getInstance(activity).resetSticker();
            FaceEffectManager.getInstance(activity).applyEffect(item.getFacePath(),
                    new FaceEffectManager.IFaceEffectCallback() {
                        @Override
                        public void onEffectFinish() {
                            FaceEffectManager.getInstance(activity).loadMagic();
                            FaceEffectManager.getInstance(activity).loadSticker();
                            if (toast != null) {
                                toast.cancel();
                            }
                            animating = false;
                            // The queue continues only while the activity's broadcastStatus still
                            // holds this controller. A controller that has been replaced therefore
                            // stops driving its queue after the current item.
                            if (!activity.isFinishing() && activity.broadcastStatus == GiftAnimController.this) {
                                mHandler.postDelayed(showNextRunnable, QUEUE_POLL_MS * 10);
                            }
                        }

                        @Override
                        public void onTracking(boolean tracking) {
                            if (toast == null) {
                                return;
                            }
                            if (!tracking) {
                                toast.show();
                            } else {
                                toast.cancel();
                            }
                        }
                    });
            return;
        }
        // Centers the big view by removing the docking rules a previous APNG may have set;
        // removeRule needs API 17. It attaches a GuardAvatarDrawHandler and loads the guide APNG
        // with an EnterAnimController, which is handed the listener runnable.
        if (isGuideAnim) {
            if (bigGiftView.getVisibility() != View.VISIBLE) {
                bigGiftView.setVisibility(View.VISIBLE);
            }
            GuideGift guideGift = (GuideGift) item;
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bigGiftView.getLayoutParams();
            if (Build.VERSION.SDK_INT >= 17) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            GuardAvatarDrawHandler guardDrawHandler = new GuardAvatarDrawHandler(guideGift);
            bigGiftView.setDrawHandler(guardDrawHandler);

            animating = true;
            Runnable listener = new Runnable() {
                @Override
                public void run() {
                    // hideRunnable clears the view, but it may post the next show after 100 ms;
                    // the removals below replace that with a 500 ms post, and only if
                    // broadcastStatus still holds this controller.
                    hideRunnable.run();

                    animating = false;
                    giftSenderInfoView.setVisibility(View.GONE);
                    giftSenderInfoView.fadeOut();
                    mHandler.removeCallbacks(hideRunnable);
                    mHandler.removeCallbacks(showNextRunnable);
                    if (!activity.isFinishing() && activity.broadcastStatus == GiftAnimController.this) {
                        mHandler.postDelayed(showNextRunnable, QUEUE_POLL_MS * 10);
                    }
                }
            };
            ImageLoader.withScaleType(bigGiftView, ScalingUtils.ScaleType.FIT_CENTER)
                    .listener(new EnterAnimController(bigGiftView, listener, guardDrawHandler))
                    .load(guideGift.getApngPath());
            return;
        }

        // Shows a wheel result as text in the sender banner for 5 s and then moves on. A notice
        // whose wheelManager is no longer the activity's current one is skipped after 500 ms.
        if (isWheelNotice) {
            animating = true;
            WheelNotiGift wheelNotice = (WheelNotiGift) item;
            RankUser2 notifyMsg = wheelNotice.notifyMsg;
            if (wheelNotice.wm != activity.wheelManager) {
                animating = false;
                mHandler.postDelayed(showNextRunnable, QUEUE_POLL_MS * 10);
                return;
            }
            if (bigGiftView.getVisibility() != View.VISIBLE) {
                bigGiftView.setVisibility(View.VISIBLE);
            }
            String nickName = notifyMsg.nick;
            String giftName = wheelNotice.giftName;
            // For a sender with the lowest nobility value in invisible, the nickname is replaced
            // with the hidden-name string, and the first nickName.length() characters of the
            // message are coloured.
            if (NobilityUtil.isLowestNobility(notifyMsg.invisible)) {
                nickName = activity.getString(R.string.noble_hidesetting_nickname);
            }
            if (nickName == null) {
                nickName = "";
            }
            String wheelText = activity.getString(R.string.lottery_broadcast_msg,
                    nickName, String.valueOf(notifyMsg.number), giftName);
            SpannableString wheelSpannableStr = new SpannableString(wheelText);
            if (NobilityUtil.isLowestNobility(notifyMsg.invisible)) {
                wheelSpannableStr.setSpan(new ForegroundColorSpan(activity.getColor(R.color.color_ebb57f)),
                        0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            giftSenderInfoView.showText(wheelSpannableStr);
            mHandler.postDelayed(() -> {
                animating = false;
                giftSenderInfoView.setVisibility(View.GONE);
                giftSenderInfoView.fadeOut();
                mHandler.removeCallbacks(hideRunnable);
                mHandler.removeCallbacks(showNextRunnable);
                if (!activity.isFinishing() && activity.broadcastStatus == GiftAnimController.this) {
                    mHandler.postDelayed(showNextRunnable, QUEUE_POLL_MS * 10);
                }
            }, 5000);
            return;
        }
        playApng(item);
    }

    /**
     * Plays one APNG in the big view. The lucky box uses a bundled asset; any other item needs its
     * file on disk, and a missing file means a reset and an immediate try of the next item. The
     * loader's onLoadingComplete wraps the bitmap in an ApngDrawable whose stop() ends the show,
     * then calls onLoadFinish, which sizes the view and starts one play.
     */
    private void playApng(GiftItem3 item) {
        boolean lucky = GiftItem3.luckGift == item;
        String path = null;
        if (lucky) {
            path = "assets://apng/luck_gift_anim.png";
        } else {
            path = item.getApngPath();
        }
        if (item.isFromCustomComboRTM && item.comboSurpriseEffect == 3) {
            path = item.getCustomComboPath();
        }
        if (!lucky) {
            File file = null;
            file = TextUtils.isEmpty(path) ? null : new File(path);
            if (file == null || !file.exists()) {
                path = null;
            }
            if (TextUtils.isEmpty(path)) {
                // 没有APNG文件... 那就等下一个吧...
                hideRunnable.run();
                mHandler.post(showNextRunnable);
                return;
            }
        }
        // Watchdog: if nothing ends this animation sooner, hideRunnable tears it down after 30 s.
        mHandler.postDelayed(hideRunnable, MAX_SHOW_MS); // 你超过多少时间 ，那我就把你drop了
        if (bigGiftView.getVisibility() != View.VISIBLE) {
            bigGiftView.setVisibility(View.VISIBLE);
        }
        final Context context = bigGiftView.getContext();
        if (!path.startsWith(FILE_PREFIX) && !path.startsWith(ASSETS_PREFIX)) {
            path = FILE_PREFIX + path;
        }
        animating = true;
        final String tag = path;
        final boolean isLuckyGift = lucky;
        com.github.sahasbhop.apngview.ApngImageLoader.getInstance().displayImage(tag, bigGiftView, new com.github.sahasbhop.apngview.assist.ApngImageLoadingListener(new WeakReference<Context>(context), Uri.parse(tag),
                new ApngImageLoaderCallback() {
                    @Override
                    public void onLoadFinish(boolean fromCache, String imageUri, final View view) {
                        // onLoadingComplete below always passes true, so a false value is handled
                        // as a failed load: the view is reset and the next item is tried at once.
                        if (!fromCache) {
                            hideRunnable.run();
                            mHandler.removeCallbacks(showNextRunnable);
                            mHandler.post(showNextRunnable);
                            return;
                        }
                        // A null here means no ApngDrawable is on the view, for example after the
                        // missing-file branches in onLoadingComplete have already reset it.
                        final ApngDrawable apngDrawable = ApngDrawable.getFromView(view);
                        if (apngDrawable == null) {
                            hideRunnable.run();
                            mHandler.removeCallbacks(showNextRunnable);
                            mHandler.post(showNextRunnable);
                            return;
                        }
                        // If the metrics lookup throws, w and h stay 0, which selects the
                        // match-parent fallback below.
                        DisplayMetrics dm = null;
                        try {
                            dm = ScreenUtils.getDisplayMetrics(StreamingApplication.getInstance());
                        } catch (Exception e) {

                        }
                        final boolean isPortraitScreen = activity.isPortrait();
                        int w = dm == null ? 0 : dm.widthPixels;
                        int h = dm == null ? 0 : dm.heightPixels;
                        // When the activity reports landscape, the measured width and height are
                        // swapped before they are used.
                        if (!isPortraitScreen) {
                            final int t = w;
                            w = h;
                            h = t;
                        }
                        int aw = apngDrawable.getIntrinsicWidth();
                        int ah = apngDrawable.getIntrinsicHeight();
                        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bigGiftView.getLayoutParams();
                        if (Build.VERSION.SDK_INT >= 17 &&
                                h > 0 && w > 0 && aw > 0 && ah > 0) {
                            String scaleBy = item.scaleBy;
                            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                            // The lucky box fills the width at a 368:640 aspect; a width of 1080
                            // gives a height of 640*1080/368 = 1878, which is later capped at the
                            // screen height.
                            if (isLuckyGift) {
                                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                layoutParams.height = 640 * w / 368;
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            } else {
                                // In landscape every item is scaled by height, whatever its own
                                // scaleBy says.
                                if (!isPortraitScreen) {
                                    scaleBy = "height";
                                }
                                // Full width, with the height kept to the APNG's aspect: 750×1334
                                // on a 1080 width gives 1334*1080/750 = 1920. The item is docked
                                // center or bottom, or at the top when verticalDock is anything
                                // else.
                                if ("width".equals(scaleBy)) {
                                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    layoutParams.height = ah * w / aw;
                                    final String vDock = item.verticalDock;
                                    if ("center".equals(vDock)) {
                                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    } else if ("bottom".equals(vDock)) {
                                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                    }
                                } else if ("height".equals(scaleBy)) {
                                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                    layoutParams.width = aw * h / ah;
                                    final String hDock = item.horizontalDock;
                                    if ("center".equals(hDock)) {
                                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    } else if ("right".equals(hDock)) {
                                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    }
                                } else if ("fit".equals(scaleBy)) {
                                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                } else {
                                    layoutParams.height = ah;
                                    layoutParams.width = aw;
                                    final String vDock = item.verticalDock;
                                    final String hDock = item.horizontalDock;
                                    if ("center".equals(hDock)) {
                                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    } else if ("right".equals(hDock)) {
                                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    }
                                    if ("center".equals(vDock)) {
                                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                    } else if ("bottom".equals(vDock)) {
                                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                    }
                                }
                            }
                        } else {
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                        // Explicit sizes are capped to the screen, so the 1920 height above
                        // becomes h on a shorter screen; MATCH_PARENT is negative and passes
                        // unchanged.
                        if (layoutParams.width > w)
                            layoutParams.width = w;
                        if (layoutParams.height > h)
                            layoutParams.height = h;
                        Timber.d(" width: " + layoutParams.width + "  ; height: " + layoutParams.height);
                        bigGiftView.setLayoutParams(layoutParams);
                        // The drawable stays invisible while the new layout params are applied. It
                        // is shown and started 50 ms later, with one play, so its own stop() ends
                        // the show.
                        apngDrawable.setVisible(false, false);
                        bigGiftView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The sender banner is skipped while a PK view is visible; the
                                // animation still plays.
                                if (activity.pkManager == null || !activity.pkManager.pkVisible) {
                                    // 显示礼物横幅
                                    giftSenderInfoView.showGift(item.giftSenderInfo);
                                }

                                apngDrawable.setVisible(true, false);
                                apngDrawable.setNumPlays(1);
                                apngDrawable.start();
                            }
                        }, 50);
                        // The monster effect is triggered 2.5 s after the load, and the manager is
                        // checked again when it runs because it may have been cleared by then.
                        if (activity.monsterManager != null) {
                            Runnable r1 = () -> {
                                if (activity.monsterManager != null)
                                    activity.monsterManager.showGiftEffect(item);
                            };
                            view.postDelayed(r1, (long) 2500);
                        }
                    }
                }) {

            long startTime = System.currentTimeMillis();
            private int loadCount = 0;

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The view's tag_image tag holds the loaded path. Without it only the banner is
                // faded, and onLoadFinish then handles the view as it is.
                final Object tag = view.getTag(R.id.tag_image);
                if (tag == null || !(tag instanceof String)) {
                    giftSenderInfoView.fadeOut();
                } else {
                    final String path = tag.toString();
                    String filePath = null;
                    File f = null;
                    // For a regular item the prefix is stripped to get the disk path; the
                    // lucky-box asset is resolved through the loader's copied file.
                    if (!isLuckyGift) {
                        if (path.startsWith(FILE_PREFIX)) {
                            filePath = path.substring(FILE_PREFIX.length());
                        } else {
                            filePath = path;
                        }
                        f = new File(filePath);
                    } else {
                        f = com.github.sahasbhop.apngview.assist.AssistUtil.getCopiedFile(context, path);
                    }
                    // When the file cannot be found, the view is reset and the next item is tried
                    // after 100 ms.
                    if (f == null) {
                        Timber.tag(MYTAG);
                        Timber.w("Can't locate the file!!! %s", path);
                        hideRunnable.run();
                        mHandler.removeCallbacks(showNextRunnable);
                        mHandler.postDelayed(showNextRunnable, QUEUE_POLL_MS * 2);
                        giftSenderInfoView.fadeOut();
                    } else if (!f.exists()) {
                        Timber.tag(MYTAG);
                        Timber.w("文件不可用 -> %s -> %s", path, f.getAbsolutePath());
                        hideRunnable.run();
                        mHandler.removeCallbacks(showNextRunnable);
                        mHandler.postDelayed(showNextRunnable, QUEUE_POLL_MS * 2);
                        giftSenderInfoView.fadeOut();
                    } else {
                        final Context ctx = context;
                        final Uri fileUri = Uri.fromFile(f);
                        // This stop() is reached both at the natural end of the single play and
                        // from hideRunnable. It hides the view, clears animating and schedules the
                        // next item 500 ms later, unless hideRunnable then replaces that post with
                        // its own.
                        final ApngDrawable apngDrawable = new ApngDrawable(ctx,
                                loadedImage, fileUri) {
                            @Override
                            public void stop() {
                                pendingGifts.size();

                                giftSenderInfoView.fadeOut();

                                setVisible(false, false);
                                bigGiftView.setImageBitmap(null);
                                bigGiftView.setVisibility(View.GONE);

                                animating = false;
                                mHandler.removeCallbacks(hideRunnable);
                                mHandler.removeCallbacks(showNextRunnable);
                                mHandler.postDelayed(showNextRunnable, QUEUE_POLL_MS * 10);
                                ((RelativeLayout.LayoutParams) bigGiftView.getLayoutParams()).height = ViewGroup.LayoutParams.MATCH_PARENT;
                                super.stop();
                            }
                        };
                        ((ImageView) view).setImageDrawable(apngDrawable);
                        if (loadCount == 0) {
                            startTime = System.currentTimeMillis();
                        }
                    }
                }
                // Hands over to the sizing callback with fromCache set to true, even after the
                // failure branches above.
                ApngImageLoaderCallback callback = getCallback();
                if (callback != null) {
                    callback.onLoadFinish(true, imageUri, view);
                }
            }
        });
    }

    /**
     * Handles two custom RTM events; any exception while parsing or handling is caught and
     * printed. custom_effect queues a full-screen clone of a combo-surprise-type-3 gift.
     * activity_custom_ticket offers a localized tip to the banners.
     */
    public void handleCustomEvent(String event, String msg) {
        try {
            if ("custom_effect".equals(event)) {
                GiftEffectResponse response = JsonUtils.fromJson(msg, GiftEffectResponse.class);
                if (response == null || response.effectData == null) {
                    return;
                }
                GiftItem3 item = GiftHandler.getInstance().getGiftItem(response.effectData.giftId);
                if (item.comboSurpriseEffect == 3) {
                    if (item == null || activity == null || activity.isFinishing()) {
                        return;
                    }
                    // A clone is flagged and set to fit, so the cached gift item is not changed by
                    // the custom effect; the clone is appended to the big queue.
                    GiftItem3 clone = (GiftItem3) item.clone();
                    if (clone != null) {
                        clone.isFromCustomComboRTM = true;
                        clone.scaleBy = "fit";
                        enqueueBigAnim(clone, false);
                    }
                }
            } else if ("activity_custom_ticket".equals(event)) {
                GiftActResponse giftActResponse = JsonUtils.fromJson(msg, GiftActResponse.class);
                if (giftActResponse != null
                        && giftActResponse.actData != null
                        && giftActResponse.actData.alertContent != null
                        && !giftActResponse.actData.alertContent.isEmpty()) {
                    // Each slot gets the text for the current language, and shows it only when it
                    // is displaying that gift id from that uid.
                    for (GiftSlot slot : this.slots) {
                        String language = LocaleUtils.getLanguageCode(StreamingApplication.getInstance());
                        if (giftActResponse.actData.alertContent.get(language) != null) {
                            slot.showBottomTips(giftActResponse.actData.giftId, giftActResponse.actData.uid, giftActResponse.actData.alertContent.get(language), giftActResponse.actData.target);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One banner and its queue. It is created with the no-argument Handler constructor, so its
     * messages run on the looper of the thread that called bindViews. currentGift is non-null
     * exactly while a banner is assigned, and showGiftRecord uses it as the busy flag.
     */
    private class GiftSlot extends Handler implements View.OnClickListener {
        final int idx;
        final View root, smallRootView, numContainer;
        final TextView nameView, sendView, tipsView;
        final GiftXView numView;
        final MeMeDraweeView portrait, iv_fans_border;
        final GiftIconView giftIcon;

        final ImageView nobilityBorderView;
        GiftMessage currentGift;
        List<GiftMessage> gifts = new LinkedList<>();
        /**
         * Makes sure the combo surprise effect fires at most once per shown banner; it is reset on
         * MSG_CLEAR and in clearAll.
         */
        boolean comboEffectPlayed = false;

        GiftSlot(View root, int idx) {
            this.idx = idx;
            this.root = root;
            this.root.setOnClickListener(this);
            numView = (GiftXView) root.findViewById(R.id.gift_num);
            smallRootView = root.findViewById(R.id.gift_small_root_view);
            numContainer = root.findViewById(R.id.num_container);
            giftIcon = (GiftIconView) root.findViewById(R.id.gift_icon);
            portrait = root.findViewById(R.id.portrait);
            iv_fans_border = root.findViewById(R.id.iv_fans_border);
            nobilityBorderView = root.findViewById(R.id.iv_nobility_border);
            nameView = (TextView) root.findViewById(R.id.name);
            sendView = (TextView) root.findViewById(R.id.send_send);
            tipsView = root.findViewById(R.id.gift_bottom_tips_view);
        }

        /**
         * Queues the combo animation once per banner for effect types 1 or 2 when the count
         * reaches comboEffects.from. With a threshold of 10, a count of 9 does nothing, 10 fires
         * it, and 11 or more is ignored until the banner clears.
         */
        void checkComboEffect(GiftItem3 item, long number) {
            if ((item.comboSurpriseEffect == 1 ||
                    item.comboSurpriseEffect == 2) && !comboEffectPlayed &&
                    item.comboEffects != null) {
                if (activity.combo_anim_view != null && number >= item.comboEffects.from) {
                    activity.combo_anim_view.enqueue(item);
                    comboEffectPlayed = true;
                }
            }
        }

        /**
         * Counts the displayed number up by one every 300 ms with message 300 carrying from and
         * to. For a count of 3: update shows 1; 300 ms later 2, 600 ms 3; then MSG_HIDE at 900 ms.
         */
        void scheduleNumAnim(int from, int to) {
            if (from >= to) {
                //继续lingering 一会儿
                int delay = NUM_ANIM_DELAY_MS;
                sendEmptyMessageDelayed(MSG_HIDE, delay);
                removeMessages(300);
            } else {
                removeMessages(300);
                sendMessageDelayed(obtainMessage(300, from, to), NUM_ANIM_DELAY_MS);
            }
        }

        /**
         * Fills the banner from currentGift: the counter, name and borders, icon, portrait and
         * action text. A combo with count above 1 animates up from 1; any other combo shows the
         * message number (remote non-lucky) or 1; a non-combo hides the counter.
         */
        void update() {
            final GiftMessage gift = this.currentGift;
            if (gift == null) {
                return;
            }
            final GiftItem3 item = gift.getGiftItem();
            if (item == null) {
                return;
            }
            boolean combo = item.combo;
            if (!combo) {
                numContainer.setVisibility(View.INVISIBLE);
                numView.setText(0L);
            } else {
                long number = 1;
                if (!item.lucky_gift && gift.isLocal == 0) {
                    number = this.currentGift.getNumber();
                }
                if (gift.count > 1) {
                    numView.setText(1L);
                    numContainer.setVisibility(View.VISIBLE);
                    scheduleNumAnim(1, gift.count);
                    checkComboEffect(item, gift.count);
                } else {
                    numContainer.setVisibility(View.VISIBLE);
                    numView.setText(number);
                    numView.setVisibility(View.VISIBLE);
                    checkComboEffect(item, number);
                }
            }
            // 贵族爵位边框
            nobilityBorderView.setVisibility(View.GONE);
            // The lowest nobility value marks a hidden sender, who gets the hidden nickname in
            // gold and no border. For other senders a valid fans border takes precedence over the
            // nobility border.
            if (!NobilityUtil.isLowestNobility(this.currentGift.invisible)) {
                FansBorderInfo fansBorderInfo = gift.getFansBorder();
                if (fansBorderInfo != null && fansBorderInfo.valid()) {
                    iv_fans_border.setVisibility(View.VISIBLE);
                    iv_fans_border.setImageBitmap(null);
                    ImageLoader.withScaleType(iv_fans_border, ScalingUtils.ScaleType.FIT_XY).load(fansBorderInfo.url1);
                } else {
                    iv_fans_border.setVisibility(View.GONE);
                    if (NobilityUtil.isUpperNobility(this.currentGift.noble)) {
                        final int borderRes = NobilityUtil.getBorderRes(this.currentGift.noble);
                        if (borderRes != -1) {
                            nobilityBorderView.setImageResource(borderRes);
                            nobilityBorderView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                nameView.setTextColor(Color.parseColor("#ffffff"));
                nameView.setText(gift.getNickName());
            } else {
                nameView.setText(NobilityUtil.getHiddenNickname(StreamingApplication.getContext(), 0L));
                nameView.setTextColor(Color.parseColor("#ebb57f"));
                iv_fans_border.setVisibility(View.GONE);
            }
            Drawable apd;
            // Mysterious and non-combo gifts get the static message drawable, or the default
            // gift_msg. Combo gifts get their animated icon when its file exists.
            if (item.isMisteriousGift() || !combo) {
                apd = item.getMsgDrawable();
                if (apd == null) {
                    apd = StreamingApplication.getContext().getResources().getDrawable(R.drawable.gift_msg);
                }
                giftIcon.setImageDrawable(apd);
            } else {
                String msgPicPath = item.getMsgPicPath();
                if (msgPicPath != null && new File(msgPicPath).exists()) {
                    ApngUtil.loadApngWithListener(msgPicPath, giftIcon, activity, Integer.MAX_VALUE, new ApngUtil.ApngAnimListener() {
                        @Override
                        public void onStop() {

                        }

                        @Override
                        public void onError() {
                            // The fallback icon is applied only if the banner is still visible, so
                            // an error arriving after the clear does not repaint an idle slot.
                            if (activity.isFinishing() || root.getVisibility() != View.VISIBLE) {
                                return;
                            }
                            Drawable apd = item.getMsgDrawable();
                            if (apd == null) {
                                apd = StreamingApplication.getContext().getResources().getDrawable(R.drawable.gift_msg);
                            }
                            giftIcon.setImageDrawable(apd);
                        }
                    });
                } else {
                    // A missing animated icon makes GiftHandler fetch the gift, and the default
                    // icon is shown meanwhile.
                    GiftHandler.getInstance().addGiftItem(item);
                    giftIcon.setImageDrawable(StreamingApplication.getContext().getResources().getDrawable(R.drawable.gift_msg));
                }
            }

            if (NobilityUtil.isLowestNobility(this.currentGift.invisible)) {
                ImageLoader.with(portrait).load(NobilityUtil.getInvisibleAvatarRes());
            } else {
                if (TextUtils.isEmpty(gift.getPortraitUrl())) {
                    ImageLoader.with(portrait).placeholder(R.drawable.default_head);
                } else {
                    ImageLoader.with(portrait).placeholder(R.drawable.default_head).load(gift.getPortraitUrl());
                }
            }
            String receiverNick = gift.receiverNick;
            String action;
            if (item.isMisteriousGift()) {
                action = activity.getString(R.string.level_des_text_three);
            } else {
                // In a group chat room with a receiver nickname, the action names the receiver;
                // otherwise it uses the description's action text, or the generic send string.
                if (!activity.isGroupChatRoom() || TextUtils.isEmpty(receiverNick)) {
                    GiftDescription description = item.getDescription(lang);
                    String dAction = description == null ? null : description.getAction();
                    if (TextUtils.isEmpty(dAction)) {
                        dAction = activity.getString(R.string.send_gift);
                    }
                    action = dAction;
                } else {
                    action = activity.getString(R.string.multi_gift3, receiverNick);
                }
            }
            sendView.setText(action);
        }

        /**
         * Drives the banner through three states: SHOW_NEXT assigns and slides in, HIDE slides
         * out, CLEAR resets and pulls the next message. Message 300 steps the counter. Removing
         * messages of the same code first means a duplicate send of that code does not run twice.
         */
        @Override
        public void handleMessage(Message msg) {
            final int what = msg.what;
            if (activity.isFinishing()) {
                removeCallbacksAndMessages(null);
                return;
            }
            removeMessages(what);
            if (MSG_SHOW_NEXT == what) {
                GiftMessage gift = null;
                if (!gifts.isEmpty()) {
                    gift = gifts.remove(0);
                }
                if (gift == null) {
                    return;
                }
                final GiftItem3 item = gift.getGiftItem();
                // A message without gift info is skipped, and the next one is tried at once.
                if (item == null) {
                    // 本地没有礼物信息... 跳过这个吧。。。。
                    sendEmptyMessage(MSG_SHOW_NEXT);
                    return;
                }
                // For a remote combo, every queued message for the same record is removed and the
                // one with the highest number is shown: popping A×3 from [A×3, B, A×7] shows A×7
                // and leaves [B]. The current user's own messages are not merged here.
                if (gift.getFromUid() != LoginSession.getUid() && item.combo) {
                    Iterator<GiftMessage> it = gifts.iterator();
                    while (it.hasNext()) {
                        GiftMessage g = it.next();
                        if (isSameRecord(g, gift)) {
                            it.remove();
                            if (g.getNumber() > gift.getNumber()) {
                                gift = g; // 总是拿最多数量的那一张好不？
                            }
                        }
                    }
                }
                currentGift = gift;
                update();
                root.setVisibility(View.VISIBLE);
                smallRootView.setVisibility(View.VISIBLE);
                animateView(smallRootView, slideInAnim);
                removeMessages(MSG_HIDE);
                removeMessages(MSG_CLEAR);
                // A combo with count above 1 that is not onscreen gets no hide here;
                // scheduleNumAnim arms MSG_HIDE once the counter reaches count.
                if (currentGift.count <= 1 || currentGift.getGiftItem().onscreen || !item.combo) {
                    final long delay = !item.combo ? NORMAL_HOLD_MS : COMBO_HOLD_MS;
                    sendEmptyMessageDelayed(MSG_HIDE, delay);
                }
            } else if (MSG_HIDE == what) {
                // The slide-out runs first, and the slot clears FADE_DELAY_MS later, once that
                // animation has had time to play.
                removeMessages(MSG_SHOW_NEXT);
                removeMessages(MSG_CLEAR);
                animateView(smallRootView, slideOutAnim);
                sendEmptyMessageDelayed(MSG_CLEAR, FADE_DELAY_MS);
            } else if (MSG_CLEAR == what) {
                removeMessages(MSG_HIDE);
                removeMessages(MSG_SHOW_NEXT);
                currentGift = null;
                comboEffectPlayed = false;
                smallRootView.setVisibility(View.INVISIBLE);
                // The root stays visible while a bottom tip is showing, so only the small banner
                // part disappears.
                if (tipsView.getVisibility() != View.VISIBLE) {
                    root.setVisibility(View.INVISIBLE);
                }
                portrait.setImageBitmap(null);
                giftIcon.setImageBitmap(null);
                iv_fans_border.setImageDrawable(null);
                // The next queued message starts 50 ms after the clear.
                if (!gifts.isEmpty()) {
                    sendEmptyMessageDelayed(MSG_SHOW_NEXT, QUEUE_POLL_MS);
                }
            } else if (300 == what) {
                final int from = msg.arg1;
                final int to = msg.arg2;
                final int next = from + 1;
                numView.setText(next);
                final Animation numAnim = AnimationUtils.loadAnimation(numContainer.getContext(), R.anim.gift_num);
                animateView(numContainer, numAnim);
                scheduleNumAnim(next, to);
            }
        }

        @Override
        public void onClick(View v) {
            if (currentGift != null) {
                postGiftClick(currentGift);
            }
        }

        // deliver gift tips.
        public void showBottomTips(long giftId, long uid, String tips, String scheme) {
            // Shows a tappable tip under the banner only when the slot is visible, displaying that
            // gift id from that uid, and not already showing a tip; the tap routes the scheme
            // through SchemaRouter.
            if (root == null || root.getVisibility() != View.VISIBLE || currentGift == null) {
                return;
            }
            if (currentGift.getGiftId() == giftId && currentGift.getFromUid() == uid) {
                if (tipsView.getVisibility() == View.VISIBLE) {
                    return;
                }
                tipsView.setText(tips);
                tipsView.setOnClickListener(v -> SchemaRouter.handleSchema(activity, scheme));
                SignInAnimations.playDismissAnimation(tipsView, root, smallRootView);
            }
        }
    }

}
