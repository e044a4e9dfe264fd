package chat.meme.inke.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import chat.meme.china.R;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.cache.AudienceListCache;
import chat.meme.inke.cache.ReactionMessageCache;
import chat.meme.inke.manager.NiceLiveRoomActManager;
import chat.meme.inke.manager.RedEnvelope2Manager;
import chat.meme.inke.manager.RedEnvelopeManager;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.social_platform.ShareResultCallback;
import chat.meme.inke.utils.ApngUtil;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.FlipAnimationListener;
import chat.meme.inke.view.GradientRampProgressBar;
import chat.meme.inke.view.bubble.ArrowDirection;
import chat.meme.inke.view.bubble.BubblePopup;
import chat.meme.inke.view.dialog.SendRedPacketDialog;
import com.github.sahasbhop.apngview.ApngDrawable;
import com.github.sahasbhop.apngview.assist.ApngImageLoaderCallback;
import java.util.concurrent.TimeUnit;
import logging.util.Logger2;

/**
 * Abstract base for live-room screens. It holds the red envelope UI: a small entry view built from
 * red_envelope_native_view, and an open layout inflated from a ViewStub. Every view field is
 * created lazily and stays null until its builder has run.
 */
public abstract class LiveShowActivity extends BaseActivity
                                       implements LiveShowInterface, TranslateURLThread.OnURLTranslatedListener,
                                                  ILiveControlCallback, AudienceListCache.AudienceListener,
                                                  ReactionMessageCache.MessageConsumer,
                                                  NiceLiveRoomActManager.OnLoadingListener,
                                                  RedEnvelope2Manager.OnRedEnvelope2StatusChangeListener,
                                                  RedEnvelopeManager.OnRedEnvelopeStatusChangeListener,
                                                  TextRTMManager.KickoutListener,
                                                  ShareResultCallback {
    protected RedEnvelopeManager redEnvelopeManager;
    ImageView redEnvelopeIcon;
    ImageView avatarImage;
    ImageView envelopeGlowRight;
    ImageView envelopeGrabIcon;
    protected volatile long userId;
    protected long streamId;
    @BindView(R.id.red_envelope_open)
    ViewStub redEnvelopeOpenViewStub;
    RelativeLayout performerRootLayout;
    RelativeLayout redEnvelopeLayout;
    RelativeLayout pkLayout;
    RelativeLayout grabLayout;
    GradientRampProgressBar progressBar;
    TextView progressText;
    TextView countText;
    RelativeLayout amountPanel;
    ImageView envelopeImage;
    View envelopeButton;
    ImageView currencyIcon;
    ImageView animImage;
    TextView countdownText;
    TextView countdownSubText;
    TextView amountText;
    TextView bubbleSubtitleText;
    ViewGroup bubbleContainer;
    BubblePopup bubbleView;
    ValueAnimator countdownAnimator;
    ValueAnimator fadeOutAnimator;
    protected RedEnvelope2Manager redEnvelope2Manager;
    /**
     * These four drawables are cached per screen. null means the next play loads the APNG again,
     * and each is cleared on a playback error or an exception.
     */
    ApngDrawable apngDrawableLeft;
    ApngDrawable apngDrawableRight;
    ApngDrawable apngDrawableCenter;
    ApngDrawable apngDrawableBottom;
    int openLayoutHeight;
    float openLayoutY;
    private static final String ANIM_URL_COIN = "assets://apng/red_envelope_circulate.png";
    private static final String ANIM_URL_BOOM = "assets://apng/red_envelope_boom.png";
    private static final String ANIM_URL_UPDATE = "assets://apng/red_envelope_update.png";
    /**
     * This flag is static, so it is shared by every instance. In mode 2 it makes a tap on the
     * entry view open the send dialog instead of loading the rank list.
     */
    public static boolean extraViewEnabled = false;

    private void slideInOpenLayout(final View view) {
        if (fadeOutAnimator == null) {
            // The start offset is computed only on the first call, since the animator is kept
            // afterwards. Example: y = 300 and height = 500 give -800 px, which puts the view's
            // bottom edge at its parent's top. Before layout the height is 0, so it falls back to
            // a fixed -2400 px.
            float startY = view.getHeight() > 0 ? 0.0f - view.getY() - view.getHeight() : -2400.0f;
            fadeOutAnimator = ValueAnimator.ofFloat(startY, 0);
            fadeOutAnimator.setTarget(view);
            fadeOutAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            fadeOutAnimator.setStartDelay(400);
            fadeOutAnimator.setDuration(500);
            fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    view.setTranslationY((Float) valueAnimator.getAnimatedValue());
                }
            });
            fadeOutAnimator.addListener(new Animator.AnimatorListener() {
                // Unlike the scale-in path, this one leaves animImage visible.
                @Override
                public void onAnimationStart(Animator animation) {
                    if (pkLayout != null) {
                        pkLayout.setVisibility(View.VISIBLE);
                    }
                    if (animImage != null) {
                        animImage.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        fadeOutAnimator.start();
    }

    private void playScaleInAnimation(final View object) {
        if (object != null) {
            AnimatorSet set = new AnimatorSet();
            // Both axes grow from 0 to 1 together over 300 ms, around the view's pivot. This path
            // hides animImage.
            set.setDuration(300);
            set.playTogether(ObjectAnimator.ofFloat(object, "scaleX", 0, 1),
                             ObjectAnimator.ofFloat(object, "scaleY", 0, 1));
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (pkLayout != null) {
                        pkLayout.setVisibility(View.VISIBLE);
                    }
                    if (animImage != null) {
                        animImage.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            set.start();
        }
    }

    private void startRotateAnimation(final View view) {
        if (countdownAnimator == null) {
            // The animator is built once, so the repeat count is taken from the remaining time at
            // that moment and kept for later starts. For example, 6 s left gives 6000 / 600 + 4 =
            // 14 repeats, which is 15 passes of 600 ms, or 9 s. With no remaining time it is 35
            // repeats, 36 passes, or 21.6 s.
            countdownAnimator = new ObjectAnimator();
            // One half turn per 600 ms for the remaining time, plus a few extra turns
            countdownAnimator.setRepeatCount(
                    redEnvelopeManager.getRemainingTime() > 0 ? redEnvelopeManager.getRemainingTime() * 1000
                                                                / 600 + 4 : 35);
            countdownAnimator.setTarget(view);
            countdownAnimator.setDuration(600L);
            final FlipAnimationListener flipListener = new FlipAnimationListener(view);
            countdownAnimator.addUpdateListener(flipListener);
            countdownAnimator.addListener(new Animator.AnimatorListener() {
                                              boolean flipping = false;

                                              @Override
                                              public void onAnimationStart(Animator animation) {

                                              }

                                              // This runs when the repeats run out and also after
                                              // end() or cancel(). Only a natural finish with no
                                              // grab result reaches the no-win path, because a
                                              // flip or a cancel has already set flipping. The
                                              // flag is cleared here because the animator and this
                                              // listener are reused on the next start.
                                              @Override
                                              public void onAnimationEnd(Animator animation) {
                                                  if (!flipping && redEnvelopeManager != null) {
                                                      showRedEnvelopeNoWin();
                                                      redEnvelopeManager.resetStatus();
                                                      redEnvelopeManager.resumeGrabbing();
                                                  }
                                                  flipping = false;
                                              }

                                              // cancel() is followed by onAnimationEnd. Setting
                                              // the flag here keeps a cancelled countdown from
                                              // being reported as a miss.
                                              @Override
                                              public void onAnimationCancel(Animator animation) {
                                                  flipping = true;
                                              }

                                              // Each repeat is one 0-to-180 half turn. When a grab
                                              // result is present, the values switch to 180-360 so
                                              // the next pass turns the card face up. The pass
                                              // after that ends the animation through the flipping
                                              // check above, so the flip lasts one 600 ms pass.
                                              @Override
                                              public void onAnimationRepeat(Animator animation) {
                                                  if (flipping || redEnvelopeManager == null) {
                                                      animation.end();
                                                      return;
                                                  }
                                                  if (redEnvelopeManager.getGrabResult() != null) {
                                                      flipping = true;
                                                      countdownAnimator.setFloatValues(180.0f, 360.0f);
                                                      flipListener.setFlipping(true);
                                                      onNativeGrabedRedEnvelope(redEnvelopeManager.getGrabResult(),
                                                                                1);
                                                  }
                                              }
                                          });
        }
        if (countdownText != null) {
            countdownText.setVisibility(View.GONE);
        }
        if (animImage != null) {
            animImage.setVisibility(View.INVISIBLE);
        }

        // The values are reset on every start because a previous flip left them at 180-360.
        countdownAnimator.setFloatValues(0, 180);
        countdownAnimator.start();
    }

    /**
     * count is formatted into the red_envelope_notice string, but only when the bubble is first
     * built. Later calls toggle it: a showing bubble is dismissed, and a hidden one is shown again
     * with its text unchanged.
     */
    private void showNoticeBubble(int count) {
        if (null == redEnvelopeManager) {
            return;
        }
        if (null == bubbleView) {
            int[] location = new int[2];
            performerRootLayout.getLocationInWindow(location);
            BubblePopup.BubbleBuilder builder =
                    new BubblePopup.BubbleBuilder(this, R.layout.item_red_envelope_notice_bubble);
            builder.setArrowDirection(ArrowDirection.TOP);

            // The arrow offset is chosen only at build time. Later shows keep it even if the side
            // changes.
            if (redEnvelopeManager.getRoomActPosition().isRight()) {
                builder.setArrowPosition(ScreenUtils.dpToPx(LiveShowActivity.this, 162.0f));
            }
            // The bubble dismisses itself after 5 s, and tapping it dismisses it at once.
            builder.setDismissDelay(TimeUnit.SECONDS.toMillis(5));
            builder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bubbleView != null) {
                        bubbleView.dismiss();
                    }
                }
            });
            builder.setText2(String.format(getString(R.string.red_envelope_notice), count));
            bubbleView = builder.build();
            bubbleView.setOutsideTouchable(true);
            bubbleView.setWidth((int) getResources().getDimension(R.dimen.red_envelope_notice_width));
            if (redEnvelopeManager.getRoomActPosition().isRight()) {
                location[0] = location[0] - ScreenUtils.dpToPx(LiveShowActivity.this, 130.0f);
            }
            // The bubble goes just below the entry view: y = window top + height. For example, a
            // top of 200 and a height of 120 give 320. x is moved left by 130 dp when the room act
            // sits on the right.
            bubbleView.showAtLocation(performerRootLayout, Gravity.NO_GRAVITY, location[0],
                                      location[1] + performerRootLayout.getHeight());
        } else {
            if (bubbleView.isShowing()) {
                bubbleView.dismiss();
            } else {
                // When the bubble has a remembered location it is reused as is. The right-side
                // shift is applied again only when the position is recomputed.
                if (bubbleView.hasLocation()) {
                    bubbleView.showAtLastLocation(performerRootLayout);
                } else {
                    int[] location = new int[2];
                    performerRootLayout.getLocationInWindow(location);
                    if (redEnvelopeManager.getRoomActPosition().isRight()) {
                        location[0] = location[0] - ScreenUtils.dpToPx(LiveShowActivity.this, 130.0f);
                    }
                    bubbleView.showAtLocation(performerRootLayout, Gravity.NO_GRAVITY, location[0],
                                              location[1] + performerRootLayout.getHeight());
                }
            }
        }
    }

    /**
     * The first call with on set loads the APNG, and the load callback calls back in to start it.
     * Later calls start it if idle and show the view. Calling with on cleared stops and hides it,
     * but keeps the drawable for reuse.
     */
    private void toggleOpenAnim(@NonNull ImageView imageView, boolean on) {
        try {
            if (on) {
                if (null == apngDrawableBottom) {
                    ApngUtil.loadApngWithCallback("assets://apng/red_envelope_open.png", imageView,
                                                  new ApngImageLoaderCallback() {
                                                      @Override
                                                      public void onLoadFinish(final boolean success, String imageUri,
                                                                               View view) {
                                                          final ApngDrawable apngDrawable = ApngDrawable.aB(view);
                                                          if (null != apngDrawable) {
                                                              apngDrawableBottom = apngDrawable;
                                                              ((ImageView) view).setImageDrawable(apngDrawableBottom);
                                                              // On a playback error the drawable is dropped and
                                                              // loaded again, and that call with on set shows and
                                                              // restarts it.
                                                              apngDrawableBottom.a(new ApngDrawable.OnErrorListener() {
                                                                  @Override
                                                                  public void onError() {
                                                                      Logger2.e("redEnvelopOpenDrawable onError");
                                                                      apngDrawableBottom = null;
                                                                      toggleOpenAnim((ImageView) view, true);
                                                                  }
                                                              });
                                                              apngDrawableBottom.setVisible(true, false);
                                                              apngDrawableBottom.M(Integer.MAX_VALUE);
                                                          }
                                                          // A drawable found on a failed load is still cached.
                                                          // Only a successful load goes on to start it now.
                                                          if (success) {
                                                              toggleOpenAnim((ImageView) view, true);
                                                          }
                                                      }
                                                  }, null);
                } else {
                    if (!apngDrawableBottom.isRunning()) {
                        apngDrawableBottom.start();
                    }
                    if (imageView.getVisibility() != View.VISIBLE) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (null != apngDrawableBottom && apngDrawableBottom.isRunning()) {
                    apngDrawableBottom.stop();
                }
                imageView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Logger2.e(e);
            apngDrawableBottom = null;
        }
    }

    private void playUpdateAnim(final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // The work is posted to the UI thread, so callers do not need to be on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null == apngDrawableCenter) {
                        // The view stays hidden while loading. The call made after the load shows
                        // it and starts playback.
                        imageView.setVisibility(View.INVISIBLE);
                        ApngImageLoaderCallback apngImageLoaderCallback = new ApngImageLoaderCallback() {
                            @Override
                            public void onLoadFinish(final boolean success, String imageUri, View view) {
                                // This is assigned before the success check, so a drawable from a
                                // failed load is still cached and played on the next call.
                                apngDrawableCenter = ApngDrawable.aB(view);
                                if (success && null != apngDrawableCenter) {
                                    ImageView imageView = ((ImageView) view);
                                    imageView.setImageDrawable(apngDrawableCenter);
                                    // Unlike the boom and coin players, an error here only clears
                                    // the cache. No reload happens until the next call.
                                    apngDrawableCenter.a(new ApngDrawable.OnErrorListener() {
                                        @Override
                                        public void onError() {
                                            Logger2.e("redEnvelopeUpdateDrawable onError");
                                            apngDrawableCenter = null;
                                        }
                                    });
                                    apngDrawableCenter.setVisible(true, false);
                                    apngDrawableCenter.M(1);
                                    playUpdateAnim(imageView);
                                }
                            }
                        };
                        ApngUtil.loadApngWithCallback(ANIM_URL_UPDATE, imageView, apngImageLoaderCallback, null);
                    } else {
                        if (imageView.getVisibility() != View.VISIBLE) {
                            imageView.setVisibility(View.VISIBLE);
                        }
                        if (!apngDrawableCenter.isRunning()) {
                            apngDrawableCenter.start();
                        }
                    }
                } catch (Exception e) {
                    Logger2.e(e);
                    apngDrawableCenter = null;
                }
            }
        });
    }

    /**
     * The first call loads the APNG and calls back in to play it. Every failure path hides the
     * whole entry view. Later calls hide the progress, the text, the icon, the avatar and the
     * glow, stop the coin animation and show the boom view.
     */
    private void playBoomAnim(final ImageView imageView) {
        try {
            if (null == apngDrawableRight) {
                ApngUtil.loadApngWithCallback(ANIM_URL_BOOM, imageView, new ApngImageLoaderCallback() {
                                                  @Override
                                                  public void onLoadFinish(final boolean success, String imageUri,
                                                                           View view) {
                                                      apngDrawableRight = ApngDrawable.aB(view);
                                                      if (null != apngDrawableRight) {
                                                          ImageView imageView = ((ImageView) view);
                                                          imageView.setImageDrawable(apngDrawableRight);
                                                          apngDrawableRight.a(new ApngDrawable.OnErrorListener() {
                                                              @Override
                                                              public void onError() {
                                                                  Logger2.e("redEnvelopeBoomDrawable onError");
                                                                  apngDrawableRight = null;
                                                                  playBoomAnim((ImageView) view);
                                                              }
                                                          });
                                                          apngDrawableRight.setVisible(true, false);
                                                          apngDrawableRight.M(1);
                                                          if (success) {
                                                              playBoomAnim(imageView);
                                                              return;
                                                          }
                                                      }
                                                      setRedEnvelopeViewVisible(false);
                                                  }
                                              }, new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      setRedEnvelopeViewVisible(false);
                                                  }
                                              });
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                progressText.setVisibility(View.INVISIBLE);
                redEnvelopeIcon.setVisibility(View.INVISIBLE);
                if (apngDrawableLeft != null) {
                    apngDrawableLeft.stop();
                }
                avatarImage.setVisibility(View.INVISIBLE);
                envelopeGlowRight.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);
                // This is started on every call, unlike the other players, which check isRunning
                // first.
                apngDrawableRight.start();
            }
        } catch (Exception e) {
            Logger2.e(e);
            apngDrawableRight = null;
        }
    }

    /**
     * The static ic_red_s icon is shown while the coin APNG loads. Failures fall back to it.
     */
    private void playCoinAnim(ImageView imageView) {
        try {
            if (null == apngDrawableLeft) {
                redEnvelopeIcon.setImageResource(R.drawable.ic_red_s);
                setRedEnvelopeIconVisible(true);

                ApngUtil.loadApngWithCallback(ANIM_URL_COIN, imageView, new ApngImageLoaderCallback() {
                                                  @Override
                                                  public void onLoadFinish(final boolean success, String imageUri,
                                                                           View view) {
                                                      apngDrawableLeft = ApngDrawable.aB(view);
                                                      if (null != apngDrawableLeft) {
                                                          // On a playback error the drawable is cleared and
                                                          // loaded again through this method.
                                                          apngDrawableLeft.a(new ApngDrawable.OnErrorListener() {
                                                              @Override
                                                              public void onError() {
                                                                  Logger2.e("redEnvelopeCoinDrawable onError");
                                                                  apngDrawableLeft = null;
                                                                  playCoinAnim((ImageView) view);
                                                              }
                                                          });
                                                          apngDrawableLeft.setVisible(true, false);
                                                          apngDrawableLeft.M(Integer.MAX_VALUE);
                                                          if (success) {
                                                              playCoinAnim((ImageView) view);
                                                          } else {
                                                              envelopeGlowRight.setVisibility(View.INVISIBLE);
                                                              envelopeGrabIcon.setVisibility(View.INVISIBLE);
                                                              view.setVisibility(View.INVISIBLE);
                                                              redEnvelopeIcon.setVisibility(View.VISIBLE);
                                                          }
                                                      }
                                                  }
                                              }, null);
            } else {
                envelopeGlowRight.setVisibility(View.INVISIBLE);
                envelopeGrabIcon.setVisibility(View.INVISIBLE);
                redEnvelopeIcon.setVisibility(View.INVISIBLE);
                if (apngDrawableLeft.equals(imageView.getDrawable())) {
                    imageView.setImageDrawable(apngDrawableLeft);
                }
                if (imageView.getVisibility() != View.VISIBLE) {
                    imageView.setVisibility(View.VISIBLE);
                }
                if (!apngDrawableLeft.isRunning()) {
                    apngDrawableLeft.start();
                }
            }
        } catch (Exception e) {
            // Any exception resets to the static-icon state and drops the cache, so the next call
            // loads again.
            Logger2.e(e);
            apngDrawableLeft = null;
            if (avatarImage != null) {
                avatarImage.setVisibility(View.INVISIBLE);
            }
            if (envelopeGlowRight != null) {
                envelopeGlowRight.setVisibility(View.INVISIBLE);
            }
            if (envelopeGrabIcon != null) {
                envelopeGrabIcon.setVisibility(View.INVISIBLE);
            }
            if (redEnvelopeIcon != null) {
                redEnvelopeIcon.setImageResource(R.drawable.ic_red_s);
                redEnvelopeIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The entry view is inflated only once. position and mode are read only on that first call,
     * and later calls return the cached view whatever they pass. It returns null if inflation
     * failed, and the reset field lets the next call try again.
     */
    public RelativeLayout getRedEnvelopeNativeView(final int position, int mode) {

        if (null == performerRootLayout) {
            try {
                performerRootLayout = (RelativeLayout) LayoutInflater.from(LiveShowActivity.this)
                                                                     .inflate(R.layout.red_envelope_native_view, null);
                progressBar = (GradientRampProgressBar) performerRootLayout.findViewById(R.id.pb_progressbar);
                progressText = (TextView) performerRootLayout.findViewById(R.id.text_progress_bar);
                redEnvelopeIcon = (ImageView) performerRootLayout.findViewById(R.id.red_envelope_image);
                avatarImage = (ImageView) performerRootLayout.findViewById(R.id.red_envelope_anim_image);
                envelopeGlowRight = (ImageView) performerRootLayout.findViewById(R.id.red_envelope_update_image);
                envelopeGrabIcon = (ImageView) performerRootLayout.findViewById(R.id.red_envelope_boom_image);
                // In mode 1 a tap shows the notice bubble with position as the count. In mode 2 a
                // tap opens showNiceLiveRoom when there is no manager, and otherwise opens the
                // send dialog or the rank list depending on extraViewEnabled. Both modes record
                // the same trace event. Any other mode gets no click listener.
                if (1 == mode) {
                    performerRootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showNoticeBubble(position);
                            TraceUtils.traceCustomEvent("live_room_click", streamId, userId, "redbag", "", 0L, "");
                        }
                    });
                } else if (2 == mode) {
                    performerRootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null == redEnvelope2Manager) {
                                showNiceLiveRoom();
                            } else {
                                if (extraViewEnabled) {
                                    // The dialog opens only when the manager has data.
                                    if (redEnvelope2Manager.getData() != null) {
                                        SendRedPacketDialog sendRedPacketDialog =
                                                new SendRedPacketDialog(LiveShowActivity.this);
                                        sendRedPacketDialog.show();
                                        sendRedPacketDialog.bindData(redEnvelope2Manager.getData());
                                    }
                                } else {
                                    redEnvelope2Manager.loadRedEnvelopeRank();
                                }
                            }
                            TraceUtils.traceCustomEvent("live_room_click", streamId, userId, "redbag", "", 0L, "");
                        }
                    });
                    // countText is bound only in mode 2 and stays null otherwise.
                    countText = (TextView) performerRootLayout.findViewById(R.id.red_envelope_count_text);
                }
            } catch (Throwable t) {
                Logger2.logError(t, "");
                performerRootLayout = null;
            }
        }

        return performerRootLayout;
    }

    /**
     * A ViewStub can be inflated only once, so the result is cached in redEnvelopeLayout and the
     * click wiring for mode is done only on that first call. It returns false only when that first
     * inflation fails.
     */
    private boolean checkRedEnvelopeOpenLayout(int mode, String orderId) {
        Logger2.e(" checkRedEnveLopeOpenLayout :");
        if (null == redEnvelopeLayout) {
            try {
                redEnvelopeLayout = (RelativeLayout) redEnvelopeOpenViewStub.inflate();

                pkLayout = (RelativeLayout) redEnvelopeLayout.findViewById(R.id.red_envelope_open_container);
                envelopeImage = (ImageView) redEnvelopeLayout.findViewById(R.id.red_envelope_open_image);
                envelopeButton = redEnvelopeLayout.findViewById(R.id.red_envelope_open_click_view);
                currencyIcon = (ImageView) redEnvelopeLayout.findViewById(R.id.red_envelope_open_icon);
                animImage = (ImageView) redEnvelopeLayout.findViewById(R.id.anim_image);
                countdownText = (TextView) redEnvelopeLayout.findViewById(R.id.red_envelope_countdown_text);
                amountText = (TextView) redEnvelopeLayout.findViewById(R.id.red_envelope_open_point);
                bubbleSubtitleText = (TextView) redEnvelopeLayout.findViewById(R.id.pk_win_red_text);
                grabLayout = (RelativeLayout) redEnvelopeLayout.findViewById(R.id.result_miss_layout);
                amountPanel = (RelativeLayout) redEnvelopeLayout.findViewById(R.id.result_win_layout);

                View.OnClickListener dismissListener = null;
                if (1 == mode) {
                    envelopeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button disables itself so one tap sends one grab. The spin
                            // starts before the request, and it reads getGrabResult on each
                            // repeat.
                            v.setClickable(false);
                            startRotateAnimation(pkLayout);
                            redEnvelopeManager.grabRedEnvelope3();
                            bubbleSubtitleText.setVisibility(View.GONE);
                        }
                    });
                    dismissListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closing in mode 1 also resumes grabbing. Closing in mode 2 only
                            // hides.
                            setRedEnvelopeVisible(false, 1);
                            redEnvelopeManager.resumeGrabbing();
                        }
                    };
                } else if (2 == mode) {
                    Logger2.e(" checkRedEnveLopeOpenLayout version == 2:");
                    countdownSubText = (TextView) redEnvelopeLayout.findViewById(R.id.look_history_tv);
                    bubbleContainer = (ViewGroup) redEnvelopeLayout.findViewById(R.id.look_history_ll);

                    envelopeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                v.setClickable(false);
                                // The tag holds the order id. It is null if no non-empty orderId
                                // was given at first inflation.
                                redEnvelope2Manager.grabRedEnvelope2((String) v.getTag());
                                if (bubbleContainer != null) {
                                    bubbleContainer.setVisibility(View.INVISIBLE);
                                }
                                startRedEnvelopeAnimation(pkLayout);
                                bubbleSubtitleText.setVisibility(View.GONE);
                            } catch (Exception e) {
                                Logger2.e(e);
                            }
                        }
                    });
                    dismissListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setRedEnvelopeVisible(false, 2);
                        }
                    };
                    // An empty orderId leaves the tag and the previous order id unchanged.
                    if (!TextUtils.isEmpty(orderId)) {
                        envelopeButton.setTag(orderId);
                    }
                    envelopeButton.setClickable(true);

                    countdownSubText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (redEnvelope2Manager == null) {
                                showNiceLiveRoom();
                                return;
                            }
                            // The history list uses the same tagged order id as the grab.
                            redEnvelope2Manager.loadRedEnvelopeList((String) envelopeButton.getTag());
                        }
                    });

                }
                // dismissListener is null for modes other than 1 and 2, which leaves the close
                // button without a listener.
                redEnvelopeLayout.findViewById(R.id.red_close_btn).setOnClickListener(dismissListener);

                // These are read right after inflation, before any layout pass, so they may still
                // be 0.
                openLayoutHeight = redEnvelopeLayout.getHeight();
                openLayoutY = redEnvelopeLayout.getY();

            } catch (Throwable t) {
                Logger2.logError(t, "");
                redEnvelopeLayout = null;
                return false;
            }
        } else {
            Logger2.e(" checkRedEnveLopeOpenLayout else:");
            // On later calls, only mode 2 with a non-empty orderId re-arms the button with the new
            // tag. Nothing else is rewired.
            if (2 == mode && !TextUtils.isEmpty(orderId) && envelopeButton != null) {
                envelopeButton.setTag(orderId);
                envelopeButton.setClickable(true);
            }
        }
        return true;
    }

    /**
     * This does nothing before the entry view exists. Hiding also stops the coin animation.
     * INVISIBLE keeps the view's layout space.
     */
    private void setRedEnvelopeViewVisible(boolean b) {
        if (null != performerRootLayout) {
            if (null != apngDrawableLeft && !b) {
                apngDrawableLeft.stop();
            }
            performerRootLayout.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
