/*
 * Binds the live room's views into the activity and routes their clicks to its handler methods.
 * The constructor resolves each id in the root view. Required lookups throw with the quoted
 * description when an id is missing, while optional lookups and plain findViewById calls leave the
 * field null. Every view that gets a click listener is also kept in a field of this binding, so
 * unbind can detach the listeners after the activity's fields are nulled. Several views share a
 * handler: share and letter both call clickShare, the switcher message and the float label both
 * call onMultiViewSwitcherClick, and the currency and bean text views and icons each share a
 * handler.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.gift.GiftSendChoiceGroupView;
import chat.meme.inke.gift.TopAreaExhibitionView;
import chat.meme.inke.gift.view.GiftSendLeftView;
import chat.meme.inke.groupchat.ui.GroupChatEntranceView;
import chat.meme.inke.groupchat.ui.GroupChatJoinView;
import chat.meme.inke.groupchat.ui.GroupChatTopView;
import chat.meme.inke.groupchat.ui.GroupChatView;
import chat.meme.inke.groupchat.ui.SeatView;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.nobility.live_room.enter.NobilityEnterView;
import chat.meme.inke.view.GiftSenderInfoView;
import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.MultiViewSwitcher;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.ReactionView;
import chat.meme.inke.view.ShareBottomView;
import chat.meme.inke.view.comboanim.ComboAnimView;

import tyrantgit.widget.HeartLayout;

public class LiveShowActivity_ViewBinding<T extends LiveShowActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind checks it to reject a second call.
     */
    protected T target;
    /**
     * Each of these fields holds a view that received a click listener, so unbind can still remove
     * the listener even though the matching activity field is nulled first. Only viewSendBtn may
     * stay null, because send_btn is looked up optionally.
     */
    private View viewShare;
    private View viewPortraitPanel;
    private View viewLetter;
    private View viewVcurrencyIcon;
    private View viewVcurrencyText;
    private View viewMbeanIcon;
    private View viewMbeanText;
    private View viewShowMoreMsg;
    private View viewPerformerBack;
    private View viewSendBtn;
    private View viewFloatLabel;
    private View viewSwitcherMsg;

    @UiThread
    public LiveShowActivity_ViewBinding(final T target, View rootView) {
        this.target = target;
        // Required and optional lookups are mixed. A required one throws as soon as its id is
        // missing and leaves the fields assigned before it in place, while an optional one just
        // stores null, so code using the optional fields must allow for null.
        target.combo_anim_view = Utils.findRequiredViewAsType(rootView, R.id.combo_anim_view, "field 'combo_anim_view'", ComboAnimView.class);
        target.pinkbox_charg = Utils.findRequiredView(rootView, R.id.pinkbox_charg, "field 'pinkbox_charg'");
        target.pagedView = Utils.findOptionalViewAsType(rootView, R.id.paged_view, "field 'pagedView'", PagedView.class);
        target.pagedRightContainerView = Utils.findOptionalViewAsType(rootView, R.id.paged_right_container_view, "field 'pagedRightContainerView'", FrameLayout.class);
        target.heartLayout = Utils.findOptionalViewAsType(rootView, R.id.heart_layout, "field 'heartLayout'", HeartLayout.class);
        target.medal_view = Utils.findOptionalViewAsType(rootView, R.id.medal_view, "field 'medal_view'", MeMeDraweeView.class);
        // The lookup is required because a listener is attached. The description names only the
        // method, yet the view is also stored in the activity's field.
        View view = Utils.findRequiredView(rootView, R.id.btn_show_more_msg, "method 'onShowMoreMsgClick'");
        target.btn_show_more_msg = view;
        this.viewShowMoreMsg = view;
        // The anonymous listener captures the final target, so each click calls straight into the
        // activity. Taps that arrive before the debouncer re-enables itself on the next
        // main-thread message are ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShowMoreMsgClick();
            }
        });
        target.tv_show_more_msg = Utils.findOptionalViewAsType(rootView, R.id.tv_show_more_msg, "field 'tv_show_more_msg'", TextView.class);
        // The field keeps the ViewStub itself, not any view later inflated from it.
        target.redPacketRankViewStub = Utils.findRequiredViewAsType(rootView, R.id.red_packet_list_stub, "field 'redPacketRankViewStub'", ViewStub.class);
        ((LiveShowActivity) target).bottomButtons = Utils.findOptionalViewAsType(rootView, R.id.bottom_btns, "field 'bottomButtons'", ViewGroup.class);
        // The share button passes the clicked view to clickShare, which also serves the letter
        // button further down.
        view = Utils.findRequiredView(rootView, R.id.btn_share, "method 'clickShare'");
        target.btnShare = view;
        this.viewShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickShare(v);
            }
        });
        target.portraitView = Utils.findOptionalViewAsType(rootView, R.id.live_portrait, "field 'portraitView'", MeMeDraweeView.class);
        target.casterName = Utils.findOptionalViewAsType(rootView, R.id.live_name, "field 'casterName'", TextView.class);
        target.topAreaExhibitionView = Utils.findRequiredViewAsType(rootView, R.id.top_area_exhibition_view, "field 'topAreaExhibitionView'", TopAreaExhibitionView.class);
        // Plain findViewById does no type check and raises no error, so a missing bullet_container
        // just leaves the field null.
        target.bulletContainerView = rootView.findViewById(R.id.bullet_container);
        target.nobilityContainer = Utils.findOptionalViewAsType(rootView, R.id.nobility_container, "field 'nobilityContainer'", NobilityEnterView.class);
        target.totalView = Utils.findOptionalViewAsType(rootView, R.id.total_viewer, "field 'totalView'", RecyclerView.class);
        target.castAccountView = Utils.findOptionalViewAsType(rootView, R.id.cast_account, "field 'castAccountView'", TextView.class);
        target.giftCon = Utils.findOptionalViewAsType(rootView, R.id.gift_con, "field 'giftCon'", LinearLayout.class);
        target.reactionView = Utils.findRequiredViewAsType(rootView, R.id.reaction_view, "field 'reactionView'", ReactionView.class);
        target.reactionPanel = Utils.findRequiredViewAsType(rootView, R.id.reaction_wrap, "field 'reactionPanel'", ViewGroup.class);
        target.vipViewerView = Utils.findRequiredViewAsType(rootView, R.id.vipviewer_view, "field 'vipViewerView'", ViewGroup.class);
        target.performerStatus = Utils.findOptionalViewAsType(rootView, R.id.performer_status, "field 'performerStatus'", ViewGroup.class);
        target.performerView = Utils.findOptionalViewAsType(rootView, R.id.performer_view, "field 'performerView'", ImageView.class);
        target.performerFollowText = Utils.findOptionalViewAsType(rootView, R.id.performer_follow, "field 'performerFollowText'", TextView.class);
        // The listener goes on the raw view, while castView checks that the same view is a
        // TextView before storing it in performerBack, and throws if it is not.
        view = Utils.findRequiredView(rootView, R.id.performer_back, "method 'goBack'");
        target.performerBack = Utils.castView(view, R.id.performer_back, "field 'performerBack'", TextView.class);
        this.viewPerformerBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBack();
            }
        });
        target.performerAudience = Utils.findOptionalViewAsType(rootView, R.id.total_audience, "field 'performerAudience'", TextView.class);
        target.performerLiveEnd = Utils.findOptionalViewAsType(rootView, R.id.performer_end, "field 'performerLiveEnd'", TextView.class);
        target.choiceGroupView = Utils.findRequiredViewAsType(rootView, R.id.choice_group_gift_view, "field 'choiceGroupView'", GiftSendChoiceGroupView.class);
        target.sendLeftView = Utils.findRequiredViewAsType(rootView, R.id.send_left_btn, "field 'sendLeftView'", GiftSendLeftView.class);
        target.redEnvelopeOpenViewStub = Utils.findRequiredViewAsType(rootView, R.id.red_envelope_open, "field 'redEnvelopeOpenViewStub'", ViewStub.class);
        target.wishTaskCountImage = Utils.findOptionalViewAsType(rootView, R.id.wish_task_count_bottom_text, "field 'wishTaskCountImage'", TextView.class);
        target.wishTaskViewStub = Utils.findRequiredViewAsType(rootView, R.id.bottom_wish_view, "field 'wishTaskViewStub'", ViewStub.class);
        target.gifImageView = Utils.findRequiredViewAsType(rootView, R.id.gif_view, "field 'gifImageView'", BigGiftAnimView.class);
        target.guard_container = Utils.findOptionalViewAsType(rootView, R.id.guard_container, "field 'guard_container'", ViewGroup.class);
        target.giftSenderInfoView = Utils.findRequiredViewAsType(rootView, R.id.gift_sender_info_view, "field 'giftSenderInfoView'", GiftSenderInfoView.class);
        target.blurImageView = Utils.findOptionalViewAsType(rootView, R.id.cover_placeholder, "field 'blurImageView'", MeMeDraweeView.class);
        target.shareBottomView = Utils.findRequiredViewAsType(rootView, R.id.bottom_share_view, "field 'shareBottomView'", ShareBottomView.class);
        target.pkViewStub = Utils.findRequiredViewAsType(rootView, R.id.pk_layout_stub, "field 'pkViewStub'", ViewStub.class);
        target.broadcastStub = Utils.findRequiredViewAsType(rootView, R.id.broadcast_stub, "field 'broadcastStub'", ViewStub.class);
        target.newMsgRedPointView = Utils.findRequiredView(rootView, R.id.new_msg_red_point, "field 'newMsgRedPointView'");
        // Letter and share both call clickShare, and because each call receives the clicked view,
        // the handler can tell the two buttons apart by it.
        view = Utils.findRequiredView(rootView, R.id.btn_letter, "field 'letterBtnView' and method 'clickShare'");
        target.letterBtnView = view;
        this.viewLetter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickShare(v);
            }
        });
        target.groupChatJoinContainer = Utils.findRequiredViewAsType(rootView, R.id.group_chat_join_container, "field 'groupChatJoinContainer'", GroupChatEntranceView.class);
        target.groupChatJoinListView = Utils.findRequiredViewAsType(rootView, R.id.group_chat_join_list_view, "field 'groupChatJoinListView'", GroupChatJoinView.class);
        target.groupChatView = Utils.findRequiredViewAsType(rootView, R.id.group_chat_view, "field 'groupChatView'", GroupChatView.class);
        target.groupChatTopView = Utils.findRequiredViewAsType(rootView, R.id.group_chat_top_view, "field 'groupChatTopView'", GroupChatTopView.class);
        target.groupChatSeatView = Utils.findRequiredViewAsType(rootView, R.id.group_chat_seat_view, "field 'groupChatSeatView'", SeatView.class);
        target.mViewSwitcher = Utils.findRequiredViewAsType(rootView, R.id.live_room_switcher_root, "field 'mViewSwitcher'", MultiViewSwitcher.class);
        // The switcher message and the float label below both call onMultiViewSwitcherClick with
        // the clicked view.
        view = Utils.findRequiredView(rootView, R.id.live_room_switcher_msg, "field 'mViewSwitcherRoot' and method 'onMultiViewSwitcherClick'");
        target.mViewSwitcherRoot = view;
        this.viewSwitcherMsg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMultiViewSwitcherClick(v);
            }
        });
        target.mViewSwitcherLevel = Utils.findRequiredViewAsType(rootView, R.id.live_room_switcher_level, "field 'mViewSwitcherLevel'", LevelView.class);
        target.mViewSwitcherLeftIcon = Utils.findRequiredViewAsType(rootView, R.id.live_room_switcher_iv, "field 'mViewSwitcherLeftIcon'", ImageView.class);
        view = Utils.findRequiredView(rootView, R.id.live_room_float_label, "field 'mFloatLabelRoot' and method 'onMultiViewSwitcherClick'");
        target.mFloatLabelRoot = view;
        this.viewFloatLabel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMultiViewSwitcherClick(v);
            }
        });
        target.mFloatLabelTv = Utils.findRequiredViewAsType(rootView, R.id.float_msg_tv, "field 'mFloatLabelTv'", TextView.class);
        target.smallGroupVideoContainer = Utils.findOptionalViewAsType(rootView, R.id.group_video_container, "field 'smallGroupVideoContainer'", LinearLayout.class);
        target.smallGroupRadioContainer = Utils.findOptionalViewAsType(rootView, R.id.group_radio_container, "field 'smallGroupRadioContainer'", LinearLayout.class);
        target.giftView = Utils.findOptionalViewAsType(rootView, R.id.bottom_gift_view, "field 'giftView'", ViewGroup.class);
        target.buttonLeaveRoom = Utils.findOptionalViewAsType(rootView, R.id.btn_audience_leave, "field 'buttonLeaveRoom'", ImageButton.class);
        // tv_mbean is cast to TextView for diamondView and, like iv_mbean further down, opens
        // showMyAccountBalance.
        view = Utils.findRequiredView(rootView, R.id.tv_mbean, "method 'showMyAccountBalance'");
        target.diamondView = Utils.castView(view, R.id.tv_mbean, "field 'diamondView'", TextView.class);
        this.viewMbeanText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showMyAccountBalance();
            }
        });
        // send_btn is optional. When the layout lacks it, no listener is set and viewSendBtn stays
        // null, which unbind checks before detaching.
        view = rootView.findViewById(R.id.send_btn);
        if (view != null) {
            this.viewSendBtn = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.sendGift();
                }
            });
        }
        // portrait_panel gets only a listener and no activity field, so this binding's field is
        // what unbind uses to detach it.
        view = Utils.findRequiredView(rootView, R.id.portrait_panel, "method 'seeUsercardInfo'");
        this.viewPortraitPanel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.seeUsercardInfo(v);
            }
        });
        // The vcurrency text and icon both call showMyWishTask, which takes no view, so the
        // handler cannot tell which one was tapped.
        view = Utils.findRequiredView(rootView, R.id.tv_vcurrency, "method 'showMyWishTask'");
        this.viewVcurrencyText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showMyWishTask();
            }
        });
        view = Utils.findRequiredView(rootView, R.id.iv_vcurrency, "method 'showMyWishTask'");
        this.viewVcurrencyIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showMyWishTask();
            }
        });
        // The bean icon shares showMyAccountBalance with tv_mbean.
        view = Utils.findRequiredView(rootView, R.id.iv_mbean, "method 'showMyAccountBalance'");
        this.viewMbeanIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showMyAccountBalance();
            }
        });
    }

    /**
     * The order matters: activity fields are nulled first, then listeners are detached through
     * this binding's own fields, then the target is cleared. Calling unbind again afterwards
     * throws.
     */
    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Every activity field the constructor assigned is nulled, including the optional ones, so
        // the activity stops referencing views from this layout.
        t.combo_anim_view = null;
        t.pinkbox_charg = null;
        t.pagedView = null;
        t.pagedRightContainerView = null;
        t.heartLayout = null;
        t.medal_view = null;
        t.btn_show_more_msg = null;
        t.tv_show_more_msg = null;
        t.redPacketRankViewStub = null;
        ((LiveShowActivity) t).bottomButtons = null;
        t.btnShare = null;
        t.portraitView = null;
        t.casterName = null;
        t.topAreaExhibitionView = null;
        t.bulletContainerView = null;
        t.nobilityContainer = null;
        t.totalView = null;
        t.castAccountView = null;
        t.giftCon = null;
        t.reactionView = null;
        t.reactionPanel = null;
        t.vipViewerView = null;
        t.performerStatus = null;
        t.performerView = null;
        t.performerFollowText = null;
        t.performerBack = null;
        t.performerAudience = null;
        t.performerLiveEnd = null;
        t.choiceGroupView = null;
        t.sendLeftView = null;
        t.redEnvelopeOpenViewStub = null;
        t.wishTaskCountImage = null;
        t.wishTaskViewStub = null;
        t.gifImageView = null;
        t.guard_container = null;
        t.giftSenderInfoView = null;
        t.blurImageView = null;
        t.shareBottomView = null;
        t.pkViewStub = null;
        t.broadcastStub = null;
        t.newMsgRedPointView = null;
        t.letterBtnView = null;
        t.groupChatJoinContainer = null;
        t.groupChatJoinListView = null;
        t.groupChatView = null;
        t.groupChatTopView = null;
        t.groupChatSeatView = null;
        t.mViewSwitcher = null;
        t.mViewSwitcherRoot = null;
        t.mViewSwitcherLevel = null;
        t.mViewSwitcherLeftIcon = null;
        t.mFloatLabelRoot = null;
        t.mFloatLabelTv = null;
        t.smallGroupVideoContainer = null;
        t.smallGroupRadioContainer = null;
        t.giftView = null;
        t.buttonLeaveRoom = null;
        t.diamondView = null;
        // Detaching drops each view's reference to a listener that captures the activity.
        this.viewShowMoreMsg.setOnClickListener(null);
        this.viewShowMoreMsg = null;
        this.viewShare.setOnClickListener(null);
        this.viewShare = null;
        this.viewPerformerBack.setOnClickListener(null);
        this.viewPerformerBack = null;
        this.viewLetter.setOnClickListener(null);
        this.viewLetter = null;
        this.viewSwitcherMsg.setOnClickListener(null);
        this.viewSwitcherMsg = null;
        this.viewFloatLabel.setOnClickListener(null);
        this.viewFloatLabel = null;
        this.viewMbeanText.setOnClickListener(null);
        this.viewMbeanText = null;
        // This mirrors the optional send_btn lookup: the field is null when the layout had no such
        // view.
        if (this.viewSendBtn != null) {
            this.viewSendBtn.setOnClickListener(null);
            this.viewSendBtn = null;
        }
        this.viewPortraitPanel.setOnClickListener(null);
        this.viewPortraitPanel = null;
        this.viewVcurrencyText.setOnClickListener(null);
        this.viewVcurrencyText = null;
        this.viewVcurrencyIcon.setOnClickListener(null);
        this.viewVcurrencyIcon = null;
        this.viewMbeanIcon.setOnClickListener(null);
        this.viewMbeanIcon = null;
        // The target is cleared last, so a second unbind reaches the guard above and throws.
        this.target = null;
    }
}
