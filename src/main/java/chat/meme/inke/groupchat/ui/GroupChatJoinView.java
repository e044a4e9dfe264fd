/*
 * Shows a panel listing users who have asked to join voice co-hosting in a group chat. A non-owner
 * can apply or withdraw, and the owner can accept or refuse each applicant. After construction,
 * setJoinParams must run: it stores the room and owner ids, builds the list adapter and asks the
 * presenter for the list. The presenter answers through bindJoinList, joinResult, cancelJoinResult
 * and refuseJoinResult. joinStatus is shared by button clicks, presenter results, GroupChatManager
 * callbacks and EventBus JoinStatusEvent posts, and updateJoinButton redraws the button from it;
 * attaching to the window registers with EventBus and GroupChatManager, and detaching undoes both.
 */
package chat.meme.inke.groupchat.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.event.Events;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.listeners.GroupChatCallBackAdapter;
import chat.meme.inke.groupchat.presenter.GroupChatJoinPresenter;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatListener;
import chat.meme.inke.groupchat.protocol.JoinListResponse;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.view.MemeToast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupChatJoinView extends FrameLayout implements IGroupChatListener.GroupChatJoinViewPresenter{

    @BindView(R.id.view_group_chat_join_title_tv)
    TextView joinTitleTv;
    @BindView(R.id.view_group_chat_join_tv)
    TextView joinTv;
    @BindView(R.id.swipe_refresh_join_list)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.view_group_chat_join_list)
    RecyclerView joinListRv;
    @BindView(R.id.view_group_chat_root_container)
    ConstraintLayout rootView;
    @BindView(R.id.group_chat_join_empty_view)
    View emptyView;
    /**
     * Set only by setJoinParams and passed on unchanged to presenter.joinChat and to every
     * AcceptJoinEvent.
     */
    int roomType;

    /**
     * Created in initView with this view as its callback target, so every network result comes
     * back through the overridden presenter methods below.
     */
    private IGroupChatListener.GroupChatPresenter presenter;

    /**
     * Built in setJoinParams, or in bindJoinList if a list arrives while it is still null, for
     * example after refresh() is called before setJoinParams.
     */
    GroupJoinListAdapter joinAdapter;
    // 1: joined, 2: not applied, 3: applied and waiting
    int  joinStatus  =  2;
    /**
     * When true, updateJoinButton returns at once, so the join button keeps whatever state
     * setJoinParams left it in.
     */
    boolean isOwner  =  false;
    /**
     * Together with joinOwnerId and roomType, this value is only read when applying through
     * presenter.joinChat.
     */
    long joinChatId  =  0;
    long joinOwnerId =  0;

    /**
     * Registered in onAttachedToWindow and removed in onDetachedFromWindow or release. Events
     * about the current user (uid equal to PersonalInfoHandler's uid) move joinStatus: accept sets
     * 1, and block, quit or refuse set 2.
     */
    GroupChatCallBackAdapter groupChatListener  =  new GroupChatCallBackAdapter(){
        @Override
        public void onAccept(long uid, int status,String name, String extra) {
            super.onAccept(uid, status,name, extra);
            if(!isOwner&&uid== PersonalInfoHandler.getInstance().getUid()){
                joinStatus =  1;
                updateJoinButton();
            }
        }

        @Override
        public void onBlock(long uid) {
            super.onBlock(uid);
            if(!isOwner&&uid==PersonalInfoHandler.getInstance().getUid()){
                joinStatus = 2;
                updateJoinButton();
            }
        }

        @Override
        public void onQuit(long uid) {
            super.onQuit(uid);
            if(!isOwner&&uid==PersonalInfoHandler.getInstance().getUid()){
                joinStatus =  2;
                updateJoinButton();
            }
        }

        @Override
        public void onApply(int online) {
            super.onApply(online);
            // An online count of 0 fills the title with an empty suffix, so no count shows; a
            // count of 3 gives the suffix "(3)". The list reload that follows rewrites the title
            // again in bindJoinList.
            if(online==0){
                joinTitleTv.setText(getContext().getString(R.string.multi_list,""));
            }else {
                joinTitleTv.setText(getContext().getString(R.string.multi_list,"(" + online + ")"));
            }
            presenter.getJoinList();
        }

        @Override
        public void onRefuse(long uid) {
            super.onRefuse(uid);
            // There is no isOwner check here, so for an owner the status still changes and the
            // toast still shows, while updateJoinButton leaves the button untouched.
            if(uid==PersonalInfoHandler.getInstance().getUid()){
                joinStatus  =  2;
                updateJoinButton();
                Toast.makeText(getContext(), R.string.multi_toast4, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * All three constructors call initView, so the layout, bindings and presenter exist however
     * the view is created.
     */
    public GroupChatJoinView(@NonNull Context context) {
        super(context);
        initView();
    }

    public GroupChatJoinView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GroupChatJoinView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private  void   initView(){
        // The layout is inflated directly into this FrameLayout first, because ButterKnife.bind
        // looks the bound ids up among these children and fails if any is missing.
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_chat_join,this,true);
        ButterKnife.bind(this);
        presenter     =  new GroupChatJoinPresenter(getContext(), this );
    }

    //初始化 设置数据源 & 观察者
    public   void  setJoinParams(boolean isOwner,int roomType,long joinChatId,long  joinOwnerId){
        // Sets the panel up. Run it before the view is used. Non-owners get the join button shown
        // and the title aligned left.
        this.isOwner    =  isOwner;
        this.roomType   =  roomType;
        this.joinChatId =  joinChatId;
        this.joinOwnerId= joinOwnerId;
        if(!isOwner){  //如果不是主播  初始化显示状态
            joinTv.setVisibility(VISIBLE);
            // These RelativeLayout params replace every rule the title had from the layout,
            // leaving only left alignment.
            final RelativeLayout.LayoutParams params   =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            joinTitleTv.setLayoutParams(params);
        }
        // A fresh adapter on every call, so calling this again drops the rows shown until the
        // requested list arrives.
        joinAdapter     =  new GroupJoinListAdapter();
        joinAdapter.setOnJoinListener(joinListener);
        LinearLayoutManager layoutManager =  new LinearLayoutManager(getContext());
        joinListRv.setAdapter(joinAdapter);
        joinListRv.setLayoutManager(layoutManager);
        joinTitleTv.setText(getContext().getString(R.string.multi_list,""));
        presenter.getJoinList();  //获取数据
    }

    @OnClick(R.id.view_group_chat_join_tv)
    public   void   onClickJoin(View view){
        // Status 2 applies and status 3 withdraws; status 1 does nothing. joinStatus is not
        // changed here but only when joinResult or cancelJoinResult report code 0.
        switch (joinStatus){
            case   2:
                presenter.joinChat(roomType,joinChatId,joinOwnerId);
                break;
            case   3:
                presenter.cancelJoinChat();
                break;
            default:
                break;
        }
    }

    /**
     * Status 1 hides the button and centres the title; 2 shows the join text in the selected
     * state; 3 shows the cancel text unselected. Any other value leaves the views as they are.
     */
    private   void    updateJoinButton(){  //更新加入语音连麦按钮
        if(isOwner) return;
        switch (joinStatus){
            case   1:
                updateJoinLayout(true);
                break;
            case   2:
                joinTv.setText(R.string.multi_in);
                joinTv.setSelected(true);
                updateJoinLayout(false);
                break;
            case   3:
                joinTv.setText(R.string.multi_cancel);
                joinTv.setSelected(false);
                updateJoinLayout(false);
                break;
            default:
                break;
        }
    }

    /**
     * True is the joined layout. Either branch builds new params, so rules from an earlier call
     * never carry over; the 15dp left margin is converted to pixels for the current screen
     * density.
     */
    private  void   updateJoinLayout(boolean control){
        if(control){
            final RelativeLayout.LayoutParams params   =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            joinTitleTv.setLayoutParams(params);
            joinTv.setVisibility(GONE);
        }else{
            joinTv.setVisibility(VISIBLE);
            final RelativeLayout.LayoutParams params   =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin = UIUtil.dip2px(getContext(),15);
            joinTitleTv.setLayoutParams(params);
        }
    }
    /** ========================  获取 同意  拒绝加入 连麦列表真正的调用部分   ================================*/
    interface  OnJoinListener{
        void   accept(long uid,String extra);

        void   refuse(long uid);
    }

    @Override
    public void bindJoinList(JoinListResponse v){
        // A null response and a count of 0 both show the empty view and hide the list; a count of
        // 4 instead shows the list and puts "(4)" in the title.
        if(v==null||v.number==0){
            emptyView.setVisibility(VISIBLE);
            refreshLayout.setVisibility(GONE);
            joinTitleTv.setText(getContext().getString(R.string.multi_list,""));
        }else{
            emptyView.setVisibility(GONE);
            refreshLayout.setVisibility(VISIBLE);
            joinTitleTv.setText(getContext().getString(R.string.multi_list,"("+v.number+")"));
            if(joinAdapter==null){
                joinAdapter       =  new GroupJoinListAdapter();
                joinAdapter.setOnJoinListener(joinListener);
                joinListRv.setAdapter(joinAdapter);
                joinListRv.setLayoutManager(new LinearLayoutManager(getContext()));
            }
            // isOwner is passed along with the users on every update, so the adapter always gets
            // the current owner flag.
            joinAdapter.updateApplicants(isOwner,v.users);
        }
    }

    @Override
    public void  joinResult(CodeFpnnResponse response){
        // On code 0 the button is not redrawn here: the posted JoinStatusEvent(3) reaches this
        // view's own subscriber on the main thread, which stores the status and calls
        // updateJoinButton.
        if(response.code==0){
            joinStatus  =  3;
            Toast.makeText(getContext(), R.string.multi_toast3, Toast.LENGTH_SHORT).show();
            presenter.getJoinList();
            EventBus.getDefault().post(new Events.JoinStatusEvent(3));
        }else if(response.code==1){  //连麦已满
            Toast.makeText(getContext(), R.string.multi_video_enough, Toast.LENGTH_SHORT).show();
        }else {
            MemeToast.makeShortResText(getContext(), R.string.network_connection_failed).show();
        }
    }

    @Override
    public void  cancelJoinResult(CodeFpnnResponse response){
        // A successful withdraw likewise relies on the posted JoinStatusEvent(2) to redraw the
        // button, and then reloads the list.
        if(response.code==0){
            joinStatus  =  2;
            EventBus.getDefault().post(new Events.JoinStatusEvent(2));
            presenter.getJoinList();
        }else {
            MemeToast.makeShortResText(getContext(), R.string.network_connection_failed).show();
        }
    }

    @Override
    public void  refuseJoinResult(CodeFpnnResponse response,long uid){
        // On success the row is removed locally with no reload; removeByUid's return value is used
        // as the remaining count. For example, 1 left gives "(1)" and 0 left gives the bare title.
        if(response==null||response.code!=0){
            MemeToast.makeShortResText(getContext(), R.string.network_connection_failed).show();
        }else {
            final int count =  joinAdapter.removeByUid(uid);
            if(count==0){
                joinTitleTv.setText(getContext().getString(R.string.multi_list,""));
            }else {
                joinTitleTv.setText(getContext().getString(R.string.multi_list, "(" + count + ")"));
            }
        }
    }

    /** ================================统一接受的 状态更新事件 ============================**/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public   void onRefreshJoinButtonStatus(Events.JoinStatusEvent event){
        // The status is stored even for an owner; only the redraw is skipped. Null events are
        // ignored.
        if(event!=null){
            joinStatus =  event.status;
            if(isOwner)return;
            updateJoinButton();
        }
    }

    public    void   refresh(){
        presenter.getJoinList();
    }


    /**
     * accept does not go through the presenter: it posts an AcceptJoinEvent carrying uid, extra
     * and roomType for another subscriber to handle. refuse calls the presenter, and its result
     * returns in refuseJoinResult.
     */
    OnJoinListener joinListener   =  new OnJoinListener() {
        @Override
        public void accept(long uid,String extra) {
            EventBus.getDefault().post(new Events.AcceptJoinEvent(uid,extra,roomType));
        }

        @Override
        public void refuse(long uid) {
            presenter.refuseJoinChat(uid);
        }
    };

    @OnClick(R.id.group_chat_back_view)
    public  void    onClickBack(View view){  //回退
        // Clicks while the panel is not visible are ignored, so hide never runs its exit animation
        // on a hidden panel.
        if(getVisibility()!=VISIBLE)return;
        hide();
    }

    /**
     * Acts as a toggle: a second call while visible hides the panel. Otherwise the panel becomes
     * visible and the button is redrawn before the enter animation starts on rootView.
     */
    public void   show(){
        if(getVisibility()==VISIBLE){
            hide();
            return ;
        }
        setVisibility(VISIBLE);
        updateJoinButton();
        final Animation animation  =  AnimationUtils.loadAnimation(getContext(), R.anim.group_chat_in);
        rootView.startAnimation(animation);
    }

    public  void     hide(){
        // The panel stays VISIBLE until the exit animation ends and only then turns GONE, so
        // show() called during that animation sees it as visible and starts another hide.
        final Animation animation  =  AnimationUtils.loadAnimation(getContext(), R.anim.group_chat_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        rootView.startAnimation(animation);
    }

    /**
     * Returns true when a hide was started and false when the panel was not visible.
     */
    public  boolean hideIfShown(){
        if(getVisibility()==VISIBLE){
            hide();
            return true;
        }else{
            return false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        GroupChatManager.getInstance().removeCallback(groupChatListener);
        // The isRegistered checks keep EventBus from being registered twice, which would throw,
        // when the view is attached again.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Added on every attach and removed on detach, so the GroupChatManager callbacks arrive
        // only while the view is in a window.
        GroupChatManager.getInstance().addCallback(groupChatListener);
    }

    /**
     * Resets the status to "not applied" and stops GroupChatManager callbacks; the EventBus
     * registration stays until the view is detached.
     */
    public  void  release(){
        joinStatus =  2;
        GroupChatManager.getInstance().removeCallback(groupChatListener);
    }

    /**
     * Unlike the event path, this redraws through updateJoinButton directly, which still does
     * nothing for an owner.
     */
    public void setJoinStatus(int joinStatus) {
        this.joinStatus = joinStatus;
        updateJoinButton();
    }
}
