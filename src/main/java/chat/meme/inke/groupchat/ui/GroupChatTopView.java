/*
 * Shows a group chat's top bar: the current topic label and, for the owner, controls that open a
 * topic picker popup and an operations popup for muting everyone and toggling auto-queueing.
 * setTopicData sets owner mode and builds the GroupChatTopicView that the style popup shows. The
 * picker reports back through topicListener, which sets the label, saves the topic id in
 * SettingsHandler and closes the popup. Mute requests go through GroupChatMutePresenter, whose
 * onBarleyResult flips allMuted on success. While attached, non-owners follow topic changes pushed
 * by GroupChatManager.
 */
package chat.meme.inke.groupchat.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.activity.CastSettingsPanel;
import chat.meme.inke.bean.request.FetchConfigRequest;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.model.KeyValue;
import chat.meme.inke.groupchat.listeners.GroupChatCallBackAdapter;
import chat.meme.inke.groupchat.presenter.GroupChatMutePresenter;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatTopListener;
import chat.meme.inke.groupchat.presenter.listener.OnGroupChatBarleyListener;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.utils.ScreenUtils;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import app.log.Logger2;

public class GroupChatTopView extends FrameLayout implements  IGroupChatTopListener.IGroupChatBarleyViewListener{

    @BindView(R.id.group_chat_style_view)
    LinearLayout  styleView;
    @BindView(R.id.group_chat_style_iv)
    ImageView    styleIv;
    @BindView(R.id.group_chat_opera_view)
    ImageView    operaIv;
    @BindView(R.id.group_chat_style_tv)
    TextView     styleTv;

    /**
     * Set in setTopicData and reset by release; it decides which controls show and whether the
     * GroupChatManager callback is added on attach.
     */
    boolean isOwner          =   false;
    boolean isStyleOpen      =   false;
    /**
     * Refreshed from barleyListener each time the operations popup opens and flipped by a
     * successful mute result; it picks both the popup label and the value sent to mute.
     */
    boolean allMuted         =   false;

    PopupWindow stylePopup;
    PopupWindow operaPopup;
    GroupChatTopicView topicView;
    IGroupChatTopListener.IGroupChatBarleyListener barleyPresenter;
    OnGroupChatBarleyListener barleyListener;

    public GroupChatTopView(@NonNull Context context) {
        super(context);
        initView();
    }

    public GroupChatTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GroupChatTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private  void   initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_chat_top,this,true);
        ButterKnife.bind(this);
        barleyPresenter     =  new GroupChatMutePresenter(getContext(),this);
    }

    public  void    setGroupChatBarleyListener(OnGroupChatBarleyListener listener){
        barleyListener      =  listener;
    }

    public  void    setTopicData(boolean owner,String  topic,FetchConfigRequest.ConfigKind kind){
        this.isOwner        =   owner;
        if(owner){
            styleIv.setVisibility(VISIBLE);
            operaIv.setVisibility(VISIBLE);
            final CastActivity castActivity =  (CastActivity)(getContext());
        }else{
            styleIv.setVisibility(GONE);
            operaIv.setVisibility(GONE);
            // ButterKnife.bind in initView attached click listeners, which makes these views
            // clickable; turning that off afterwards keeps taps from reaching onClickStyleView for
            // a non-owner.
            styleView.setClickable(false);
            styleIv.setClickable(false);
            styleTv.setClickable(false);
        }
        //初始化View 数据
        topicView  =  new GroupChatTopicView(getContext());
        topicView.setBackgroundColor(Color.parseColor("#cc000000"));
        topicView.setOnGetTopicListener(topicListener);
        topicView.loadTopics(topic,false,owner,kind);
        // Made visible here and hidden again by release.
        setVisibility(View.VISIBLE);
    }

    private   void    showStylePopup(){
        // Without an earlier setTopicData there is nothing to show, so only an error is logged.
        if(topicView==null){
            Logger2.e("NULL chatTopicView!");
            return;
        }
        // Closing an open popup runs its dismiss listener, which sets the "more" icon for an
        // owner; the "up" icon is set only after that, so it is the one that stays.
        if((stylePopup!=null)&&stylePopup.isShowing()){
            dismissStylePopup();
        }
        styleIv.setImageResource(R.drawable.icon_group_chat_style_up);
        // Width is the screen's short side and height comes from topicView.getViewHeight().
        // Outside-touch plus a non-null background drawable lets a tap outside dismiss it.
        stylePopup      =  new PopupWindow(topicView, ScreenUtils.getScreenShortSide(),topicView.getViewHeight());
        stylePopup.setOutsideTouchable(true);
        stylePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        stylePopup.setFocusable(true);
        stylePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(isOwner)styleIv.setImageResource(R.drawable.icon_group_chat_style_more);
            }
        });
        // Anchored below styleView, 4dp lower.
        stylePopup.showAsDropDown(styleView,0,UIUtil.dip2px(getContext(),4));
    }

    private  void   dismissStylePopup(){
        if (null != stylePopup) {
            stylePopup.dismiss();
        }
    }

    /** ==============================更新风格点击事件 ==============================**/
    @OnClick({R.id.group_chat_style_tv,R.id.group_chat_style_view,R.id.group_chat_style_iv})
    public   void   onClickStyleView(View view){
        showStylePopup();
        isStyleOpen  ^=  true;
    }

    /** ================================== 更新操作事件 =================================**/

    @OnClick({R.id.group_chat_opera_view})
    public   void    onClickOperaView(View view){
        // Without a barleyListener, allMuted keeps its last local value.
        if(!isOwner)return;
        if(barleyListener!=null){
            allMuted      =  barleyListener.onBarley();
        }
        final View contentView   =  LayoutInflater.from(getContext()).inflate(R.layout.popwindow_grup_chat_opera,null,false);
        final TextView muteView  =  (TextView)contentView.findViewById(R.id.group_chat_opera_tv);
        muteView.setText(allMuted?R.string.multi_cancelallforbid:R.string.multi_allforbid);
        muteView.setOnClickListener(v-> {
            // When all are muted, 0 is sent to lift the mute; otherwise 1 is sent. The popup
            // closes at once, and allMuted changes only when onBarleyResult reports code 0.
            barleyPresenter.mute(0,allMuted ? 0 : 1);
            if(null != operaPopup) {
                operaPopup.dismiss();
            }
        });
        // Measuring with UNSPECIFIED gives the label's natural width. The popup is that width
        // times 1.2 (integer math) plus 24dp: for example, 200px on a density-2 screen gives 240 +
        // 48 = 288px, with a fixed 160dp height.
        int width   =  View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height  =  View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        muteView.measure(width,height);
        int muteWidth  =  muteView.getMeasuredWidth();
        // The context is cast to CastActivity, and its castStarter panel's autoLineup flag decides
        // the queue label and which action a tap performs.
        CastActivity context = (CastActivity) getContext();
        CastSettingsPanel settingsPanel = context.castStarter;
        TextView autoLineupTv = (TextView) contentView.findViewById(R.id.group_chat_auto_queue);
        autoLineupTv.setText(settingsPanel.autoLineup ? R.string.chatroom_line_cancel : R.string.chatroom_line_no);
        autoLineupTv.setOnClickListener(v -> {
            // Turning auto-queue off happens at once; turning it on waits for confirmation in a
            // dialog. In both cases the popup closes right away, before the dialog is answered.
            if (settingsPanel.autoLineup) {
                context.setAutoQueue(false, () -> {});
            } else {
                AlertDialog.Builder builder  =  new AlertDialog.Builder(context);
                builder.setMessage(R.string.chatroom_preview);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.setAutoQueue(true, () -> {});
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
            }
            if(null != operaPopup) {
                operaPopup.dismiss();
            }
        });
        operaPopup      =  new PopupWindow(contentView,UIUtil.dip2px(getContext(),24)+muteWidth*12/10, UIUtil.dip2px(getContext(),160));
        operaPopup.setOutsideTouchable(true);
        operaPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        operaPopup.setFocusable(true);
        operaPopup.showAsDropDown(operaIv);
    }

    /**
     * Added on attach only for non-owners; it marks the topic changed by the room in the picker
     * view, if one has been built.
     */
    private GroupChatCallBackAdapter groupChatListener      =  new GroupChatCallBackAdapter(){
        @Override
        public void onChangeTopic(int topicId) {
            super.onChangeTopic(topicId);
            if(topicView!=null){
                topicView.notifyTopicSelected(topicId);
            }
        }
    };

    public OnGetTopicListener topicListener =  new OnGetTopicListener() {
        @Override
        public void onGetTopic(KeyValue config) {
            // The key is parsed as an int for SettingsHandler, and a non-numeric key leaves the
            // saved id as it was. A null config resets the label to the default title. Either way
            // the popup is closed.
            if(config!=null){
                styleTv.setText(config.value);  //选择风格返回
                try {
                    SettingsHandler.setGroupChatTopicId(Integer.parseInt(config.key));
                }catch (NumberFormatException ne){

                }
            }else{
                styleTv.setText(R.string.multi_title2);
            }
            dismissStylePopup();
            isStyleOpen  ^=  true;
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isOwner defaults to false, so a bar attached before setTopicData registers as a
        // non-owner.
        if(!isOwner){
            GroupChatManager.getInstance().addCallback(groupChatListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(!isOwner){
            GroupChatManager.getInstance().removeCallback(groupChatListener);
        }
        // Both popups are dismissed and dropped on detach, so none stays open after the bar leaves
        // its window.
        if (operaPopup != null) {
            operaPopup.dismiss();
            operaPopup = null;
        }
        if (stylePopup != null) {
            stylePopup.dismiss();
            stylePopup = null;
        }
    }

    @Override
    public void onBarleyResult(long code) {
        // A non-zero code leaves allMuted and the popup as they are.
        if(code==0){  //切换状态
            allMuted = !allMuted;
            if(operaPopup!=null){
                operaPopup.dismiss();
            }
        }
    }

    public  void    release(){
        // The callback is removed before isOwner is reset, because this check must use the owner
        // flag the bar had while attached.
        if(!isOwner){
            GroupChatManager.getInstance().removeCallback(groupChatListener);
        }
        isOwner        =   false;
        allMuted       =   false;
        isStyleOpen    =   false;
        if (operaPopup != null) {
            operaPopup.dismiss();
        }
        operaPopup     =   null;
        dismissStylePopup();
        stylePopup     =   null;
        setVisibility(GONE);

    }

    /**
     * Implemented by topicListener and handed to the topic view in setTopicData.
     */
    public  interface  OnGetTopicListener{
        void onGetTopic(KeyValue config);
    }
}
