/*
 * Shows the viewer's guard-task panel for a stream: both users' portraits and nicknames, the gift
 * tasks as a horizontal list, level progress, and a countdown to the end of the period. bind
 * inflates the layout, fills the header from the feed and the current user, then calls refresh,
 * which loads the task list from the server for the streamer's uid. The response is stored in
 * guardData, and bindTaskList rebuilds the list and picks the completed or in-progress layout;
 * both layouts start a once-per-second countdown. While attached, the view listens on EventBus so
 * that sending a gift that is one of the tasks reloads the list. Detaching cancels handler work,
 * unregisters, and drops the activity and listener. The activity is held weakly, and many steps
 * check that it is still present and not finishing.
 */
package chat.meme.inke.guard_299;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.event.Events;
import chat.meme.inke.gift.GiftHandler;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.guard_299.response.MagicGuardResponse;
import chat.meme.inke.guard_299.services.OnMagicGuardListener;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.LevelView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MagicGuardView extends LinearLayout {

    @BindView(R.id.view_guard_cast_header_view)
    MeMeDraweeView castHeaderView;
    @BindView(R.id.view_guard_me_header_view)
    MeMeDraweeView meHeaderView;
    @BindView(R.id.view_guard_cast_nick_view)
    TextView castNickView;
    @BindView(R.id.view_guard_me_nick_view)
    TextView meNickView;

    @BindView(R.id.view_guard_level_view)
    LevelView levelView;
    @BindView(R.id.view_guard_user_nick_view)
    TextView userNickView;
    @BindView(R.id.view_guard_user_message_view)
    TextView userMessageView;
    @BindView(R.id.view_guard_message_view)
    LinearLayout messageTipView;
    @BindView(R.id.view_guard_task_title_view)
    TextView taskTitleView;
    @BindView(R.id.view_guard_task_view)
    View taskView;
    @BindView(R.id.view_guard_task_rv)
    RecyclerView giftRecyclerView;

    @BindView(R.id.view_guard_start_lv_view)
    TextView lvStartView;
    @BindView(R.id.view_guard_level_pb)
    ProgressBar lvProgressBar;
    @BindView(R.id.view_guard_end_lv_view)
    TextView lvEndView;

    @BindView(R.id.view_guard_task_tips_view)
    TextView taskTipsView;
    @BindView(R.id.view_guard_task_done_view)
    TextView taskDoneTipsView;
    @BindView(R.id.view_guard_task_end_tips_view)
    TextView taskEndTipsView;
    @BindView(R.id.view_guard_task_end_time_view)
    TextView taskEndTimeView;
    @BindView(R.id.view_guard_gift_tips_view)
    TextView giftTipsView;
    @BindView(R.id.view_guard_task_done_time_view)
    TextView taskDoneTimeView;
    @BindView(R.id.view_guard_done_time_view)
    LinearLayout taskDoneView;

    /**
     * Handed to the gift adapter only if set before bindTaskList runs; also receives back taps.
     */
    private OnMagicGuardListener listener;


    public MagicGuardView(Context context) {
        super(context);
    }

    public MagicGuardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True before bind, after detach, or once the activity has been collected.
     */
    private boolean isActivityGone(){
        return activityRef == null || activityRef.get() == null;
    }

    private boolean isActivityFinishing(){
        return activityRef != null && activityRef.get() != null && activityRef.get().isFinishing();
    }
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_guard_299, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Streamer uid taken from the feed; every refresh, including the reload after the countdown
     * ends, queries with it.
     */
    long uid;
    /**
     * True only when every entry in the last loaded list is done. It is reset on a load failure
     * and when the countdown expires, and while it is true, gift-send events are ignored.
     */
    public boolean taskDone = false;
    WeakReference<Activity> activityRef = null;
    public void bind(StreamFeed feed, Activity activity) {
        // Inflation happens before the null checks, so the views exist even when bind returns
        // early.
        initView();
        if(activity == null || feed == null){
            return;
        }
        uid = feed.getUid();
        activityRef = new WeakReference<>(activity);
        if(isActivityGone() || isActivityFinishing()){
            return;
        }

        ImageLoader.with(meHeaderView)
                .placeholder(R.drawable.default_head)
                .load(PersonalInfoHandler.getUserInfo().getPortraitUrl());
        meNickView.setText(PersonalInfoHandler.getUserInfo().getNickName());
        ImageLoader.with(castHeaderView)
                .placeholder(R.drawable.default_head)
                .load(feed.getPortraitUrl());
        castNickView.setText(feed.getNickname());
        levelView.setLevel(PersonalInfoHandler.getUserInfo().getLevel());

        userNickView.setText(meNickView.getText());
        userMessageView.setText("："+ activityRef.get().getString(R.string.magicguard_reward));

        // Measuring with UNSPECIFIED gives the reward message its natural single-line width.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        userMessageView.measure(w, h);

        // The nickname gets whatever is left of the row after the reward message.
        int width = userMessageView.getMeasuredWidth();
        // For example, at density 3 the row is 510 px; if the message measures 100 px, the
        // nickname may use up to 410 px.
        int maxWidth = UIUtil.dip2px(activityRef.get(), 170)-width;
        userNickView.setMaxWidth(maxWidth);
        refresh();
    }

    public void refresh(){
        loadGuardTasks(uid);
    }

    public void setCastNickIfEmpty(String nickname) {
        if (castNickView == null) {
            return;
        }
        if (!TextUtils.isEmpty(castNickView.getText())) {
            return;
        }
        if (TextUtils.isEmpty(nickname)) {
            return;
        }
        castNickView.setText(nickname);
    }

    public void setOnMagicGuardListener(OnMagicGuardListener listener) {
        this.listener = listener;
    }

    /**
     * Latest server response; it is replaced only by a non-null one.
     */
    MagicGuardResponse guardData;
    MagicGiftAdapter giftAdapter;
    private void bindTaskList() {
        if (guardData == null || isActivityGone() || isActivityFinishing()) {
            return;
        }
        if (guardData.giftList != null && !guardData.giftList.isEmpty()){
            List<GiftItem3> giftItems = new ArrayList<>();
            // Rebuilt on each load, so it holds only this list's gifts whose APNG is not ready.
            unreadyGifts.clear();
            int len = guardData.giftList.size();
            int doneCount = 0;
            for (int i = 0; i < len; i++) {
                MagicGuardResponse.GuardGift ticket = guardData.giftList.get(i);
                if (ticket != null) {
                    // Entries whose gift id is unknown locally are left out of the adapter rows
                    // but still count toward len, and toward doneCount if done.
                    GiftItem3 gift3 = GiftHandler.getInstance().getGiftItem(ticket.giftId);
                    if(gift3 != null) {
                        if(!gift3.isApngReady()){
                            unreadyGifts.add(gift3);
                        }
                        giftItems.add(gift3);
                    }
                    if(ticket.done){
                        doneCount++;
                    }
                }
            }

            // A null entry counts toward len but never as done, so it keeps the task from
            // completing.
            if(len == doneCount){
                taskDone = true;
                showCompleted();
            }else{
                taskDone = false;
                showProgress(len, doneCount);
            }
            // The title shows the level being worked on, then done/total: the current level when
            // all are done, otherwise the next one. For example, level 2 with 3 of 5 done shows
            // the lv1 string with 3, then " 3/5".
            taskTitleView.setText(new StringBuilder().append(activityRef.get().getString(R.string.magicguard_lv1,taskDone ? guardData.guardLevel : guardData.guardLevel +1))
                    .append(" ").append(doneCount).append("/").append(len).toString());

            // The adapter and layout manager are rebuilt on every load rather than updated.
            giftAdapter = new MagicGiftAdapter(activityRef.get(), giftItems, guardData.giftList);
            giftRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            giftRecyclerView.setAdapter(giftAdapter);
            if (listener != null) {
                giftAdapter.setListener(listener);
            }

            // After 1.5 s, gifts whose APNG was not ready are handed to GiftHandler.addGiftItems;
            // the list itself is not rebound here.
            if(unreadyGifts != null && !unreadyGifts.isEmpty()){
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(isActivityGone() || isActivityFinishing()){
                            return;
                        }
                        GiftHandler.getInstance().addGiftItems(unreadyGifts);
                    }
                }, 1500);
            }
        }
        // These two labels show the current level and the next; they are set even when giftList is
        // empty.
        lvStartView.setText(activityRef.get().getString(R.string.level_value, guardData.guardLevel));
        lvEndView.setText(activityRef.get().getString(R.string.level_value, guardData.guardLevel +1));
    }

    /**
     * Forwards a back tap to the listener.
     */
    @OnClick(2131298575)
    public void onClickBack(View view) {
        if (listener != null) {
            listener.onBack();
        }
    }

    List<GiftItem3> unreadyGifts = new ArrayList<>();
    /**
     * A Handler built without a looper uses the looper of the thread that creates this view.
     */
    Handler mHandler = new Handler();
    /**
     * The completed layout uses equal 30 dp side margins for the task area and a 30 dp margin for
     * the message tip.
     */
    private void showCompleted(){
        giftTipsView.setText(R.string.magicguard_complete_rewardtext);
        lvStartView.setText(activityRef.get().getString(R.string.level_value, guardData.guardLevel));
        lvStartView.setBackgroundResource(R.drawable.bg_magicguard_lv_done);
        ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) taskView.getLayoutParams();
        clp.leftMargin = ScreenUtils.dpToPxWithAppContext(30);
        clp.rightMargin = clp.leftMargin;
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) messageTipView.getLayoutParams();
        llp.leftMargin = ScreenUtils.dpToPxWithAppContext(30);
        updateVisibility();
        mHandler.post(countdownTask);
    }

    /**
     * The bar runs from 0 to the number of entries; for example, 3 done of 5 fills three fifths.
     */
    private void showProgress(int total, int value) {
        lvProgressBar.setMax(total);
        lvProgressBar.setProgress(value);
        // The progress bar is set before the activity check; the rest needs the activity for its
        // strings.
        if(isActivityGone() || isActivityFinishing()){
            return;
        }
        taskEndTipsView.setText(R.string.magicguard_taskreminder);

        lvStartView.setText(activityRef.get().getString(R.string.level_value, guardData.guardLevel));
        lvStartView.setBackgroundResource(R.drawable.bg_magicguard_lv_start);
        ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) taskView.getLayoutParams();
        clp.leftMargin = ScreenUtils.dpToPxWithAppContext(16);
        clp.rightMargin = ScreenUtils.dpToPxWithAppContext(10);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) messageTipView.getLayoutParams();
        llp.leftMargin = ScreenUtils.dpToPxWithAppContext(74);
        updateVisibility();
        mHandler.post(countdownTask);
    }

    private void updateVisibility() {
        // The done layout shows the done tip and its time; the progress layout shows the end
        // level, bar, tips and end time instead.
        taskDoneTipsView.setVisibility(taskDone? VISIBLE : GONE);
        taskDoneView.setVisibility(taskDone? VISIBLE : GONE);
        lvEndView.setVisibility(taskDone? GONE : VISIBLE);
        lvProgressBar.setVisibility(taskDone? GONE : VISIBLE);
        taskTipsView.setVisibility(taskDone? GONE : VISIBLE);
        taskEndTipsView.setVisibility(taskDone? GONE : VISIBLE);
        taskEndTimeView.setVisibility(taskDone? GONE : VISIBLE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendGiftEvent(Events.GiftSendEvent event) {
        // Once all tasks are done, sent gifts no longer trigger reloads.
        if (event == null || taskDone || isActivityGone() || isActivityFinishing()) {
            return;
        }
        if(event.gift != null && guardData != null && guardData.giftList != null && !guardData.giftList.isEmpty()){
            int len = guardData.giftList.size();
            for(int i=0; i<len; i++){
                if(guardData.giftList.get(i) != null && guardData.giftList.get(i).giftId == event.gift.id){
                    // The first matching task triggers a full server reload instead of a local
                    // update.
                    refresh();
                    return;
                }
            }
        }
    }

    private void loadGuardTasks(long uid) {
        FpnnClient.getGuardTaskList(uid, new SimpleSubscriber<ObjectReturn<MagicGuardResponse>>(getContext()){

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Clearing the flag lets later gift sends trigger another reload attempt.
                taskDone = false;
            }

            @Override
            public void onNext(ObjectReturn<MagicGuardResponse> response) {
                super.onNext(response);
                // A null payload keeps the previous guardData and layout.
                MagicGuardResponse data = response.getReturnObject(MagicGuardResponse.class);
                if (data == null) {
                    return;
                }
                if(isActivityGone() || isActivityFinishing()){
                    return;
                }
                guardData = data;
                bindTaskList();
            }
        });
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if(mHandler != null) {
                // Both layouts post this runnable on every load, so it first removes any pending
                // copy of itself, leaving one chain that ticks each second.
                mHandler.removeCallbacks(this);
            }
            if(isActivityGone() || isActivityFinishing() || guardData == null){
                return;
            }
            // endtime is treated as seconds: multiplied to milliseconds for
            // RtmHandler.toLocalTimestamp, then the result is divided back to seconds for
            // formatCountdown.
            long time = RtmHandler.toLocalTimestamp(guardData.endtime * 1000L);
            String countDown = DateUtils2.formatCountdown(time/1000, getContext().getString(R.string.guardian_time_day));
            // The countdown goes to whichever time label the current layout shows.
            if(taskDone){
                taskDoneTimeView.setText(countDown);
            }else{
                taskEndTimeView.setText(countDown);
            }
            // An empty countdown means the period is over, so the task list is reloaded.
            if (TextUtils.isEmpty(countDown)) {
                // Reset before reloading so gift-send events count again until the new list
                // arrives.
                taskDone = false;
                refresh();
            }else{
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        if(mHandler != null) {
            // A null token removes every callback, both the countdown and the delayed gift
            // hand-off.
            mHandler.removeCallbacksAndMessages(null);
        }
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // With the reference gone, isActivityGone is true, so late server responses and runnables
        // return early.
        activityRef = null;
        listener = null;
        unreadyGifts.clear();
        if(giftAdapter != null){
            giftAdapter.clear();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check avoids a second registration when the view is attached again, which EventBus
        // would reject.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
