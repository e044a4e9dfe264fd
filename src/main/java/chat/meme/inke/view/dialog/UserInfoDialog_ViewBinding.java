/*
 * Fills UserInfoDialog's view fields and attaches its click handlers from a source view, then
 * undoes both in unbind. Required lookups throw when an id is missing or the view has the wrong
 * type, while optional ones leave the field null, so the dialog must null-check nickName,
 * genderIcon, the bottom account, fans, send and income views, btm_medal_view and
 * userManagerTextView. Seven views carry debounced listeners that forward to the dialog's methods,
 * and each of them is also kept in a private field here so that unbind can detach it.
 */
package chat.meme.inke.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.view.BottomUserProfileView;
import chat.meme.inke.view.LargeLevelView;

public class UserInfoDialog_ViewBinding<T extends UserInfoDialog> implements Unbinder {
    protected T target;

    /**
     * Listener-holding views, one per handler; several are the same objects as target fields, but
     * these references belong to the binding.
     */
    private View reportContainerView;

    private View closeView;

    private View levelPanelView;

    private View broadcastLevelPanelView;

    private View portraitView;

    private View openImView;

    private View atPersonView;

    @UiThread
    public UserInfoDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Typed lookup: it throws unless R.id.iv_report exists and is an ImageView.
        target.iv_report = Utils.findRequiredViewAsType(source, R.id.iv_report, "field 'iv_report'", ImageView.class);
        // The report container is kept on the target as a plain View and also forwards clicks to
        // manageUser.
        view = Utils.findRequiredView(source, R.id.usercard_report_container, "method 'manageUser'");
        target.usercard_report_container = view;
        reportContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.manageUser();
            }
        });
        // profileView is looked up only as a field; this binding attaches no handler to it.
        target.profileView = Utils.findRequiredViewAsType(source, R.id.usercard, "field 'profileView'", BottomUserProfileView.class);
        view = Utils.findRequiredView(source, R.id.usercard_close, "method 'closeUsercardInfo'");
        // castView reuses the view already found and checks that it is an ImageView, so the close
        // field and the closeUsercardInfo listener share one object.
        target.userCardCloseView = Utils.castView(view, R.id.usercard_close, "field 'userCardCloseView'", ImageView.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.closeUsercardInfo();
            }
        });
        // Optional lookups: when the layout lacks these ids, nickName and genderIcon stay null
        // instead of failing the bind.
        target.nickName = Utils.findOptionalViewAsType(source, R.id.nickname, "field 'nickName'", TextView.class);
        target.genderIcon = Utils.findOptionalViewAsType(source, R.id.gender_icon, "field 'genderIcon'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.level_panel, "method 'userLevelClick'");
        // levelView must be a LargeLevelView; a plain View with this id fails the cast.
        target.levelView = Utils.castView(view, R.id.level_panel, "field 'levelView'", LargeLevelView.class);
        levelPanelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.userLevelClick();
            }
        });
        // The broadcaster level panel has the same shape as the user level panel but calls
        // broadcasterLevelClick.
        view = Utils.findRequiredView(source, R.id.broadcast_level_panel, "field 'broadcastLevelView' and method 'broadcasterLevelClick'");
        target.broadcastLevelView = Utils.castView(view, R.id.broadcast_level_panel, "field 'broadcastLevelView'", LargeLevelView.class);
        broadcastLevelPanelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.broadcasterLevelClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.usercard_portrait, "method 'userPortraitClick'");
        // The portrait must be a MeMeDraweeView and forwards taps to userPortraitClick.
        target.bottomPortraitView = Utils.castView(view, R.id.usercard_portrait, "field 'bottomPortraitView'", MeMeDraweeView.class);
        portraitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.userPortraitClick();
            }
        });
        // Four optional counters; any one that is missing is left null.
        target.bottomAccountView = Utils.findOptionalViewAsType(source, R.id.usercard_account, "field 'bottomAccountView'", TextView.class);
        target.bottomFansView = Utils.findOptionalViewAsType(source, R.id.usercard_fans, "field 'bottomFansView'", TextView.class);
        target.bottomSendView = Utils.findOptionalViewAsType(source, R.id.usercard_send, "field 'bottomSendView'", TextView.class);
        target.bottomIncomeView = Utils.findOptionalViewAsType(source, R.id.usercard_income, "field 'bottomIncomeView'", TextView.class);
        // priMsgBtnView stays an untyped View, and unlike the other handlers, onOpenIm receives
        // the clicked view.
        view = Utils.findRequiredView(source, R.id.usercard_open_im, "field 'priMsgBtnView' and method 'onOpenIm'");
        target.priMsgBtnView = view;
        openImView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOpenIm(v);
            }
        });
        // line1 and line2 are required but untyped, so any kind of view with these ids is
        // accepted.
        target.line1 = Utils.findRequiredView(source, R.id.line_1, "field 'line1'");
        target.line2 = Utils.findRequiredView(source, R.id.line_2, "field 'line2'");
        // The medal image and manage text are optional, whereas a missing btm_agent_view fails the
        // bind.
        target.btm_medal_view = Utils.findOptionalViewAsType(source, R.id.btm_medal_view, "field 'btm_medal_view'", MeMeDraweeView.class);
        target.userManagerTextView = Utils.findOptionalViewAsType(source, R.id.usercard_report, "field 'userManagerTextView'", TextView.class);
        target.btm_agent_view = Utils.findRequiredViewAsType(source, R.id.btm_agent_view, "field 'btm_agent_view'", ImageView.class);
        target.follow_and_im_layout = Utils.findRequiredView(source, R.id.follow_and_im_layout, "field 'follow_and_im_layout'");
        target.group_chat_btn_container = Utils.findRequiredView(source, R.id.group_chat_btn_container, "field 'group_chat_btn_container'");
        target.root_view = Utils.findRequiredView(source, R.id.root_view, "field 'root_view'");
        // The remaining container, guard, guide, VIP, nobility and pre-cast views are all
        // required.
        target.guard_container = Utils.findRequiredView(source, R.id.guard_container, "field 'guard_container'");
        target.iv_guard = Utils.findRequiredViewAsType(source, R.id.iv_guard, "field 'iv_guard'", MeMeDraweeView.class);
        target.tv_guide = Utils.findRequiredViewAsType(source, R.id.tv_guide, "field 'tv_guide'", TextView.class);
        target.vipIcon = Utils.findRequiredViewAsType(source, R.id.icon_vip, "field 'vipIcon'", ImageView.class);
        target.nobilityView = Utils.findRequiredViewAsType(source, R.id.icon_nobility, "field 'nobilityView'", ImageView.class);
        target.precast_container = Utils.findRequiredView(source, R.id.precast_container, "field 'precast_container'");
        target.tv_pre_cast = Utils.findRequiredViewAsType(source, R.id.tv_pre_cast, "field 'tv_pre_cast'", TextView.class);
        // usercard_at_person is not stored on the target; it is reached only through this listener
        // and atPersonView.
        view = Utils.findRequiredView(source, R.id.usercard_at_person, "method 'onAtPersonClick'");
        atPersonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAtPersonClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Guards against a second unbind: target is null after the first call, and the listener
        // views below would be null too.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Optional fields are cleared as well, whether or not they were found.
        target.iv_report = null;
        target.usercard_report_container = null;
        target.profileView = null;
        target.userCardCloseView = null;
        target.nickName = null;
        target.genderIcon = null;
        target.levelView = null;
        target.broadcastLevelView = null;
        target.bottomPortraitView = null;
        target.bottomAccountView = null;
        target.bottomFansView = null;
        target.bottomSendView = null;
        target.bottomIncomeView = null;
        target.priMsgBtnView = null;
        target.line1 = null;
        target.line2 = null;
        target.btm_medal_view = null;
        target.userManagerTextView = null;
        target.btm_agent_view = null;
        target.follow_and_im_layout = null;
        target.group_chat_btn_container = null;
        target.root_view = null;
        target.guard_container = null;
        target.iv_guard = null;
        target.tv_guide = null;
        target.vipIcon = null;
        target.nobilityView = null;
        target.precast_container = null;
        target.tv_pre_cast = null;

        // Each listener captures the dialog directly, so without this step a tap after unbind
        // would still reach the dialog with its view fields nulled.
        reportContainerView.setOnClickListener(null);
        reportContainerView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        levelPanelView.setOnClickListener(null);
        levelPanelView = null;
        broadcastLevelPanelView.setOnClickListener(null);
        broadcastLevelPanelView = null;
        portraitView.setOnClickListener(null);
        portraitView = null;
        openImView.setOnClickListener(null);
        openImView = null;
        atPersonView.setOnClickListener(null);
        atPersonView = null;

        // Dropping the target releases the dialog from this binding and makes any later unbind
        // throw.
        this.target = null;
    }
}
