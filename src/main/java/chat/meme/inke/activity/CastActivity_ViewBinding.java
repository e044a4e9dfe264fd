/*
 * Connects CastActivity to the views in its layout: the constructor first lets the
 * LiveShowActivity binding fill the base fields, then looks up each required view by id, stores it
 * in a target field, and attaches debounced click listeners that call methods on the target. Each
 * view that gets a listener is also kept in a private field here. unbind later uses those fields
 * to detach the listeners and nulls every field this class set. Binding happens once per target,
 * and unbind must run at most once after it.
 */
package chat.meme.inke.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import chat.meme.china.R;
import chat.meme.inke.beauty.sticker.TextStickerContainer;
import chat.meme.inke.groupchat.ui.GroupChatChoicePlaceView;
import chat.meme.inke.pk.live.views.PkShowView;
import chat.meme.inke.pk.ui.PKInvitePanelView;
import chat.meme.inke.pk.ui.PKOperationView;
import chat.meme.inke.pk.ui.PKPanelContainerView;
import chat.meme.inke.radio.live.RadioRoomImagePanelLayout;
import chat.meme.inke.view.CastButton;
import chat.meme.inke.view.GiftReactionView;

/**
 * Written by hand in the form of the kept bindings (ButterKnife.bind looks a binding up by class
 * name): CastActivity's @BindView fields and @OnClick methods, after those of LiveShowActivity.
 */
public class CastActivity_ViewBinding<T extends CastActivity> extends LiveShowActivity_ViewBinding<T> {

    /**
     * These nine fields hold only the views given click listeners, not those bound to target
     * fields alone. They are written only in the constructor, so unbind can find each view again
     * and remove its listener.
     */
    private View viewBtnFilter;

    private View viewBtnCastLeave;

    private View viewBtnCloselive;

    private View viewCastBanLive;

    private View viewBtnContactCustomer;

    private View viewBtnRadioChangeBg;

    private View viewRAddImage;

    private View viewRMessageComplete;

    private View viewRSendBtn2;

    @UiThread
    public CastActivity_ViewBinding(final T target, View source) {
        // The superclass binds its own fields first, so base-class views are already in place when
        // the lookups below run. A lookup that finds no view with the given id throws
        // IllegalStateException, and the quoted description appears in that message.
        super(target, source);

        View view;
        // findRequiredViewAsType also casts the result, and throws IllegalStateException when the
        // view is not a ViewGroup instead of failing later at the field.
        target.castRootView = Utils.findRequiredViewAsType(source, R.id.cast_root, "field 'castRootView'", ViewGroup.class);
        // The same view goes into the target field and into viewBtnCastLeave, because unbind nulls
        // the target field before it detaches the listener through the private copy.
        view = Utils.findRequiredView(source, R.id.btn_cast_leave, "field 'btn_cast_leave' and method 'leaveCastLiveRoom'");
        target.btn_cast_leave = view;
        viewBtnCastLeave = view;
        // DebouncingOnClickListener drops a second click that arrives before the re-enable it
        // posts has run, so a quick double tap calls leaveCastLiveRoom once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.leaveCastLiveRoom();
            }
        });
        target.btn_filter_red_dot = Utils.findRequiredView(source, R.id.btn_filter_red_dot, "field 'btn_filter_red_dot'");
        target.pkPanelContainerView = Utils.findRequiredViewAsType(source, R.id.pkPanelContainerView, "field 'pkPanelContainerView'", PKPanelContainerView.class);
        target.pkInvitePanelView = Utils.findRequiredViewAsType(source, R.id.pkInviteView, "field 'pkInvitePanelView'", PKInvitePanelView.class);
        target.giftReactionView = Utils.findRequiredViewAsType(source, R.id.gift_reaction_view, "field 'giftReactionView'", GiftReactionView.class);
        target.castBanLiveView = Utils.findRequiredViewAsType(source, R.id.cast_ban_live_view, "field 'castBanLiveView'", ViewGroup.class);
        target.countDownViewgroup = Utils.findRequiredViewAsType(source, R.id.count_down_viewgroup, "field 'countDownViewgroup'", ViewGroup.class);
        target.countDownView = Utils.findRequiredViewAsType(source, R.id.count_down_view, "field 'countDownView'", CastButton.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
        target.bottomButtons = Utils.findRequiredView(source, R.id.bottom_btns, "field 'bottomButtons'");
        target.addImageView = Utils.findRequiredView(source, R.id.add_image, "field 'addImageView'");
        target.pkOperationView = Utils.findRequiredViewAsType(source, R.id.pk_operation_view, "field 'pkOperationView'", PKOperationView.class);
        target.mPkView = Utils.findRequiredViewAsType(source, R.id.pk_show_view, "field 'mPkView'", PkShowView.class);
        target.labelContainer = Utils.findRequiredViewAsType(source, R.id.label_container, "field 'labelContainer'", TextStickerContainer.class);
        target.groupChatPlaceView = Utils.findRequiredViewAsType(source, R.id.group_chat_join_place_view, "field 'groupChatPlaceView'", GroupChatChoicePlaceView.class);
        // The view is looked up as a plain View first, because the listener is attached to the
        // same object; castView then checks that it is an ImageButton for the field.
        view = Utils.findRequiredView(source, R.id.btn_filter, "field 'filterButton' and method 'filterSwitch'");
        target.filterButton = Utils.castView(view, R.id.btn_filter, "field 'filterButton'", ImageButton.class);
        viewBtnFilter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Unlike the other handlers, filterSwitch receives the clicked view p0, which here
                // is the btn_filter view.
                target.filterSwitch(p0);
            }
        });
        target.editTextGroup = Utils.findRequiredViewAsType(source, com.helpshift.R.id.text, "field 'editTextGroup'", ViewGroup.class);
        target.messageText = Utils.findRequiredViewAsType(source, R.id.send_message, "field 'messageText'", EditText.class);
        target.radioRoomImagePanelLayout = Utils.findRequiredViewAsType(source, R.id.image_panel, "field 'radioRoomImagePanelLayout'", RadioRoomImagePanelLayout.class);
        // btn_closelive has no target field; it is bound only so its clicks reach closeThis.
        view = Utils.findRequiredView(source, R.id.btn_closelive, "method 'closeThis'");
        viewBtnCloselive = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeThis();
            }
        });
        // Both btn_closelive and cast_ban_live call closeThis, so the two buttons close the screen
        // the same way.
        view = Utils.findRequiredView(source, R.id.cast_ban_live, "method 'closeThis'");
        viewCastBanLive = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeThis();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_contact_customer, "method 'contactCustomerService'");
        viewBtnContactCustomer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.contactCustomerService();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_radio_change_bg, "method 'onRadioChangeBgClick'");
        viewBtnRadioChangeBg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRadioChangeBgClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.r_add_image, "method 'onAddImageClick'");
        viewRAddImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddImageClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.r_message_complete, "method 'sendMessage'");
        viewRMessageComplete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendMessage();
            }
        });
        view = Utils.findRequiredView(source, R.id.r_send_btn2, "method 'sendMessageButtonClicked'");
        viewRSendBtn2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendMessageButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is read into a local before super.unbind runs, so clearing the fields below
        // does not depend on this.target after the base class has done its own unbind.
        T target = this.target;
        super.unbind();

        // Nulling the target fields drops the activity's references to the views, so the view tree
        // can be collected once the activity is done with it.
        target.castRootView = null;
        target.btn_cast_leave = null;
        target.btn_filter_red_dot = null;
        target.pkPanelContainerView = null;
        target.pkInvitePanelView = null;
        target.giftReactionView = null;
        target.castBanLiveView = null;
        target.countDownViewgroup = null;
        target.countDownView = null;
        target.rootView = null;
        target.bottomButtons = null;
        target.addImageView = null;
        target.pkOperationView = null;
        target.mPkView = null;
        target.labelContainer = null;
        target.groupChatPlaceView = null;
        target.filterButton = null;
        target.editTextGroup = null;
        target.messageText = null;
        target.radioRoomImagePanelLayout = null;
        // Each listener is an anonymous class that holds target, so removing it drops the view's
        // reference to the activity. The private field is nulled afterwards, so a second unbind
        // call would throw a NullPointerException here.
        viewBtnFilter.setOnClickListener(null);
        viewBtnFilter = null;
        viewBtnCastLeave.setOnClickListener(null);
        viewBtnCastLeave = null;
        viewBtnCloselive.setOnClickListener(null);
        viewBtnCloselive = null;
        viewCastBanLive.setOnClickListener(null);
        viewCastBanLive = null;
        viewBtnContactCustomer.setOnClickListener(null);
        viewBtnContactCustomer = null;
        viewBtnRadioChangeBg.setOnClickListener(null);
        viewBtnRadioChangeBg = null;
        viewRAddImage.setOnClickListener(null);
        viewRAddImage = null;
        viewRMessageComplete.setOnClickListener(null);
        viewRMessageComplete = null;
        viewRSendBtn2.setOnClickListener(null);
        viewRSendBtn2 = null;
    }
}

