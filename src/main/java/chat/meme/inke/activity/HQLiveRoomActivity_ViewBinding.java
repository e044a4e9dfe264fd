/*
 * Binds HQLiveRoomActivity's views in the constructor and undoes this in unbind. Each view is
 * found by id in source and cast to the type of its field. A missing id or a wrong type throws
 * with the quoted description, which names the field or method that needed the view. Views that
 * carry a click method are also kept in private fields, because unbind has to detach those
 * listeners; views bound only to a field are not kept. The target is held until unbind, which may
 * run only once.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import chat.meme.china.R;
import chat.meme.inke.hq.ui.HQAnswerDialogView;
import chat.meme.inke.hq.ui.HQEliminateDialogView;
import chat.meme.inke.hq.ui.HQLateTipsDialogView;
import chat.meme.inke.hq.ui.HQQuestionDialogView;
import chat.meme.inke.hq.ui.HQWinDialogView;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.view.ReactionView;
import chat.meme.inke.view.ShareBottomView;

/**
 * Written by hand in the form of the kept bindings (ButterKnife.bind looks a binding up by class
 * name): HQLiveRoomActivity's @BindView fields and @OnClick methods. clickIgnore is bound to a
 * raw resource number in the source and does nothing, so it is not bound here.
 */
public class HQLiveRoomActivity_ViewBinding<T extends HQLiveRoomActivity> implements Unbinder {
    /**
     * The bound activity; after unbind it is null, and that is how a second unbind call is caught.
     */
    protected T target;

    /**
     * This and the other private View fields hold each view that was given a listener, so unbind
     * can clear it; nothing else reads them.
     */
    private View viewBtnLeave;

    private View viewBtnShowMoreMsg;

    private View viewAudienceNum;

    private View viewAudienceNumIv;

    private View viewResurrectionNum;

    private View viewResurrectionNumIv;

    private View viewSendMsgIv;

    private View viewSendMessage;

    private View viewText;

    /**
     * ignore_view is bound to a method only and has no field on the target, so this is the only
     * reference to it.
     */
    private View viewIgnoreView;

    private View viewAudienceFollowView;

    private View viewBtnShare;

    private View viewRecordEnterIv;

    @UiThread
    public HQLiveRoomActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Reused for every view that needs both a field and a listener: it is found once, cast for
        // the field, stored for unbind, then given its listener.
        View view;
        target.editTextGroup = Utils.findRequiredViewAsType(source, com.helpshift.R.id.text, "field 'editTextGroup'", ViewGroup.class);
        target.keyboard_pad = Utils.findRequiredView(source, R.id.keyboard_pad, "field 'keyboard_pad'");
        // One view is both messageText and the clickSendEdt trigger, so the description names
        // both; if the lookup fails, the message says which bindings needed the view.
        view = Utils.findRequiredView(source, R.id.send_message, "field 'messageText' and method 'clickSendEdt'");
        target.messageText = Utils.castView(view, R.id.send_message, "field 'messageText'", EditText.class);
        viewSendMessage = view;
        // DebouncingOnClickListener is ButterKnife's listener. It drops further clicks until a
        // re-enable posted to the view has run, so a quick double tap calls the target method only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSendEdt(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.send_msg_iv, "field 'sendMsgIv' and method 'clickSend'");
        // sendMsgIv is a plain View field, so it is stored without castView.
        target.sendMsgIv = view;
        viewSendMsgIv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSend(p0);
            }
        });
        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoview_surface, "field 'videoView'", TextureView.class);
        // audience_num and audience_num_iv both call onNumClick, so the count and its icon act as
        // one tap target. resurrection_num and its icon do the same with onHeartClick.
        view = Utils.findRequiredView(source, R.id.audience_num, "field 'audienceNum' and method 'onNumClick'");
        target.audienceNum = Utils.castView(view, R.id.audience_num, "field 'audienceNum'", TextView.class);
        viewAudienceNum = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // onNumClick takes no argument, so the clicked view p0 is dropped here; the same
                // holds for onHeartClick, onShowMoreMsgClick and leaveLiveRoom.
                target.onNumClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.audience_num_iv, "field 'audienceNumIv' and method 'onNumClick'");
        target.audienceNumIv = Utils.castView(view, R.id.audience_num_iv, "field 'audienceNumIv'", ImageView.class);
        viewAudienceNumIv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNumClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.resurrection_num, "field 'resurrectionNum' and method 'onHeartClick'");
        target.resurrectionNum = Utils.castView(view, R.id.resurrection_num, "field 'resurrectionNum'", TextView.class);
        viewResurrectionNum = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHeartClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.resurrection_num_iv, "field 'resurrectionNumIv' and method 'onHeartClick'");
        target.resurrectionNumIv = Utils.castView(view, R.id.resurrection_num_iv, "field 'resurrectionNumIv'", ImageView.class);
        viewResurrectionNumIv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHeartClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_show_more_msg, "field 'btnShowMoreMsg' and method 'onShowMoreMsgClick'");
        // btnShowMoreMsg and followView are plain View fields like sendMsgIv, so they are assigned
        // without a cast.
        target.btnShowMoreMsg = view;
        viewBtnShowMoreMsg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShowMoreMsgClick();
            }
        });
        // A field-only binding: the view is found and cast, but it gets no listener and no private
        // copy, so unbind only nulls the field.
        target.tvShowMoreMsg = Utils.findRequiredViewAsType(source, R.id.tv_show_more_msg, "field 'tvShowMoreMsg'", TextView.class);
        target.reactionView = Utils.findRequiredViewAsType(source, R.id.reaction_view, "field 'reactionView'", ReactionView.class);
        // blurImageView is the cover_placeholder view, typed as MeMeDraweeView.
        target.blurImageView = Utils.findRequiredViewAsType(source, R.id.cover_placeholder, "field 'blurImageView'", MeMeDraweeView.class);
        target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
        view = Utils.findRequiredView(source, R.id.audience_follow_view, "field 'followView' and method 'clickFollow'");
        target.followView = view;
        viewAudienceFollowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFollow(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share, "field 'shareIv' and method 'clickShare'");
        target.shareIv = Utils.castView(view, R.id.btn_share, "field 'shareIv'", ImageView.class);
        viewBtnShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickShare(p0);
            }
        });
        target.shareBottomView = Utils.findRequiredViewAsType(source, R.id.bottom_share_view, "field 'shareBottomView'", ShareBottomView.class);
        target.bgMaskView = Utils.findRequiredView(source, R.id.bg_mask, "field 'bgMaskView'");
        // The five HQ dialog views are bound only as fields; this binding wires none of their
        // clicks.
        target.hqQuestionDialogView = Utils.findRequiredViewAsType(source, R.id.hq_question_dialog_view, "field 'hqQuestionDialogView'", HQQuestionDialogView.class);
        target.hqAnswerDialogView = Utils.findRequiredViewAsType(source, R.id.hq_answer_dialog_view, "field 'hqAnswerDialogView'", HQAnswerDialogView.class);
        target.hqEliminateDialogView = Utils.findRequiredViewAsType(source, R.id.hq_eliminate_dialog_view, "field 'hqEliminateDialogView'", HQEliminateDialogView.class);
        target.hqLateTipsDialogView = Utils.findRequiredViewAsType(source, R.id.hq_late_tips_dialog_view, "field 'hqLateTipsDialogView'", HQLateTipsDialogView.class);
        target.hqWinDialogView = Utils.findRequiredViewAsType(source, R.id.hq_win_dialog_view, "field 'hqWinDialogView'", HQWinDialogView.class);
        view = Utils.findRequiredView(source, R.id.record_enter_iv, "field 'recordEnterIv' and method 'clickRecordEnter'");
        // recordEnterIv is cast to MeMeDraweeView for the field, while clickRecordEnter receives
        // the same view as a plain View p0.
        target.recordEnterIv = Utils.castView(view, R.id.record_enter_iv, "field 'recordEnterIv'", MeMeDraweeView.class);
        viewRecordEnterIv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRecordEnter(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_leave, "field 'buttonLeaveRoom' and method 'leaveLiveRoom'");
        target.buttonLeaveRoom = Utils.castView(view, R.id.btn_leave, "field 'buttonLeaveRoom'", ImageButton.class);
        viewBtnLeave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.leaveLiveRoom();
            }
        });
        // clickHandler and clickHide have no target field, only a listener and the stored view
        // that unbind clears.
        view = Utils.findRequiredView(source, R.id.text, "method 'clickHandler'");
        viewText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickHandler(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ignore_view, "method 'clickHide'");
        viewIgnoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickHide(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clears every field set in the constructor, so the activity holds no views after
        // unbinding.
        target.editTextGroup = null;
        target.keyboard_pad = null;
        target.messageText = null;
        target.sendMsgIv = null;
        target.videoView = null;
        target.audienceNum = null;
        target.audienceNumIv = null;
        target.resurrectionNum = null;
        target.resurrectionNumIv = null;
        target.btnShowMoreMsg = null;
        target.tvShowMoreMsg = null;
        target.reactionView = null;
        target.blurImageView = null;
        target.rootView = null;
        target.followView = null;
        target.shareIv = null;
        target.shareBottomView = null;
        target.bgMaskView = null;
        target.hqQuestionDialogView = null;
        target.hqAnswerDialogView = null;
        target.hqEliminateDialogView = null;
        target.hqLateTipsDialogView = null;
        target.hqWinDialogView = null;
        target.recordEnterIv = null;
        target.buttonLeaveRoom = null;
        // Listeners are removed from the kept views because each anonymous listener captures
        // target; a view still alive would otherwise keep the activity reachable.
        viewBtnLeave.setOnClickListener(null);
        viewBtnLeave = null;
        viewBtnShowMoreMsg.setOnClickListener(null);
        viewBtnShowMoreMsg = null;
        viewAudienceNum.setOnClickListener(null);
        viewAudienceNum = null;
        viewAudienceNumIv.setOnClickListener(null);
        viewAudienceNumIv = null;
        viewResurrectionNum.setOnClickListener(null);
        viewResurrectionNum = null;
        viewResurrectionNumIv.setOnClickListener(null);
        viewResurrectionNumIv = null;
        viewSendMsgIv.setOnClickListener(null);
        viewSendMsgIv = null;
        viewSendMessage.setOnClickListener(null);
        viewSendMessage = null;
        viewText.setOnClickListener(null);
        viewText = null;
        viewIgnoreView.setOnClickListener(null);
        viewIgnoreView = null;
        viewAudienceFollowView.setOnClickListener(null);
        viewAudienceFollowView = null;
        viewBtnShare.setOnClickListener(null);
        viewBtnShare = null;
        viewRecordEnterIv.setOnClickListener(null);
        viewRecordEnterIv = null;

        // Cleared last; from here on the binding counts as unbound.
        this.target = null;
    }
}

