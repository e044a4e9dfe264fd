/*
 * Runs one random PK match and shows its progress. resetMatchingView or the retry button shows the
 * matching views and sends a start request. On a successful reply, a candidate list is built from
 * the server's rivals or, when the server lists none, from cached users other than the current
 * one. A countdown ticking each second then cycles the candidates' avatars and nicknames with a
 * spring scale. When the countdown reaches zero, or the PK manager reports a rejection of type 1,
 * the panel switches to the "none" views, posts a PK-off setting and cancels the request. Reply
 * codes 1, 2 and 3 stop matching, each with its own toast.
 */
package chat.meme.inke.pk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.animation.SpringAnimation;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.parameter.StartPKParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.cache.UserInfoCache;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pk.NewPKManager;
import chat.meme.inke.pk.PKSettings;
import chat.meme.inke.pk.rpc.PkRivalsResponse;
import chat.meme.inke.pk.rpc.PkRivalsResponse.PkRival;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.view.MemeToast;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class PKRandomMatchingPanelView extends ConstraintLayout {
    /**
     * Registered with NewPKManager in the constructor, once per panel instance.
     */
    private PkStateListener pkStateListener;
    /**
     * Stays null until the first successful reply, is rebuilt on each reply, and is emptied when
     * matching stops.
     */
    private List<PkRival> candidates;
    /**
     * Kept so the timeout tick, a rejection or a cancel can stop the running countdown.
     */
    private Subscription countdownSubscription;
    /**
     * Cycling position, reset to 0 by each countdown and taken modulo the candidate count.
     */
    private int index;
    /**
     * Set on each successful reply and read by the countdown's map and take steps.
     */
    private long timeoutMs;

    @BindView(R.id.pk_user_avatar)
    MeMeDraweeView pkUserDraweeView;
    @BindView(R.id.mine_avatar)
    MeMeDraweeView mingDraweeView;
    @BindView(R.id.pk_loading)
    MeMeDraweeView pkLoadingDraweeView;
    @BindView(R.id.pk_user_nickname)
    TextView pkUserNickNameView;
    @BindView(R.id.mine_nickname)
    TextView mineNickNameView;
    @BindView(R.id.title_content)
    TextView titleContentView;

    /**
     * pkMatchingViews are shown while matching and pkNoneViews after a failed match; every path
     * toggles the two sets to opposite visibilities.
     */
    @BindViews({R.id.bg_mine_avatar,
            R.id.mine_avatar,
            R.id.mine_nickname,
            R.id.bg_pk_user_avatar,
            R.id.pk_user_avatar,
            R.id.pk_user_nickname,
            R.id.pk_loading})
    List<View> pkMatchingViews;

    @BindViews({R.id.pk_matching_none_text, R.id.pk_again})
    List<View> pkNoneViews;

    private SpringAnimation scaleXSpring;
    private SpringAnimation scaleYSpring;

    /**
     * Used with ButterKnife.apply to give every view in a list the same visibility value.
     */
    ButterKnife.Setter<View, Integer> visibilitySetter = new ButterKnife.Setter<View, Integer>() {
        @Override
        public void set(@NonNull View view, Integer value, int index) {
            view.setVisibility(value);
        }
    };

    /**
     * 2 * 60 * 1000 = 120000 ms; used when the reply's timeout is not positive.
     */
    private static final int defaultTimeoutMs = 2 * 60 * 1000;

    public PKRandomMatchingPanelView(Context context) {
        this(context, null);
    }

    public PKRandomMatchingPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKRandomMatchingPanelView(Context context,
                                     AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout must be attached before bind runs, because bind looks up the annotated ids
        // inside the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_pk_matching_state, this, true);
        ButterKnife.bind(this);

        pkStateListener = new PkStateListener();
        // Lets onPKRejected in PkStateListener reach this panel.
        NewPKManager.getInstance().addCallback(pkStateListener);

        // Springs scale the rival avatar from 0.5 back to 1; a damping ratio of 0.5 is below 1, so
        // the scale overshoots and settles.
        scaleXSpring = new SpringAnimation(pkUserDraweeView, SpringAnimation.SCALE_X, 1f);
        scaleXSpring.getSpring().setStiffness(200f);
        scaleXSpring.getSpring().setDampingRatio(0.5f);
        scaleXSpring.setStartValue(0.5f);

        scaleYSpring = new SpringAnimation(pkUserDraweeView, SpringAnimation.SCALE_Y, 1f);
        scaleYSpring.getSpring().setStiffness(200f);
        scaleYSpring.getSpring().setDampingRatio(0.5f);
        scaleYSpring.setStartValue(0.5f);
    }

    public void resetMatchingView() {
        ButterKnife.apply(pkMatchingViews, visibilitySetter, View.VISIBLE);
        ButterKnife.apply(pkNoneViews, visibilitySetter, View.GONE);

        // Own avatar and nickname are filled only when user info exists; otherwise the views keep
        // their previous content.
        UserInfo info = PersonalInfoHandler.getUserInfo();
        if (info != null) {
            ImageLoader.with(mingDraweeView).load(info.getPortraitUrl());
            mineNickNameView.setText(info.getNickName());
        }
        ImageLoader.with(pkLoadingDraweeView).load(R.drawable.pk_loading);
        titleContentView.setText(R.string.pk_random_matching);

        startPKRequest();
    }

    private void startPKRequest() {
        StartPKParams params = new StartPKParams(0);

        // Results are observed on the Android main thread, so the callbacks below can touch views
        // directly.
        FpnnClient.startLivePK(null, 2, Schedulers.io(), AndroidSchedulers
                .mainThread(), params, new SimpleSubscriber(getContext()) {
            @Override
            public void onNext(Object o) {
                onPkResponse((ObjectReturn) o);
            }

            @Override
            public void onError(final Throwable e) {
                // A failed request logs the error, shows a toast and hides the panel through
                // stopMatching.
                super.onError(e);
                Timber.tag("MeMe-PK").e(e);
                MemeToast.makeShortResText(getContext(),
                        R.string.load_config_failed).show();
                stopMatching();
            }

            public void onPkResponse(ObjectReturn<PkRivalsResponse> o) {
                // Forwards the reply to the base subscriber before it is handled here.
                super.onNext(o);

                // A null reply is ignored: no countdown starts and the panel stays in its matching
                // state.
                if (o == null) {
                    return;
                }

                PkRivalsResponse s = o.getReturnObject(PkRivalsResponse.class);

                if (s == null) {
                    Timber.tag("MeMe-PK").e("startLivePK returns null");
                    MemeToast.makeShortResText(getContext(),
                            R.string.load_config_failed).show();
                    stopMatching();
                    return;
                }
                // Codes 1, 2 and 3 each stop matching with a different message; any other code
                // falls through as success.
                if (s.code == 1) {
                    stopMatching();
                    MemeToast.makeShortResText(getContext(), R.string.pk_cut).show();
                    return;
                } else if (s.code == 3) {
                    LiveShowActivity.logEvent("pk_fail", "", "version", 0,
                            "");
                    stopMatching();
                    MemeToast.makeShortResText(getContext(),
                            R.string.pk_version).show();
                    return;
                } else if (s.code == 2) {
                    stopMatching();
                    MemeToast.makeShortResText(getContext(), R.string
                            .pk_invite3)
                            .show();
                    return;
                }

                EventBus.getDefault().post(new PKSettings.PKSetting(true));
                // Example: a reply timeout of 30 gives 30000 ms; 0 or a negative value keeps
                // 120000 ms. Both are whole seconds, which the countdown's zero check depends on.
                timeoutMs = defaultTimeoutMs;
                if (s.timeout > 0) {
                    timeoutMs = s.timeout * 1000;
                }
                List<PkRival> list = s.pkRivals;
                candidates = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    candidates.addAll(list);
                } else {
                    // fall back to cached users, skipping the current user
                    List<UserInfoCache.UserInfo2> cacheList = UserInfoCache.getInstance().getAll();
                    if (cacheList != null) {
                        for (UserInfoCache.UserInfo2 user : cacheList) {
                            // Skips the logged-in user, so the cache cannot offer the user as a
                            // rival to themselves.
                            if (user.uid == LoginSession.getUid()) {
                                continue;
                            }
                            PkRival rival = new PkRivalsResponse.PkRival();
                            rival.nick = user.nickName;
                            rival.portrait = user.portraitUrl;
                            candidates.add(rival);
                        }
                    }

                }

                // With no server rivals and no usable cache, candidates stays empty, but
                // startCountdown still runs the countdown so the timeout is reached.
                startCountdown();
            }
        });
    }

    /**
     * Stops the countdown, asks the server to cancel and shows the failure title; it changes no
     * visibility, so callers choose which views to show.
     */
    private void cancelPKRequest() {
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }

        FpnnClient.cancelPK(null, -1, Schedulers.io(), AndroidSchedulers
                .mainThread(), new SimpleSubscriber<Object>(getContext()) {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
            }
        });
        // reset loading view
        ImageLoader.with(pkLoadingDraweeView).load("");
        titleContentView.setText(R.string.pk_fail);
    }

    /**
     * Runs on any candidate list. With an empty list no avatar is shown, but the timeout path
     * below is still reached.
     */
    private void startCountdown() {

        // candidates is null only when no successful reply has been handled yet.
        if (candidates == null) {
            return;
        }

        index = 0;

        // ticks every second with the remaining time, cycling through candidates until it reaches 0
        countdownSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long seconds) {
                        return timeoutMs - (seconds * 1000);
                    }
                })
                .take(timeoutMs + 1000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Long>() {
                          @Override
                          public void call(Long remaining) {
                              // The zero tick alone produces the failure state. It matches only
                              // because timeoutMs is always a whole number of seconds.
                              if (remaining == 0) {
                                  if (countdownSubscription != null) {
                                      countdownSubscription.unsubscribe();
                                  }
                                  ButterKnife.apply(pkMatchingViews, visibilitySetter, View.GONE);
                                  ButterKnife.apply(pkNoneViews, visibilitySetter, View.VISIBLE);
                                  EventBus.getDefault().post(new PKSettings.PKSetting(false));
                                  cancelPKRequest();
                                  return;
                              }

                              // With no candidates, every tick before zero does nothing.
                              if (candidates == null || candidates.size() == 0) {
                                  return;
                              }

                              // Example with 3 candidates: successive ticks show the candidates at
                              // positions 0, 1, 2, 0, 1 and so on.
                              PkRival rival = candidates.get(index++ % candidates.size());
                              ImageLoader.with(pkUserDraweeView).load(rival.portrait);
                              pkUserNickNameView.setText(rival.nick);

                              // Each new rival restarts from half size, so the springs replay
                              // their bounce on every tick.
                              pkUserDraweeView.setScaleX(0.5f);
                              pkUserDraweeView.setScaleY(0.5f);
                              scaleXSpring.start();
                              scaleYSpring.start();
                          }
                      },
                        new Action1<Throwable>() {
                          @Override
                          public void call(Throwable throwable) {
                              Timber.e(throwable);
                          }
                      });
    }

    @OnClick(R.id.back_view)
    void onBackClick() {
        confirmCancel();
    }

    private void clearCandidates() {
        if (candidates != null) {
            candidates.clear();
        }
    }

    /**
     * Sends the cancel even if no reply has arrived yet. It also hides the whole panel and drops
     * the candidates.
     */
    public void stopMatching() {
        cancelPKRequest();
        setVisibility(GONE);
        clearCandidates();
    }

    @OnClick(R.id.cancel_pk_matching)
    void onCancelPkMatchingClick() {
        confirmCancel();
    }

    private void confirmCancel() {
        // The own avatar is hidden only on the timeout and rejection paths, and both of those
        // already called cancelPKRequest. In that case the panel closes without a dialog or a
        // second cancel.
        if (mingDraweeView.getVisibility() == View.VISIBLE) {
            DialogInterface.OnClickListener listener = new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Both buttons dismiss the dialog; only the positive one stops matching.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        LiveShowActivity.logEvent("pk_fail", "", "cancel", 0, "");
                        // Posted here because stopMatching itself posts no setting.
                        EventBus.getDefault().post(new PKSettings.PKSetting(false));
                        stopMatching();
                    }
                }
            };

            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.pk_cancel)
                    .setPositiveButton(R.string.confirm, listener)
                    .setNegativeButton(R.string.cancel, listener)
                    .show();
        } else {
            EventBus.getDefault().post(new PKSettings.PKSetting(false));
            setVisibility(GONE);
            clearCandidates();
        }
    }

    @OnClick(R.id.pk_again)
    void onPKAgainClick() {
        // Same reset as resetMatchingView, except that the user's own avatar and nickname are not
        // reloaded.
        ButterKnife.apply(pkMatchingViews, visibilitySetter, View.VISIBLE);
        ButterKnife.apply(pkNoneViews, visibilitySetter, View.GONE);
        ImageLoader.with(pkLoadingDraweeView).load(R.drawable.pk_loading);
        titleContentView.setText(R.string.pk_random_matching);

        startPKRequest();
    }

    /**
     * A rejection of type 1 produces the same failure state as the countdown reaching zero; any
     * other type does nothing beyond the base call.
     */
    class PkStateListener extends NewPKManager.PKCallbackAdapter {
        @Override
        public void onPKRejected(long uid, int type) {
            super.onPKRejected(uid, type);
            if (type == 1) {
                if (countdownSubscription != null) {
                    countdownSubscription.unsubscribe();
                }
                ButterKnife.apply(pkMatchingViews, visibilitySetter, View.GONE);
                ButterKnife.apply(pkNoneViews, visibilitySetter, View.VISIBLE);
                EventBus.getDefault().post(new PKSettings.PKSetting(false));
                cancelPKRequest();
            }
        }
    }
}
