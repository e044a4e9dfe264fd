/*
 * Shows one moment in detail: a header view for the moment, a two-page pager with likes on page 0
 * and comments on page 1, a comment box with an emoji panel, and a like button. initState reads
 * the arguments; when only an id arrives, initViews first fetches the moment and runs itself again
 * once it is loaded. Comments, likes and unlikes are sent through FpnnClient, and on success the
 * header counts change and EventBus events announce the change to other screens. Incoming EventBus
 * events in turn start replies, lower the comment count, close the screen or open sharing. Two
 * flags track the keyboard and the emoji panel so a touch overlay can dismiss both.
 */
package chat.meme.inke.moments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.ShareActivity;
import chat.meme.inke.animation.rebound.ReboundListener;
import chat.meme.inke.animation.rebound.Spring;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.event.Events;
import chat.meme.inke.im.emoji.EmojiPanelLayout;
import chat.meme.inke.im.emoji.EmojiPanelSendListener;
import chat.meme.inke.im.emoji.IEmoticonSelectedListener;
import chat.meme.inke.moments.model.MomentContentParams;
import chat.meme.inke.moments.model.MomentRefParams;
import chat.meme.inke.moments.model.MomentUserParams;
import chat.meme.inke.moments.model.CommentIdResponse;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.moments.view.UserMomentView;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.view.MemeToast;

import cn.dreamtobe.kpswitch.IPanelConflictLayout;
import cn.dreamtobe.kpswitch.IPanelHeightTarget;
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import app.log.Logger2;

import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the pager's page listener to restyle the header, and as the emoji panel's send and
 * selection listener that writes into the comment box.
 */
public class MomentDetailFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        EmojiPanelSendListener, IEmoticonSelectedListener {

    public static final String
            EXTRA_USER_MOMENT = "extra_user_moment",
            EXTRA_MOMENT_ID = "extra_moment_id",
            EXTRA_USER_ID = "extra_user_id",
            EXTRA_TO_PAGE = "extra_to_page";

    @BindView(R.id.fragment_pager)
    ViewPager fragmentPager;
    @BindView(R.id.panel_root)
    View mPanelRoot;
    @BindView(R.id.send_edittext)
    EditText mSendEdit;
    @BindView(R.id.sub_panel_emoji)
    EmojiPanelLayout subPanelEmoji;
    @BindView(R.id.emoji_iv)
    ImageView imEmojiIv;
    @BindView(R.id.like_view)
    ImageView likeView;
    @BindView(R.id.touch_process)
    View touchProcessView;


    /**
     * Set by the keyboard and panel-switch callbacks and read by the touch overlay, which hides
     * whichever is open.
     */
    private boolean  keyboardShowing, panelSwitchShowing;
    private UserMoment moment;
    private UserMomentView momentView;
    /**
     * Only one spring is kept; playHeartAnimation destroys the old one before creating the next,
     * and onDestroy destroys the last.
     */
    private Spring likeAnimation;
    private DetailPagerAdapter pagerAdapter;
    private int initialPage;
    private UserMoment shareMoment;

    /**
     * Set when the arguments ask for page 2; initViews then opens the keyboard once.
     */
    private boolean showKeyboardOnStart = false;

    private long momentId;
    private long userId;

    /**
     * Without arguments the fragment finishes right away; a moment id of 0 means no id was passed,
     * and then the parcelled moment is expected.
     */
    @Override
    protected void initState(StateHolder state, @Nullable Bundle savedInstanceState) {
        initialPage = 0;
        if (getArguments() != null) {
            moment = getArguments().getParcelable(EXTRA_USER_MOMENT);
            initialPage = getArguments().getInt(EXTRA_TO_PAGE, 0);
            momentId = getArguments().getLong(EXTRA_MOMENT_ID, 0);
            userId = getArguments().getLong(EXTRA_USER_ID, 0);
            // page 2 opens the comments page with the keyboard shown
            if (initialPage == 2) {
                showKeyboardOnStart = true;
                // Page 2 does not exist in the two-page adapter, so the request is mapped to page
                // 1.
                initialPage--;
            }
        } else {
            finish();
        }
        // The adapter is created here, but its getItem reads moment, which may only be set later
        // by loadMoment.
        pagerAdapter = new DetailPagerAdapter(getActivity().getSupportFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(UserCommentsAdapter.ReplyEvent event){
        if(event.uid != LoginSession.getUid()){
            replyToUserId = event.uid;
            String hint = String.format(getContext().getString(R.string.reply),event.nickName);
            mSendEdit.setHint(hint);
            KeyboardUtil.showKeyboard(mSendEdit);
        }
    }

    /**
     * 0 means a plain comment with no reply target.
     */
    private long replyToUserId = 0l;

    @Override
    protected void initViews() {
        // The first pass only starts the fetch and returns; loadMoment calls initViews again with
        // moment set, so the rest of the setup runs once.
        if (moment == null && momentId != 0) {
            loadMoment();
            return;
        }
        setBackNavigation();
        subPanelEmoji.setListener(this);
        subPanelEmoji.enableSend(this);
        setTitleText(getString(R.string.moment_detail));

        mSendEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        mSendEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mSendEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The action is consumed only when a comment was actually sent; with an empty box
                // sendComment returns true, this returns false and the key passes on.
                return actionId == EditorInfo.IME_ACTION_SEND && !sendComment();
            }
        });

        KeyboardUtil.attach(getActivity(), (IPanelHeightTarget) mPanelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                keyboardShowing = isShowing;
                // Opening the keyboard while the likes page shows moves to the comments page,
                // where the typed comment will appear.
                if (isShowing && fragmentPager.getCurrentItem() == 0) {
                    fragmentPager.setCurrentItem(1);
                }
            }
        });

        KPSwitchConflictUtil.attach(mPanelRoot, mSendEdit, new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(View v, boolean switchToPanel) {
                        // Tracks whether the emoji panel or the keyboard was chosen when the emoji
                        // icon toggles them.
                        panelSwitchShowing = switchToPanel;
                    }
                }, new KPSwitchConflictUtil.SubPanelAndTrigger(subPanelEmoji, imEmojiIv)
        );
        if (mPanelRoot instanceof IPanelConflictLayout) {
            ((IPanelConflictLayout) mPanelRoot).setIgnoreRecommendHeight(true);
        }
        momentView = new UserMomentView(getContext());
        // The header view's own fields are bound against the fragment's layout, so its views are
        // the ones already on screen.
        ButterKnife.bind(momentView, getView());
        momentView.getHeartView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentPager.getCurrentItem() != 0) {
                    fragmentPager.setCurrentItem(0);
                }
            }
        });
        momentView.getCommentsCountView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentPager.getCurrentItem() != 1) {
                    fragmentPager.setCurrentItem(1);
                }
            }
        });
        momentView.bindMoment(moment);
        momentView.setContentMaxLines(Integer.MAX_VALUE);
        updateLikeIcon();
        fragmentPager.setAdapter(pagerAdapter);
        fragmentPager.addOnPageChangeListener(this);
        // setCurrentItem to page 0, the pager's starting page, does not notify listeners, so
        // onPageSelected is called by hand to apply the liked style.
        fragmentPager.setCurrentItem(initialPage);
        if (initialPage == 0) {
            onPageSelected(initialPage);
        }

        if (showKeyboardOnStart) {
            Logger2.d("showKeyboard");
            KeyboardUtil.showKeyboard(mSendEdit);
        }

        touchProcessView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a press that starts while the keyboard or panel is open dismisses them;
                // returning false always lets the touch reach the views below.
                if (event.getAction() == MotionEvent.ACTION_DOWN && (keyboardShowing || panelSwitchShowing)) {
                    KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
                    panelSwitchShowing = false;
                    return false;
                }
                return false;
            }
        });

        momentView.setOnDoubleClickImageListener(new UserMomentView.OnDoubleClickImageListener() {
            @Override
            public void onDoubleClickImage(int index) {
                playHeartAnimation();
                if (momentView.getLikeState() == 0) {
                    like();
                }
            }
        });

    }

    /**
     * On success with a non-null moment, initViews runs again to build the screen; a null result
     * leaves the screen unbuilt, and an error shows a toast and closes the fragment.
     */
    private void loadMoment() {
        FpnnClient.getMoment(MomentDetailFragment.this,
                BaseActivity.LifeCycleEvent.ON_DESTROY, Schedulers.io(), AndroidSchedulers.mainThread(),
                new MomentUserParams(userId, momentId), new SimpleSubscriber<ObjectReturn<UserMoment>>(StreamingApplication.getInstance()) {
                    @Override
                    public void onNext(ObjectReturn<UserMoment> obj) {
                        ObjectReturn<UserMoment> mret = obj;
                        super.onNext(mret);
                        UserMoment m = mret == null ? null : mret.getReturnObject(UserMoment.class);
                        Logger2.d("getMoment: " + (m == null ? "NULL" : m.toString()));
                        if (m != null) {
                            moment = m;
                            initViews();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger2.e(e);
                        MemeToast toast = new MemeToast(MomentDetailFragment.this.getContext(),
                                MomentDetailFragment.this.getContext().getString(R.string.moment_donot_exist));
                        toast.show();
                        finish();
                    }
                });
    }

    /**
     * Returns true when the box is empty and nothing is sent, false after a send is started; the
     * box, reply target and hint are cleared at once, before the server answers.
     */
    private boolean sendComment() {

        if (TextUtils.isEmpty(mSendEdit.getText())) {
            return true;
        }

        FpnnClient.comment(this, BaseActivity.LifeCycleEvent.ON_DESTROY, Schedulers.io(), AndroidSchedulers.mainThread(),
                new MomentContentParams(moment.getMomentId(), mSendEdit.getText().toString(), replyToUserId),
                new SimpleSubscriber<ObjectReturn<CommentIdResponse>>(StreamingApplication.getInstance()) {
                    @Override
                    public void onNext(ObjectReturn<CommentIdResponse> o) {
                        ObjectReturn mR = (ObjectReturn) o;
                        super.onNext(mR);
                        // The comments fragment exists only once the pager has created page 1,
                        // hence the null check.
                        if (pagerAdapter.commentFragment != null) {
                            pagerAdapter.commentFragment.refresh(true);
                        }
                        momentView.addCommentCount(1);
                        // Other screens learn of the new comment through this event, keyed by the
                        // moment id.
                        EventBus.getDefault().post(new MomentEvents.CommentAddedEvent(moment.getMomentId()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger2.e(e);
                        MemeToast toast = new MemeToast(MomentDetailFragment.this.getContext(), getString(R.string.moment_donot_exist));
                        toast.show();
                    }
                });
        replyToUserId = 0l;
        mSendEdit.setText("");
        mSendEdit.setHint("");
        KeyboardUtil.hideKeyboard(mSendEdit);
        if (fragmentPager.getCurrentItem() == 0) {
            fragmentPager.setCurrentItem(1);
        }
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                momentView.showLikedStyle();
                break;
            case 1:
                momentView.showCommentStyle();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserMomentView.MomentIdEvent event) {
        Logger2.d("UserMomentView.MomentIdEvent");
        // Another screen deleting this same moment closes the detail view.
        if (event.momentId == moment.getMomentId()) {
            finish();
        }
    }

    private void playHeartAnimation() {
        momentView.playHeartAnimation();

        if (likeAnimation != null) {
            likeAnimation.destroy();
        }
        likeAnimation = Spring.create(0.8F, 1.0F, 27.0, 8.0)
                .withListener(new ReboundListener() {
                    @Override
                    public void onReboundUpdate(double value) {
                        // likeView becomes null when the view binding is released, and the spring
                        // may still be running then.
                        if (likeView != null) {
                            likeView.setScaleX((float) value);
                            likeView.setScaleY((float) value);
                        }
                    }

                    @Override
                    public void onReboundEnd() {

                    }
                })
                .start();
    }

    @OnClick(R.id.like_view)
    void onLikeViewClick() {
        if (momentView.getLikeState() == 0) {
            playHeartAnimation();
            like();
        } else {
            undoLike();
        }
    }

    private void like() {
        FpnnClient.like(this, BaseActivity.LifeCycleEvent.ON_DESTROY, Schedulers.io(), AndroidSchedulers.mainThread(), new MomentRefParams(moment.getMomentId()),
                new SimpleSubscriber<Object>(StreamingApplication.getInstance()) {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // The state is checked again when the server answers, so a second like
                        // arriving after the first changes the count and posts the event only
                        // once.
                        if (momentView.getLikeState() == 0) {
                            momentView.setLikeState(1, true);
                            updateLikeIcon();
                            EventBus.getDefault().post(new MomentEvents.MomentLikedEvent(moment.getMomentId()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger2.e(e);
                        MemeToast toast = new MemeToast(MomentDetailFragment.this.getContext(), getString(R.string.moment_donot_exist));
                        toast.show();
                    }
                });
    }

    private void undoLike() {
        FpnnClient.undoLike(this, BaseActivity.LifeCycleEvent.ON_DESTROY, Schedulers.io(), AndroidSchedulers.mainThread(), new MomentRefParams(moment.getMomentId()),
                new SimpleSubscriber<Object>(StreamingApplication.getInstance()) {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // Mirrors like: only a moment still shown as liked is switched back and
                        // announced; errors are only logged.
                        if (momentView.getLikeState() != 0) {
                            momentView.setLikeState(0, true);
                            updateLikeIcon();
                            EventBus.getDefault().post(new MomentEvents.MomentUnlikedEvent(moment.getMomentId()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger2.e(e);
                    }
                });
    }

    private void updateLikeIcon() {
        // Any nonzero like state shows the pressed icon, zero the normal one.
        if (momentView.getLikeState() != 0) {
            likeView.setImageResource(R.drawable.cmnt_icon_like_p);
        } else {
            likeView.setImageResource(R.drawable.cmnt_icon_like_n);
        }
    }

    @Override
    public void onEmojiSelected(Emojicon emojicon) {
        EmojiconsFragment.input(mSendEdit, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked() {
        EmojiconsFragment.backspace(mSendEdit);
    }

    @Override
    public void onSendClick() {
        sendComment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentEvents.CommentDeletedEvent event) {
        if (event.momentId == moment.getMomentId()) {
            // A comment deleted elsewhere on this moment lowers the header count by one.
            momentView.addCommentCount(-1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickShare(Events.MomentEvent event) {
        // EventBus delivers this to every registered subscriber, so only the visible, resumed
        // fragment opens the share screen.
        if (this.isVisible() && this.isResumed()) {
            Logger2.e("onClickShare:" + event.moment.toString());
            shareMoment = event.moment;
            Intent i = new Intent();
            i.setClass(getActivity(), ShareActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("data", shareMoment.toString());
            i.putExtra("from", 1001);
            i.putExtra("biShareClickEvent", "photo_share");
            i.putExtra("biShareSuccessEvent", "photo_share");
            getActivity().startActivity(i);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 7001 shows a share success or failure toast from the result code; other
        // codes pass straight to the superclass.
        if (requestCode == 7001) {
            MemeToast toast = new MemeToast(getActivity(),
                    resultCode == Activity.RESULT_OK ? getString(R.string.share_success)
                            : getString(R.string.share_failure));
            toast.show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (likeAnimation != null) {
            likeAnimation.destroy();
        }
        if (momentView != null) {
            momentView.destroy();
        }
    }

    @Override
    protected void onRefresh() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_moments_detail;
    }

    /**
     * Two fixed pages; FragmentPagerAdapter calls getItem only for a page it has not created yet,
     * so each field holds the fragment last created for its page.
     */
    public class DetailPagerAdapter extends FragmentPagerAdapter {

        public UserLikesFragment infoFragment;
        public UserCommentsFragment commentFragment;

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    infoFragment = new UserLikesFragment();
                    infoFragment.setMoment(moment);
                    return infoFragment;
                case 1:
                    commentFragment = new UserCommentsFragment();
                    commentFragment.setMoment(moment);
                    return commentFragment;
            }
            // Unreachable while getCount is 2.
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
