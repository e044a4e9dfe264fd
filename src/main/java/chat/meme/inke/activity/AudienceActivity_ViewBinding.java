/*
 * Binds AudienceActivity's live-room views on top of the bindings made by
 * LiveShowActivity_ViewBinding, whose constructor runs first. Each view is looked up in source by
 * id and stored in a field of the target. Clickable views also get a DebouncingOnClickListener
 * that calls a handler on the target, and they are kept in a private field so unbind can detach
 * it. Views found through findViewById or findOptionalViewAsType may be absent from the layout and
 * leave their field null. unbind runs the parent's unbind, then clears every field and listener
 * set here.
 */
package chat.meme.inke.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.beauty.sticker.TextStickerContainer;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.live.public_message.LivePublicSentMessage;
import chat.meme.inke.onewall.OneWallEntranceView;
import chat.meme.inke.pk.live.views.PkShowView;
import chat.meme.inke.view.LiveFinishView;
import chat.meme.inke.view.bubble.BubbleLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.media.player.KSYTextureView;

public class AudienceActivity_ViewBinding<T extends AudienceActivity> extends LiveShowActivity_ViewBinding<T> {

    private View viewMessageContainer;

    private View viewLiveFollow;

    private View viewUserFirstRechargeIv;

    private View viewSwitchScreenIv;

    private View viewSwitchScreenWebpIv;

    private View viewBtnWish;

    private View viewPerformerFollow;

    private View viewBtnAudienceLeave;

    @UiThread
    public AudienceActivity_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        // message_container is both a field and a click target; a tap calls clickHandler(v) and
        // then sendMessageButtonClicked(), in that order.
        view = Utils.findRequiredView(source, R.id.message_container, "field 'message_container', method 'clickHandler', and method 'sendMessageButtonClicked'");
        target.message_container = view;
        viewMessageContainer = view;
        // DebouncingOnClickListener shares one flag across all its instances, so a second tap on any
        // bound view before the next main-loop pass is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickHandler(v);
                target.sendMessageButtonClicked();
            }
        });
        target.kSYTextureView = Utils.findRequiredViewAsType(source, R.id.kSYTextureView, "field 'kSYTextureView'", KSYTextureView.class);
        // This uses plain findViewById, so control_panel may be missing and controlPanel then
        // stays null, unlike the required lookups, which throw.
        target.controlPanel = source.findViewById(R.id.control_panel);
        // The view behind live_follow is stored as casterFollowView and its taps call
        // followCaster, while performer_follow below only gets a listener for followCaster2.
        view = Utils.findRequiredView(source, R.id.live_follow, "method 'followCaster'");
        target.casterFollowView = view;
        viewLiveFollow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.followCaster();
            }
        });
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
        target.roomBgDraweeView = Utils.findRequiredViewAsType(source, R.id.bg_room_view, "field 'roomBgDraweeView'", MeMeDraweeView.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.local_video_view_container, "field 'container'", FrameLayout.class);
        // The recharge image is both stored as first_recharge_iv and wired to
        // firstRechargeOnClick, which receives the tapped view.
        view = Utils.findRequiredView(source, R.id.user_first_recharge_iv, "field 'first_recharge_iv' and method 'firstRechargeOnClick'");
        target.first_recharge_iv = Utils.castView(view, R.id.user_first_recharge_iv, "field 'first_recharge_iv'", ImageView.class);
        viewUserFirstRechargeIv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.firstRechargeOnClick(v);
            }
        });
        // This is an optional lookup, so a layout without one_wall_recharge_iv leaves the field
        // null rather than failing.
        target.one_wall_recharge_iv = Utils.findOptionalViewAsType(source, R.id.one_wall_recharge_iv, "field 'one_wall_recharge_iv'", OneWallEntranceView.class);
        target.mFinishView = Utils.findRequiredViewAsType(source, R.id.finish_container_view, "field 'mFinishView'", LiveFinishView.class);
        target.mPkView = Utils.findRequiredViewAsType(source, R.id.pk_show_view, "field 'mPkView'", PkShowView.class);
        view = Utils.findRequiredView(source, R.id.switch_screen_iv, "field 'switchScreenIv' and method 'onclickSwitchScreen'");
        target.switchScreenIv = Utils.castView(view, R.id.switch_screen_iv, "field 'switchScreenIv'", SimpleDraweeView.class);
        viewSwitchScreenIv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclickSwitchScreen();
            }
        });
        // The webp switch view is optional; its listener and viewSwitchScreenWebpIv are set only
        // when the view exists, which is why unbind checks this one reference for null.
        view = source.findViewById(R.id.switch_screen_webp_iv);
        target.switchScreenWebp = Utils.castView(view, R.id.switch_screen_webp_iv, "field 'switchScreenWebp'", SimpleDraweeView.class);
        if (view != null) {
            viewSwitchScreenWebpIv = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickSwitchScreenWebp();
                }
            });
        }
        target.guideFollowIv = Utils.findOptionalViewAsType(source, R.id.guide_follow_iv, "field 'guideFollowIv'", ImageView.class);
        target.guideFollowTipsView = Utils.findOptionalViewAsType(source, R.id.guide_follow_tips_view, "field 'guideFollowTipsView'", BubbleLayout.class);
        // guideGiftTipsView is required, while the two follow-guide views above are optional, so
        // only the gift tip must exist in every layout this binder serves.
        target.guideGiftTipsView = Utils.findRequiredViewAsType(source, R.id.guide_gift_tips_view, "field 'guideGiftTipsView'", BubbleLayout.class);
        target.portraitPanel = Utils.findRequiredViewAsType(source, R.id.portrait_panel, "field 'portraitPanel'", RelativeLayout.class);
        target.reactionWrap = Utils.findRequiredView(source, R.id.reaction_wrap, "field 'reactionWrap'");
        target.labelContainer = Utils.findOptionalViewAsType(source, R.id.label_container, "field 'labelContainer'", TextStickerContainer.class);
        target.publicSentMessage = Utils.findRequiredViewAsType(source, R.id.public_sent_message, "field 'publicSentMessage'", LivePublicSentMessage.class);
        target.mLiveBackLabel = Utils.findRequiredView(source, R.id.live_back_label, "field 'mLiveBackLabel'");
        target.mLiveBackLabelTv = Utils.findRequiredViewAsType(source, R.id.live_back_label_tv, "field 'mLiveBackLabelTv'", TextView.class);
        // btn_wish shares clickHandler with message_container, so that handler must tell the two
        // apart by the view passed in.
        view = Utils.findRequiredView(source, R.id.btn_wish, "method 'clickHandler'");
        viewBtnWish = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickHandler(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.performer_follow, "method 'followCaster2'");
        viewPerformerFollow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.followCaster2();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_audience_leave, "method 'leaveLiveRoom'");
        viewBtnAudienceLeave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.leaveLiveRoom();
            }
        });
    }

    @Override
    public void unbind() {
        // target is copied to a local before super.unbind(), so the fields below are cleared on
        // that same instance whatever the parent does with this.target.
        T target = this.target;
        super.unbind();

        target.message_container = null;
        target.kSYTextureView = null;
        target.controlPanel = null;
        target.casterFollowView = null;
        target.rootView = null;
        target.roomBgDraweeView = null;
        target.container = null;
        target.first_recharge_iv = null;
        target.one_wall_recharge_iv = null;
        target.mFinishView = null;
        target.mPkView = null;
        target.switchScreenIv = null;
        target.switchScreenWebp = null;
        target.guideFollowIv = null;
        target.guideFollowTipsView = null;
        target.guideGiftTipsView = null;
        target.portraitPanel = null;
        target.reactionWrap = null;
        target.labelContainer = null;
        target.publicSentMessage = null;
        target.mLiveBackLabel = null;
        target.mLiveBackLabelTv = null;

        // These references came from required lookups, so each was non-null when the constructor
        // completed.
        viewMessageContainer.setOnClickListener(null);
        viewMessageContainer = null;
        viewLiveFollow.setOnClickListener(null);
        viewLiveFollow = null;
        viewUserFirstRechargeIv.setOnClickListener(null);
        viewUserFirstRechargeIv = null;
        viewSwitchScreenIv.setOnClickListener(null);
        viewSwitchScreenIv = null;
        // This is null when the layout had no switch_screen_webp_iv, so no listener was attached.
        if (viewSwitchScreenWebpIv != null) {
            viewSwitchScreenWebpIv.setOnClickListener(null);
            viewSwitchScreenWebpIv = null;
        }
        viewBtnWish.setOnClickListener(null);
        viewBtnWish = null;
        viewPerformerFollow.setOnClickListener(null);
        viewPerformerFollow = null;
        viewBtnAudienceLeave.setOnClickListener(null);
        viewBtnAudienceLeave = null;
    }
}
