/*
 * Plays server-wide gift broadcasts one at a time as a banner animation. enqueue adds a
 * LiveGiftInfo to a queue, and playNext binds the head into spanned marquee text.
 * scheduleAnimation then starts one reusable AnimatorSet that lasts the item's playSeconds. When
 * the set ends or is cancelled it hides the banner and calls playNext again, so items play back to
 * back. The animators are built on first use and reused, with only the duration-dependent start
 * delays updated, and tapping the banner opens the receiver's stream or shows a notice.
 */
package chat.meme.inke.holder;

import app.log.Logger2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.gift.GiftHandler;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.live2.StreamService;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.LiveGiftInfo;
import chat.meme.inke.utils.CollectionUtils;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.SpannableBuilder;

import java.util.Vector;

/**
 * 全服广播礼物日志滚动动画
 */

public class BroadcastHolder {

    /**
     * Compared with the receiver id stored as the root tag; tapping a broadcast to the owner shows
     * a notice instead of opening a stream.
     */
    final long ownerId;
    @BindView(R.id.head_icon)
    ImageView headIcon;
    @BindView(R.id.bg_broadcast)
    View bgBroadcast;
    @BindView(R.id.btn_detail)
    View btnDetail;
    @BindView(R.id.bg_broadcast_layout)
    View bgBroadcastLayout;
    @BindView(R.id.marquee_textview)
    MarqueeTextView marqueeTextView;
    /**
     * Colour for visible sender nicknames.
     */
    @BindColor(R.color.new_reaction_username_color)
    int hint;
    @BindColor(R.color.white)
    int white;
    /**
     * Shared timings in ms: 500 for the scale-in and the collapse, 800 for the fades, 1000 for the
     * background grow.
     */
    private final int SHORT_DURATION_MS = 500;
    private final int LONG_DURATION_MS = 1000;
    private final int MEDIUM_DURATION_MS = 800;
    ViewGroup rootView;
    ObjectAnimator headScaleXAnimator;
    ObjectAnimator headScaleYAnimator;
    ObjectAnimator headTranslationAnimator;
    ObjectAnimator bgScaleAnimator;
    ObjectAnimator layoutScaleAnimator;
    ObjectAnimator headAlphaAnimator;
    ObjectAnimator btnTranslationAnimator;
    ObjectAnimator detailAnimator;
    ObjectAnimator btnAlphaAnimator;
    AnimatorSet set;
    /**
     * True from scheduleAnimation until the set ends or is cancelled; playNext holds later items
     * back while it is set.
     */
    boolean animationing;

    /**
     * Pending broadcasts, played in arrival order.
     */
    private Vector<LiveGiftInfo> liveinfos = new Vector<>();

    public BroadcastHolder(View view, long ownerId) {
        this.rootView = (ViewGroup) view;
        ButterKnife.bind(this, view);
        this.ownerId = ownerId;
        marqueeTextView.setMaxWidth(ScreenUtils.dpToPxWithAppContext(240));
        marqueeTextView.setDivider(ScreenUtils.dpToPxWithAppContext(20));
        marqueeTextView.setSpeed(5);
        marqueeTextView.setStartFromRight(true);

        // Forwards the tap with the root view, whose tag carries the receiver id.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BroadcastHolder.this.onClick(rootView);
            }
        });
    }

    public void enqueue(@NonNull LiveGiftInfo liveGiftInfo) {
        liveinfos.add(liveGiftInfo);
        playNext();
    }

    /**
     * Guards playNext against reentry while it binds and starts an item.
     */
    boolean dispatching;

    private void playNext() {
        // Returns when a dispatch is already in progress or nothing is queued.
        if (dispatching || CollectionUtils.isListEmpty(liveinfos)) {
            return;
        }
        dispatching = true;
        // The first item plays before any set exists. Later items start only once the previous
        // animation has ended; otherwise they wait for the set listener to call playNext. Example:
        // playSeconds 5 gives a 5000 ms animation.
        if (null == set) {
            bindMessage(liveinfos.get(0));
            scheduleAnimation(liveinfos.get(0).playSeconds * 1000);
            // Removed only after scheduling, so both reads above refer to the same item.
            liveinfos.remove(0);
        } else if (!animationing) {
            bindMessage(liveinfos.get(0));
            scheduleAnimation(liveinfos.get(0).playSeconds * 1000);
            liveinfos.remove(0);
        }
        dispatching = false;
    }

    /**
     * Duration of the last scheduled animation, used to tell whether the duration-based start
     * delays must be recomputed.
     */
    long currentDelay;

    private void bindMessage(@NonNull LiveGiftInfo msg) {
        Logger2.e("msg fromnickname%s, msg:%s",msg.fromNickname, msg.hashCode());
        // Receiver id, which onClick reads back as a Long.
        rootView.setTag(msg.to);
        GiftItem3 gift = GiftHandler.getInstance().getGiftItem(msg.giftId);
        SpannableBuilder builder = new SpannableBuilder();
        builder.pushSpan(new ForegroundColorSpan(white)).appendText(StreamingApplication.getMultiLangContext().getString(R.string.act_ceremony_boradcast_to_title)).popSpan();
        // A sender hidden by the nobility setting is shown by a generic nickname in the noble
        // colour instead of their real name.
        if (NobilityUtil.isLowestNobility(msg.invisible)) {
            int nobleColor = NobilityUtil.getNobleColor(StreamingApplication.getContext());
            String sender = StreamingApplication.getMultiLangContext().getString(R.string.noble_hidesetting_nickname);
            builder.pushSpan(new ForegroundColorSpan(nobleColor)).appendText(sender).appendText(" ").popSpan();
        } else {
            builder.pushSpan(new ForegroundColorSpan(hint)).appendText(msg.fromNickname).appendText(" ").popSpan();
        }
        // The gift title falls back to a placeholder when GiftHandler does not know the gift id.
        builder.pushSpan(new ForegroundColorSpan(white)).appendText(StreamingApplication.getMultiLangContext().getString(R.string.act_ceremony_boradcast_to, msg.toNickname,msg.number + "",gift == null ? StreamingApplication.getMultiLangContext().getString(R.string.no_name_gift) :gift.getDescriptionTitle(LocaleUtils.getCurrentLanguage()))).popSpan();
        // The builder is kept as the marquee's tag and built only when the background animation
        // ends.
        marqueeTextView.setTag(builder);
    }

    public void scheduleAnimation(long duration) {
        animationing = true;
        boolean delayChanged = false;
        // On the first call currentDelay is 0, so any non-zero duration counts as changed.
        if (duration != currentDelay) {
            delayChanged = true;
        }
        if (null == headScaleXAnimator) {
            headScaleXAnimator = ObjectAnimator.ofFloat(headIcon, "scaleX", new float[]{1.2f, 1.0f});
            headScaleXAnimator.setDuration(SHORT_DURATION_MS);
            headScaleYAnimator = ObjectAnimator.ofFloat(headIcon, "scaleY", new float[]{1.2f, 1.0f});
            headScaleYAnimator.setDuration(SHORT_DURATION_MS);
        }
        if (null == headTranslationAnimator) {
            int screenWidth = ScreenUtils.getScreenShortSide();
            // A zero short side falls back to 360 dp.
            if (screenWidth == 0) {
                screenWidth = ScreenUtils.dpToPxWithAppContext(360);
            }
            // Example: a 1080 px short side at density 3 gives 540 − 90 = 450 px. The keyframes
            // 450, 450, 225, 0 over 1500 ms hold the head still for 500 ms, then slide it left to
            // rest.
            int translation = screenWidth / 2 - ScreenUtils.dpToPxWithAppContext(30);
            headTranslationAnimator = ObjectAnimator.ofFloat(headIcon, "translationX", new float[]{translation, translation, translation / 2, 0});
            headTranslationAnimator.setDuration(1500);
        }
        if (null == headAlphaAnimator) {
            headAlphaAnimator = ObjectAnimator.ofFloat(headIcon, "alpha", new float[]{1, 0});
            // The fade ends exactly at the item's duration: for 5000 ms it runs from 4200 to 5000.
            headAlphaAnimator.setStartDelay(duration - 800);
            headAlphaAnimator.setDuration(MEDIUM_DURATION_MS);
        } else if (delayChanged) {
            headAlphaAnimator.setStartDelay(duration - 800);
        }
        if (null == bgScaleAnimator) {
            bgScaleAnimator = ObjectAnimator.ofFloat(bgBroadcast, "scaleX", new float[]{0, 0.6f, 1});
            bgScaleAnimator.setDuration(LONG_DURATION_MS);
            // The background grows from 500 ms to 1500 ms, after the head scale-in.
            bgScaleAnimator.setStartDelay(500);
            bgScaleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Undoes the previous item's collapse before the layout is shown again.
                    bgBroadcastLayout.setScaleX(1);
                    bgBroadcastLayout.setVisibility(View.VISIBLE);
                    bgBroadcast.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The marquee starts 500 ms after the background is full, and only if
                    // bindMessage left a builder.
                    if (null != marqueeTextView.getTag()) {
                        marqueeTextView.setVisibility(View.VISIBLE);
                        marqueeTextView.startMarqueeWithDelay(((SpannableBuilder) marqueeTextView.getTag()).build(), MarqueeTextView.MarqueeAction.Always_Marquee, SHORT_DURATION_MS);
                    }
                }
            });
        }
        if (null == layoutScaleAnimator) {
            layoutScaleAnimator = ObjectAnimator.ofFloat(bgBroadcastLayout, "scaleX", new float[]{1, 0});
            layoutScaleAnimator.setDuration(SHORT_DURATION_MS);
            // The collapse ends where the fade begins: for 5000 ms it spans 3700 to 4200.
            layoutScaleAnimator.setStartDelay(duration - SHORT_DURATION_MS - MEDIUM_DURATION_MS);
            layoutScaleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Pivot 10 dp from the left edge, so the layout shrinks toward the head.
                    bgBroadcastLayout.setPivotX(0 + ScreenUtils.dpToPxWithAppContext(10));
                    super.onAnimationStart(animation);
                    marqueeTextView.setVisibility(View.INVISIBLE);
                    btnDetail.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Hidden after collapsing; the next background start makes it visible again.
                    bgBroadcastLayout.setVisibility(View.INVISIBLE);
                }
            });
        } else if (delayChanged == true) {
            layoutScaleAnimator.setStartDelay(duration - SHORT_DURATION_MS - MEDIUM_DURATION_MS);
        }
        if (null == btnAlphaAnimator) {
            btnAlphaAnimator = ObjectAnimator.ofFloat(btnDetail, "alpha", new float[]{0, 1});
            // The button fades in and slides 100 dp from the left between 700 and 1500 ms.
            btnAlphaAnimator.setStartDelay(700);
            btnAlphaAnimator.setDuration(MEDIUM_DURATION_MS);
            btnAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    btnDetail.setVisibility(View.VISIBLE);
                }
            });
        }
        if (null == btnTranslationAnimator) {
            btnTranslationAnimator = ObjectAnimator.ofFloat(btnDetail, "translationX", new float[]{-ScreenUtils.dpToPxWithAppContext(100), 0});
            btnTranslationAnimator.setStartDelay(700);
            btnTranslationAnimator.setDuration(800);
        }
        if (null == set) {
            set = new AnimatorSet();
            // All the animators start together and their delays create the sequence, so the set
            // ends with the longest one, at max(1500, duration) ms.
            set.playTogether(headScaleXAnimator, headScaleYAnimator, headTranslationAnimator, bgScaleAnimator, headAlphaAnimator, layoutScaleAnimator, btnAlphaAnimator, btnTranslationAnimator);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Hides the banner and chains to the next queued item.
                    rootView.setVisibility(View.GONE);
                    animationing = false;
                    playNext();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // A cancel is handled like an end, so a cancelled item still advances the
                    // queue.
                    rootView.setVisibility(View.GONE);
                    animationing = false;
                    playNext();
                }
            });
        }
        // Recorded after the delays are updated, so the next call compares against this duration.
        currentDelay = duration;
        startPlayback();
    }

    public void startPlayback() {
        if (null == set) {
            return;
        }
        // Resets state the previous run left behind: head alpha at 0 from the fade, and parts that
        // only their listeners show.
        bgBroadcast.setVisibility(View.INVISIBLE);
        btnDetail.setVisibility(View.INVISIBLE);
        marqueeTextView.setVisibility(View.INVISIBLE);
        headIcon.setAlpha(1);
        rootView.setVisibility(View.VISIBLE);
        set.start();
    }

    public void onClick(View view) {
        // While the extra view is enabled, every tap only shows the streamer notice.
        if (LiveShowActivity.extraViewEnabled) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(view.getContext().getString(R.string.act_ceremony_notice_streamer));
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            if (null != view.getTag()) {
                try {
                    // Unboxes the tag and compares by value; a tag of another type throws and is
                    // logged below.
                    if ((Long) view.getTag() == ownerId) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                        builder.setMessage(view.getContext().getString(R.string.act_ceremony_notice));
                        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        // Opens the receiver's stream, passing 1003 and 0L through as given.
                        StreamService.startStreamWithTime(view.getContext(), (long) view.getTag(), 1003, 0L);
                    }
                } catch (Exception e) {
                    Logger2.e(e);
                }

            }
        }
    }
}
