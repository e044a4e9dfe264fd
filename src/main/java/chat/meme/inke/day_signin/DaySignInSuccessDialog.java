/*
 * Shows the reward summary after a sign-in. showSuccess stores the activity, the data map and the
 * hideGoLive flag on the dialog, then builds the inner DaySignInSuccessView. Its populateItems
 * reads those fields and adds one icon-and-count row per reward before the dialog is shown. The
 * view's two buttons dismiss the dialog and post EventBus events. The go button also opens a live
 * room, chosen either from the anchor id in DaySignInManager or from the cached hot feed.
 */
package chat.meme.inke.day_signin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.event.Events;
import chat.meme.inke.feedhot.HotFeedManager;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.live2.StreamService;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.ScreenUtils;

import com.google.gson.internal.LinkedTreeMap;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DaySignInSuccessDialog extends Dialog {
    WeakReference<Activity> activityRef;
    /**
     * Parsed reward data; populateItems reads its "list" entry as Gson LinkedTreeMap rows with
     * "url" and "count" keys.
     */
    HashMap<String, Object> dataMap;
    /**
     * When true the go button is hidden, which leaves only the close button.
     */
    boolean hideGoLive;

    public DaySignInSuccessDialog(@NonNull Context context) {
        super(context);
    }

    public DaySignInSuccessDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void setupWindow() {
        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.dimAmount = .6f;
        layoutParams.width = ScreenUtils.getScreenShortSide();
        layoutParams.height = ScreenUtils.getScreenLongSide();
        getWindow().setAttributes(layoutParams);
        getWindow().setWindowAnimations(R.style.Sign_In_Anim);
    }

    public void showSuccess(Activity activity, HashMap<String, Object> data, boolean hideGoLive) {
        activityRef = new WeakReference<Activity>(activity);
        dataMap = data;
        this.hideGoLive = hideGoLive;
        // Once the activity is gone, no content is built or shown.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        DaySignInSuccessView view = new DaySignInSuccessView(activityRef.get());
        // Rows are added before setContentView, so they are in place when show() runs.
        view.populateItems();
        setContentView(view);
        setupWindow();
        setCanceledOnTouchOutside(true);
        show();
    }

    /**
     * Inner rather than static, so it reads dataMap and hideGoLive and calls the dialog's
     * dismissIfActive and openLiveRoom.
     */
    public class DaySignInSuccessView extends LinearLayout {
        @BindView(R.id.day_sign_in_success_bg_iv)
        ImageView bgIv;
        @BindView(R.id.day_sign_in_success_item_container_view)
        LinearLayout itemContainerView;
        @BindView(R.id.day_sign_in_success_go_tv)
        TextView goLiveRoomView;

        Context mContext;

        public DaySignInSuccessView(Context context) {
            super(context);
            initView();
        }

        public DaySignInSuccessView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initView();
        }


        private void initView() {
            mContext = getContext();
            LayoutInflater.from(mContext).inflate(R.layout.day_signin_success_view, this, true);
            // Binds the fields after inflating into this view; populateItems depends on them.
            ButterKnife.bind(this);
        }

        public void populateItems() {

            // Keeps a 530:360 ratio of height to width, so a short side of 1080 pixels gives 1590.
            bgIv.getLayoutParams().height = (int)(ScreenUtils.getScreenShortSide() * 530.0f / 360.0f);

            if (dataMap != null && !dataMap.isEmpty() && dataMap.get("list") != null) {
                // Unchecked casts, so a "list" value that is not a List, or a row that is not a
                // LinkedTreeMap, throws ClassCastException.
                List<Object> data = (List<Object>) dataMap.get("list");
                for (int i = 0; i < data.size(); i++) {
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.day_sign_in_success_item_view,null, false);
                    MeMeDraweeView iconView = (MeMeDraweeView) itemView.findViewById(R.id.day_sign_in_success_m_iv);
                    TextView countView = (TextView) itemView.findViewById(R.id.day_sign_in_success_m_tv);
                    LinkedTreeMap<String, Object> map = (LinkedTreeMap<String, Object>) data.get(i);

                    // A null row is skipped without adding a view, while a row without url or
                    // count is still added with that part left as laid out.
                    if (map != null) {
                        if (map.get("url") != null && !TextUtils.isEmpty((String)map.get("url"))) {
                            ImageLoader.forView(iconView).load((String)map.get("url"));
                        }
                        if (map.get("count") != null) {
                            // Gson stores JSON numbers in such maps as Double, so the cast expects
                            // that type.
                            double d = (Double)map.get("count");
                            countView.setText("+" + CommonUtils.formatDouble(d));
                        }
                        itemContainerView.addView(itemView);
                    }
                }
            }

            if (hideGoLive) {
                goLiveRoomView.setVisibility(View.GONE);
            }
        }

        /**
         * Dismisses, opens a room, then posts Events.IndexEvent and Events.FinishEvent. FinishEvent carries true here,
         * while the close button posts it with false.
         */
        @OnClick(R.id.day_sign_in_success_go_tv)
        public void onClickGo() {
            dismissIfActive();
            openLiveRoom();
            EventBus.getDefault().post(new Events.IndexEvent(0));
            EventBus.getDefault().post(new Events.FinishEvent(true));
        }

        @OnClick(R.id.day_sign_in_success_close_iv)
        public void onClickClose() {
            dismissIfActive();
            EventBus.getDefault().post(new Events.FinishEvent(false));
        }
    }


    /**
     * Picks a room the same way as DaySignInDialog's go-live button, but with no cached feed it
     * simply returns, and no prize is handed to DaySignInManager.
     */
    private void openLiveRoom() {
        if (activityRef != null && activityRef.get() != null) {
            long anchorId = DaySignInManager.getInstance().getAnchorId();
            if (anchorId == 0) {
                List<StreamFeed> feeds = HotFeedManager.getInstance().getCachedFeeds("hot");
                if (feeds == null || feeds.isEmpty()) {
                    return;
                }
                // skip a leading new-type live room when another feed is available
                StreamFeed validFeed = null;
                // Example: feeds [A with newLiveRoomType 1, B] open B, while [A] alone opens A.
                if (feeds.get(0).newLiveRoomType == 1 && feeds.size() >= 2) {
                    validFeed = feeds.get(1);
                } else {
                    validFeed = feeds.get(0);
                }
                if (validFeed != null) {
                    CommonUtils.startLiveRoom(activityRef.get(), validFeed,
                            "hot", 0, "hot", false);
                }

            } else {
                StreamService.startStreamWithTime(activityRef.get(), anchorId, 1004, 0L);
            }
        }
    }

    /**
     * Skips dismiss when the activity is gone or finishing.
     */
    private void dismissIfActive() {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        dismiss();
    }
}
