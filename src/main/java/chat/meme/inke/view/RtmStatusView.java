/*
 * Status panel that inflates its own layout and shows up to three of the newest activity lines, a
 * timer text and an optional background image loaded from a URL. setInitData and setRtmData fill
 * the three lines from the end of a list and reset the one-time highlight flag. setTimeview turns
 * milliseconds into a clock string, only on the main thread. setAnim highlights a text once and
 * plays a pulsing scale animation.
 */
package chat.meme.inke.view;

import app.log.Logger2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.bean.response.ActRtmStatusResp;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.rtm.CeremonyData;
import chat.meme.inke.utils.CollectionUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

public class RtmStatusView extends RelativeLayout {
    @BindView(R.id.time_ly)
    public View timeLayout;

    @BindView(R.id.view_3_text_4)
    TextView textTimer;

    /**
     * Index 0 is text_3 and receives the newest (last) list entry.
     */
    @BindViews({R.id.view_3_text_3, R.id.view_3_text_2, R.id.view_3_text_1})
    List<TextView> tvList;

    private AnimatorSet animatorSet;

    public RtmStatusView(Context context) {
        super(context);
        initView(context);
    }


    public RtmStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RtmStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // With attachToRoot set, the layout is added under this view and ButterKnife binds against
        // the inflated root.
        View view = LayoutInflater.from(context).inflate(R.layout.view_rtmstatus, this, true);
        ButterKnife.bind(this, view);
    }

    void setAnim(TextView text) {
        try {
            // The highlight colour and bold typeface go on the first text passed after each data
            // update. colorApplied blocks further texts until setInitData or setRtmData resets it.
            if (!colorApplied) {
                text.setTextColor(text.getResources().getColor(R.color.new_reaction_notice_color));
                text.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
                colorApplied = true;
            }
            // The animator set is built once for the first text passed and reused. Later calls
            // restart that same animation.
            if (animatorSet == null) {
                animatorSet = new AnimatorSet();
                // Each axis scales 1 → 1.5 → 1 and repeats once. With the set's 600 ms duration
                // applied to each animator, one call pulses twice over about 1200 ms.
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(text, "scaleX", new float[]{1.0f, 1.5f, 1.0f});
                animatorX.setRepeatCount(1);
                if (android.os.Build.VERSION.SDK_INT >= 18)
                    animatorX.setAutoCancel(true);
                animatorX.setRepeatMode(ObjectAnimator.RESTART);

                ObjectAnimator animatorY = ObjectAnimator.ofFloat(text, "scaleY", new float[]{1.0f, 1.5f, 1.0f});
                animatorY.setRepeatCount(1);
                if (android.os.Build.VERSION.SDK_INT >= 18)
                    animatorY.setAutoCancel(true);
                animatorY.setRepeatMode(ObjectAnimator.RESTART);

                animatorSet.setDuration(600);
                animatorSet.play(animatorX).with(animatorY);
            }
            animatorSet.start();
        } catch (Exception e) {
            Logger2.e(e);
        }
    }

    boolean colorApplied = false;

    public void setInitData(ActRtmStatusResp data, String backUrl) {
        colorApplied = false;
        if (!CollectionUtils.isCollectionEmpty(data.data.activityContent)) {
            int size = data.data.activityContent.size();
            // Lines fill from the end of the list. With size 5, slots 0, 1 and 2 show items 4, 3
            // and 2. With size 2, slot 2 gets num = -1 and is hidden. An empty list leaves all
            // three lines unchanged.
            for (int i = 0; i < 3; i++) {
                int num = size - i - 1;
                if (num < size && num >= 0) {
                    TextView tv = tvList.get(i);
                    tv.setText(data.data.activityContent.get(num));
                    tv.setVisibility(VISIBLE);
                } else {
                    tvList.get(i).setVisibility(GONE);
                }
            }
        }
        if (!TextUtils.isEmpty(backUrl)) {
            // The image loads asynchronously as a bitmap. When it arrives, it becomes this view's
            // background.
            Glide.with(getContext()).load(ImageLoader.toUrl(backUrl)).asBitmap().into(new SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                    setBitmapBackground((Bitmap) resource, glideAnimation);
                }

                public void setBitmapBackground(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null) {
                        RtmStatusView.this.setBackground(new BitmapDrawable(getResources(), resource));
                    }
                }
            });
        }
    }

    public void setRtmData(CeremonyData data) {
        colorApplied = false;
        Logger2.e("setRtmData: in");
        // Returns without changes when the RTM content is null. The list itself comes from
        // getActivityContent.
        if (data.activityContentRtm == null)
            return;
        List<String> list = data.getActivityContent();
        if (!CollectionUtils.isCollectionEmpty(list)) {
            Logger2.e("setRtmData: ");
            int size = list.size();
            for (int i = 0; i < 3; i++) {
                int num = size - i - 1;
                if (num < size && num >= 0) {
                    Logger2.e("setRtmData: tv::" + list.get(num));
                    TextView tv = tvList.get(i);
                    tv.setText(list.get(num));
                    tv.setVisibility(VISIBLE);
                } else {
                    tvList.get(i).setVisibility(GONE);
                }
            }
        }
    }

    public void setTimeview(long time) {
        // Updates happen only on the main thread. Calls from other threads are logged and dropped.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The input is in milliseconds and is truncated to whole seconds. The time layout is
            // made visible on the first update.
            long second = time / 1000;
            Logger2.e("setTimeview : " + formatTime(second) + ":::" + textTimer.isSuggestionsEnabled());
            textTimer.setText(formatTime(second));
            textTimer.invalidate();
            if (timeLayout.getVisibility() != VISIBLE) {
                timeLayout.setVisibility(VISIBLE);
            }
            timeLayout.invalidate();
        } else {
            Logger2.e("setTimeview  no main");
        }

    }

    private String formatTime(long second) {
        // Example: 3725 s gives hh 1, mm 62 - 60 = 2, ss 5, which formats as "01:02:05". 125 s
        // gives "02:05", since hours are left out when zero.
        long hh = second / 3600;
        long mm = second / 60 - hh * 60;
        long ss = second % 60;
        String strHh = hh > 0 ? ((hh < 10 ? "0" : "") + hh + ":") : "";
        String strMm = (mm < 10 ? "0" : "") + mm + ":";
        String strSs = ss < 10 ? "0" + ss : String.valueOf(ss);

        return strHh + strMm + strSs;
    }

}
