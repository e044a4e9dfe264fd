/*
 * Runs a one-to-one chat screen. onCreate finds the other user in the activity intent or, failing
 * that, in the fragment arguments, and builds an ImMessager presenter for that user. The presenter
 * and the fragment pass UI work through processUiMessage to uiHandler, and handleUIMessage
 * switches on msg.what to update the title, message list, scroll position, input text, follow bar
 * and send button. onStart wires the keyboard and emoji/function panels once and installs the
 * MessageListAdapter as the presenter's UI target. Typed text, camera and gallery images, activity
 * results and EventBus events all end in presenter send, notice or delete calls. Official
 * conversations replace the input bar with a feedback entry.
 */
package chat.meme.inke.im.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.im.MessageModels;
import chat.meme.inke.im.ImMessager;
import chat.meme.inke.im.adapter.MessageListAdapter;
import chat.meme.inke.im.base.ImBaseFragment;
import chat.meme.inke.im.base.ImCallback;
import chat.meme.inke.im.emoji.EmojiPanelLayout;
import chat.meme.inke.im.emoji.IEmoticonSelectedListener;
import chat.meme.inke.im.mdouleImpl.MeMeUserInfo;
import chat.meme.inke.im.messagelist.MessageListItemClick;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.im.network.IMVerifyMsgAuthResponse;
import chat.meme.inke.im.network.IMVerifyMsgAuthSubscriber;
import chat.meme.inke.im.notification.message.FollowNotifyMessage;
import chat.meme.inke.im.settings.IMSettingActivity;
import chat.meme.inke.im.userinfo.UserInfoRepository;
import chat.meme.inke.moments.photo.PhotoChooser;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.svip.VipViewHelper;
import chat.meme.inke.utils.HelpshiftLanguageCallable;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.PortraitPicker;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.MemeToast;

import cn.dreamtobe.kpswitch.IPanelConflictLayout;
import cn.dreamtobe.kpswitch.IPanelHeightTarget;
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.helpshift.support.Support;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log.Logger2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements IEmoticonSelectedListener so the emoji sub panel can write straight into the send
 * field; initViews registers it only for non-official chats.
 */
public class ChatFragment extends ImBaseFragment implements IEmoticonSelectedListener {
    /**
     * Created once, in the first onStart. The null check there also decides whether the keyboard,
     * panel and touch listeners get attached, so they are set up only on the first start.
     */
    MessageListAdapter adapter;
    /**
     * Owned by this fragment: built in onCreate, released and cleared in onDestroy, and
     * replaceable through setPresenter.
     */
    ImMessager presenter;
    /**
     * Account of the other user, copied in onCreate only when user info was found, otherwise left
     * at 0; used for the follow checks and as the session id of the auto greeting.
     */
    private long targetAccount;
    private FollowNotifyMessage followNotifyMessage;
    /**
     * Set by newInstance on the instance itself rather than in the arguments bundle.
     */
    public boolean fromNearby;
    /**
     * Last height bucket applied to the send bar (1, 2 or 3 lines). It starts at 0, so the first
     * text change always sets a height, and later changes set it only when the bucket changes.
     */
    int sendBarLineCount;
    /**
     * Whether the send button (true) or the add-image button (false) is showing, so the text
     * watcher swaps them only when the field goes from empty to non-empty or back.
     */
    boolean hasInputText;
    @BindView(R.id.edit_bottom)
    ImageView editBottom;
    @BindView(R.id.feedback_layout)
    ViewGroup feedbackTv;
    @BindView(R.id.add_favor)
    FollowAnimView followAnimView;
    @BindView(R.id.top_layout)
    ViewGroup followAnimViewLayout;
    @BindView(R.id.tv_follow_notice)
    TextView followNotice;
    @BindView(R.id.fresh_progress)
    ProgressBar freshProgress;
    @BindView(R.id.im_add_image_iv)
    ImageView imAddImageBtn;
    @BindView(R.id.im_chat_recyclerview)
    public RecyclerView imChatRecycler;
    @BindView(R.id.im_emoji_iv)
    ImageView imEmojiIv;
    @BindView(R.id.im_fragment_layout)
    ViewGroup imFragmentLayout;
    @BindView(R.id.im_send_tv)
    TextView imSendBtn;
    /*
     * 表情面板
     */
    @BindView(R.id.panel_root)
    View mPanelRoot;
    @BindView(R.id.im_send_edittext)
    EditText mSendEdt;
    private int position;
    /*
     * 底部菜单栏
     */
    @BindView(R.id.send_bar)
    ViewGroup sendBar;
    @BindView(R.id.sub_panel_emoji)
    EmojiPanelLayout subPanelEmoji;
    @BindView(R.id.sub_panel_function)
    ViewGroup subPanelFunction;
    /**
     * Created on the first verified camera click and kept, because the camera result branch of
     * onActivityResult reads its tempFile; if it was never created, that result is ignored.
     */
    PortraitPicker portraitPicker;
    /**
     * Cleared by followPerson and updateFollowState and set again only by a failed request in
     * onFollowAnimFinished.
     */
    boolean canFollow = true;
    /**
     * True from the moment a follow or unfollow request is issued until onFollowAnimFinished runs,
     * which blocks a second tap while a request is in flight.
     */
    boolean followPending = false;
    /**
     * Set in onCreate when the user is an admin or the user type is 1. It hides the send bar,
     * shows feedback, skips the relationship query and the settings icon, and lifts the 1000
     * character limit.
     */
    public boolean officialMessage = false;

    /**
     * Stores the user under "im_userinfo", the same key onCreate tries first on the activity
     * intent, so an intent extra takes priority over this argument. No user type is stored here,
     * so the arguments path reads 0 and only admin status can make the chat official.
     */
    public static ChatFragment newInstance(boolean fromNearby, MeMeUserInfo userInfo) {
        Bundle bundle = new Bundle();
        ChatFragment fragment = new ChatFragment();
        bundle.putSerializable("im_userinfo", userInfo);
        fragment.setArguments(bundle);
        fragment.fromNearby = fromNearby;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MeMeUserInfo userInfo = null;
        try {
            // The intent path defaults to -1, and the arguments path uses getInt, which yields 0
            // when the key is absent. Either way only the value 1 counts as official.
            int user_type = -1;
            if (getActivity().getIntent() != null && getActivity().getIntent().hasExtra("im_userinfo")) {
                userInfo = (MeMeUserInfo) getActivity().getIntent().getSerializableExtra("im_userinfo");
                user_type = getActivity().getIntent().getIntExtra("im_user_type", -1);
            }
            // Fragment arguments are consulted only when the activity intent supplied no user
            // info.
            if (userInfo == null) {
                if (getArguments() != null) {
                    userInfo = (MeMeUserInfo) getArguments().getSerializable("im_userinfo");
                    user_type = getArguments().getInt("im_user_type");
                }
                Logger2.e("meMeUserInfo :%b", userInfo == null);
            }
            // With no user info at all, this call throws into the catch block, so officialMessage
            // stays false and targetAccount stays 0 below.
            if (userInfo.isAdmin() == 1 || user_type == 1) {
                officialMessage = true;
                TraceUtils.traceCustomEvent("open_official_message", 0L, 0L, "", "", 0L, "");
            }

        } catch (Exception ex) {
            Logger2.e(ex);
        }
        if (userInfo != null) {
            targetAccount = userInfo.getAccount();
        }
        // The presenter is built even when userInfo is null; it gets the fragment and whatever
        // user info was resolved.
        presenter = new ImMessager(this, userInfo);
        Logger2.e("onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released before the reference is dropped, so anything it holds is let
        // go while it can still be reached.
        presenter.release();
        presenter = null;
    }

    @Override
    public void processBackgroundMessage(Message msg) {
        // Background messages are sent without a null check on backgroundHandler, unlike the UI
        // path below.
        backgroundHandler.sendMessage(msg);
    }

    @Override
    public void processUiMessage(Message msg) {
        Logger2.e("sendUIMessage");
        if (uiHandler != null) {
            // Messages are dropped silently when the UI handler does not exist.
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Background messages are not consumed by this fragment.
        return false;
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public boolean handleUIMessage(Message msg) {
        Logger2.e("handleUIMessage");
        try {
            switch (msg.what) {
                case 268435457:// 获取用户信息
                    final MeMeUserInfo userInfo = (MeMeUserInfo) msg.obj;
                    if (userInfo != null) {
                        TextView titleTextView = getAppBarLayout().getTitleTextView();
                        String user_name = userInfo.getName();
                        // Noble levels 2 and 3 get the nobility title style; every other user gets
                        // the gradient style chosen by user role.
                        if (userInfo.getNoble() == 2 || userInfo.getNoble() == 3) {
                            NobilityUtil.setNobilityText(titleTextView, user_name, userInfo.getNoble(), 2);
                        } else {
                            VipViewHelper.setGradientText(titleTextView, user_name, userInfo.getUserRole());
                        }
                        // The settings icon appears only for a non-admin, non-official user; the
                        // click opens IMSettingActivity through openSettings and logs a "setting"
                        // chat click.
                        if (showPersonalEntry() && userInfo.isAdmin() == 0 && !officialMessage) {
                            setRightImage(R.drawable.chat_icon_personal);
                            setRightImageClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openSettings(userInfo);
                                    TraceUtils.traceCustomEvent("chat_click", userInfo.getAccount(), 0L, "setting", "", 0L, "");
                                }
                            });
                        }
                        if (adapter != null) {
                            adapter.updateUserInfo(userInfo);
                        }
                        /*
                         * 已经关注 -> 不再查询关注状态
                         * 否则 -> 查询关注状态
                         */
                        if (!PersonalInfoHandler.isFollowed(presenter.getUserInfo().getAccount()) && !officialMessage) {
                            presenter.queryRelationship(userInfo.getAccount());
                        }
                    }
                    break;
                case 268435458:// 添加并显示消息
                    ArrayList messages = (ArrayList) msg.obj;
                    // Any non-zero arg1 asks the adapter to notify the server about the added
                    // messages.
                    boolean notify_server = msg.arg1 != 0;
                    adapter.sendMyMessage(messages, notify_server);
                    break;
                case 268435459:// 滚动到指定位置
                    Logger2.e("UI_MSG_TYPE_SCROLL_TO：%d：%d", adapter.getItemCount() - 1, msg.arg1);
                    // Clamps to the last item. For example, 10 items with arg1 15 scrolls to
                    // position 9.
                    int target = Math.min(adapter.getItemCount() - 1, msg.arg1);
                    imChatRecycler.scrollToPosition(target);
                    break;
                case 268435460:// 设置输入框文本
                    if (msg.obj != null && msg.obj instanceof String) {
                        mSendEdt.setText((String) msg.obj);
                        // Puts the cursor at the end of the text that was just set.
                        mSendEdt.setSelection(mSendEdt.getText().length());
                    }
                    break;
                case 268435461:// 更新关注提示
                    // An already followed user hides the bar. Otherwise arg1 0 shows the generic
                    // notice, and any other value shows the notice formatted with the other user's
                    // name.
                    if (PersonalInfoHandler.isFollowed(targetAccount)) {
                        followAnimViewLayout.setVisibility(View.GONE);
                    } else {
                        if (msg.arg1 == 0) {
                            followNotice.setText(getContext().getString(R.string.im_msg_follow_notice));
                        } else {
                            followNotice.setText(getContext().getString(R.string.followed_message_nofify, presenter.getUserInfo().getName()));
                        }
                        followAnimViewLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 268435462:// 设置发送按钮是否可点击
                    // arg1 1 enables the send button and any other value disables it;
                    // clickSendMessage posts 0 first and 1 when it finishes.
                    setSendClickable(mSendEdt, msg.arg1 == 1);
                    break;
            }
            return true;
        } catch (Exception e) {
            Logger2.e(e);
        }
        return false;
    }

    @Override
    protected void initViews() {
        setBackNavigation();
        // For an official chat the text watcher and emoji listener are never registered, because
        // there is no input bar to serve.
        if (officialMessage) {
            sendBar.setVisibility(View.GONE);
            feedbackTv.setVisibility(View.VISIBLE);
        } else {
            mSendEdt.addTextChangedListener(new TextWatcher() {

                private int start;
                private int count;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    this.start = start;
                    this.count = count;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Line count picks the bar height: up to 1 line gives 48dp, 2 lines give 60dp,
                    // 3 or more give 80dp. For example, typing a third line moves the bucket from
                    // 2 to 3 and calls setViewHeight once.
                    if (mSendEdt.getLineCount() < 2) {
                        if (sendBarLineCount != 1) {
                            setViewHeight(sendBar, ScreenUtils.dpToPx(getActivity(), 48.0F));
                            sendBarLineCount = 1;
                        }

                    } else if (mSendEdt.getLineCount() == 2) {
                        if (sendBarLineCount != 2) {
                            setViewHeight(sendBar, ScreenUtils.dpToPx(getActivity(), 60.0F));
                            sendBarLineCount = 2;
                        }
                    } else if (mSendEdt.getLineCount() >= 3) {
                        if (sendBarLineCount != 3) {
                            setViewHeight(sendBar, ScreenUtils.dpToPx(getActivity(), 80.0F));
                            sendBarLineCount = 3;
                        }
                    }
                    // The branches fire only on transitions, so typing more characters into a
                    // non-empty field changes nothing here.
                    if (s.length() > 0 && !hasInputText) {
                        imAddImageBtn.setVisibility(View.INVISIBLE);
                        imSendBtn.setVisibility(View.VISIBLE);
                        editBottom.setImageResource(R.color.new_main_embellishment_color);
                        hasInputText = true;
                    } else if (s.length() == 0 && hasInputText) {
                        imSendBtn.setVisibility(View.INVISIBLE);
                        imAddImageBtn.setVisibility(View.VISIBLE);
                        editBottom.setImageResource(R.color.new_text_lowest_color);
                        hasInputText = false;
                    }
                }
            });

            subPanelEmoji.setListener(this);
        }

        // The panel root is cast only when it implements the panel-conflict interface, so other
        // layouts skip this call.
        if (mPanelRoot instanceof IPanelConflictLayout)
            ((IPanelConflictLayout) mPanelRoot).setIgnoreRecommendHeight(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_im_chat;
    }

    @Override
    protected void onRefresh() {
    }

    /**
     * Always true here; handleUIMessage checks it before adding the settings icon.
     */
    public boolean showPersonalEntry() {
        return true;
    }

    @Override
    protected void initState(BaseFragment.StateHolder stateHolder, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onAfterCreate() {
        // Runs only when a host activity and its intent exist.
        if (getActivity() == null || getActivity().getIntent() == null) {
            return;
        }
        Intent intent = getActivity().getIntent();
        if (intent.hasExtra("key_from") && intent.getIntExtra("key_from", 0) == 10001) {
            // Removing key_from before sending means a later call with the same intent does not
            // send the greeting again.
            intent.removeExtra("key_from");
            String greet = intent.getStringExtra("auto_sender_text");
            if (!TextUtils.isEmpty(greet)) {
                // Builds a P2P text message to targetAccount as a string and marks it with the
                // remote extension nearby_greet = 1 before sending it straight through sendToNim.
                IMMessage imMessage = MessageBuilder.createTextMessage(String.valueOf(targetAccount), SessionTypeEnum.P2P, greet);
                Map<String, Object> content = new HashMap<>();
                content.put("nearby_greet", 1);
                imMessage.setRemoteExtension(content);
                presenter.sendToNim(imMessage, null);
                // Re-enables the send button (arg1 1) after the greeting is handed off.
                uiHandler.sendMessage(Message.obtain(uiHandler, 268435462, 1, 1));
            }
        }

    }

    public void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Returns early when the height is already set, so no new layout pass is requested.
        if (lp.height == height) return;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter.onResume pairs with presenter.onPause, which is called from onStop, not from
        // onPause.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Setup runs only while no adapter exists, so a restart after onStop reuses the existing
        // listeners and adapter.
        if (adapter == null) {
            if (!officialMessage) {
                // Each keyboard show or hide scrolls to the bottom. On show it logs enter_input
                // with "unfollowed" or "followed", depending on whether the follow bar is visible,
                // and falls back to an empty event if reading the user fails.
                KeyboardUtil.attach(getActivity(), (IPanelHeightTarget) mPanelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        scrollToBottom();
                        if (isShowing) {
                            try {
                                TraceUtils.traceCustomEvent("enter_input", presenter.getUserInfo().getAccount(), 0L,
                                        followAnimViewLayout.getVisibility() == View.VISIBLE ? "unfollowed" : "followed", "", 0L, "");
                            } catch (Exception ex) {
                                TraceUtils.traceCustomEvent("enter_input", 0L, 0L, "", "", 0L, "");
                            }
                        }
                    }
                });
                // The emoji icon and the add-image button each trigger their own sub panel.
                // Opening a panel clears focus from the field and shows the text-input icon, and
                // going back to the keyboard restores the emoji icon and refocuses the field.
                KPSwitchConflictUtil.attach(mPanelRoot, mSendEdt, new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(View v, boolean switchToPanel) {
                        if (switchToPanel) {
                            scrollToBottom();
                            mSendEdt.clearFocus();
                            imEmojiIv.setImageResource(R.drawable.chat_btn_textinput);
                        } else {
                            imEmojiIv.setImageResource(R.drawable.chat_btn_emoji_copy);
                            mSendEdt.requestFocus();
                            try {
                                TraceUtils.traceCustomEvent("enter_input", presenter.getUserInfo().getAccount(), 0L,
                                        followAnimViewLayout.getVisibility() == View.VISIBLE ? "unfollowed" : "followed", "", 0L, "");
                            } catch (Exception ex) {
                                TraceUtils.traceCustomEvent("enter_input", 0L, 0L, "", "", 0L, "");
                            }
                        }
                    }
                }, new KPSwitchConflictUtil.SubPanelAndTrigger(subPanelEmoji, imEmojiIv), new KPSwitchConflictUtil.SubPanelAndTrigger(subPanelFunction, imAddImageBtn));

                // Lifting a finger on the list closes both panel and keyboard; returning false
                // lets the list still handle the touch for scrolling.
                imChatRecycler.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            imEmojiIv.setImageResource(R.drawable.chat_btn_emoji_copy);

                            KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
                        }
                        return false;
                    }
                });
            }
            // The adapter is created for official chats too, since they still show a message list.
            adapter = new MessageListAdapter(presenter.getUserInfo(), presenter);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            imChatRecycler.setLayoutManager(layoutManager);
            imChatRecycler.setAdapter(adapter);
            // From here on the presenter drives the list through the adapter.
            presenter.setUiInterface(adapter);
        }
    }

    /**
     * Waits 200 ms, then reads the item count when the runnable runs, not when it is scheduled. It
     * routes the scroll through processUiMessage, so it goes through the same clamped scroll case.
     */
    private void scrollToBottom() {
        if (uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message msg = Message.obtain(uiHandler, 268435459);
                    msg.arg1 = adapter.getItemCount() - 1;
                    processUiMessage(msg);
                }
            }, 200);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.e("refresh requestCode: " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        /*
         * 发送图片回调
         */
        if (requestCode == 1000) {
            // Gallery result: nothing is sent without network or result data.
            if (!NetworkUtils.checkNetworkOrToast()) {
                return;
            }
            if (data == null) {
                return;
            }
            List<String> mImagePathList = PhotoChooser.getCheckedImages(data);
            try {
                // Only a result with exactly one image path is sent, which matches the one-image
                // limit set in clickSelectImage.
                if (mImagePathList.size() == 1) {
                    File file = new File(mImagePathList.get(0));
                    IMMessage msg = presenter.createImageMessage(file);
                    presenter.sendMessage(msg, null);
                }
            } catch (Exception ex) {
                Logger2.e(ex);
            }
        /*
         * 处理拉黑
         */
        } else if (requestCode == 1002) {//个人中心回调
            // Result 11 or 13 sends notice 8001, and 12 or 14 sends 8002. Result 10, 13 or 14 then
            // reloads the first page. For example, 13 sends 8001 and reloads, and 10 only reloads.
            if (resultCode == 11 || resultCode == 13) {
                presenter.sendBlockedNotice(String.valueOf(presenter.getUserInfo().getAccount()), 8001);
            } else if (resultCode == 12 || resultCode == 14) {
                presenter.sendBlockedNotice(String.valueOf(presenter.getUserInfo().getAccount()), 8002);
            }
            /*
             * 刷新拉黑状态
             */
            if (resultCode == 10 || resultCode == 13 || resultCode == 14) {
                presenter.requestFirstDatas();
            }
        }
        else if (requestCode == 10001) {//相机拍照回调
            // Camera result: it needs RESULT_OK, network and a picker, and sends the picker's temp
            // file as an image.
            if (resultCode == Activity.RESULT_OK && NetworkUtils.checkNetworkOrToast() && portraitPicker != null) {
                presenter.sendMessage(presenter.createImageMessage(portraitPicker.tempFile), null);
            }
        }
    }

    /*
     * <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
     * <<<<<<<<<<<<<User interaction<<<<<<<<<<<<<<
     * <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
     */

    /*
     * 关注
     */
    @OnClick(R.id.add_favor)
    public void followPerson(View view) {
        // Only one follow or unfollow can succeed per fragment instance. canFollow is cleared here
        // and in updateFollowState, and is set back only when a request fails.
        if (canFollow && !followPending) {
            canFollow = false;
            // The request direction comes from the cached follow state. updateFollowState starts
            // the animation toward the new state before the request, and the result comes back
            // through onFollowAnimFinished.
            if (PersonalInfoHandler.isFollowed(presenter.getUserInfo().getAccount())) {
                updateFollowState(false);
                followPending = true;
                PersonalInfoHandler.unfollow(presenter.getUserInfo().getAccount(), this::onFollowAnimFinished, null);
            } else {
                updateFollowState(true);
                followPending = true;
                PersonalInfoHandler.follow(presenter.getUserInfo().getAccount(), this::onFollowAnimFinished,
                        "direct_conversation", null);
            }
        }
    }

    /*
     * 发送文本
     */
    @OnClick(R.id.im_send_tv)
    public void clickSendMessage() {
        // The send button is disabled before any check, and each branch below enables it again.
        uiHandler.sendMessage(Message.obtain(uiHandler, 268435462, 0, 0));
        if (NetworkUtils.checkNetworkOrToast()) {
            // More than 1000 characters is refused with a toast, unless the chat is official.
            if (mSendEdt.getText().length() > 1000 && !officialMessage) {
                new MemeToast(getActivity(), getActivity().getString(R.string.im_so_long_message)).show();
                uiHandler.sendMessage(Message.obtain(uiHandler, 268435462, 1, 1));
            } else {
                IMMessage tmpMsg = presenter.createTextMessage(mSendEdt.getText().toString());
                presenter.sendMessage(tmpMsg, new ImCallback<Object>() {
                    @Override
                    public void onSuccess(Object object) {

                    }

                    @Override
                    public void onFailed(Throwable throwable, int errorCode) {

                    }
                });
                // The field is cleared as soon as the message is handed to the presenter, without
                // waiting for the empty callback.
                mSendEdt.setText(null);
                uiHandler.sendMessage(Message.obtain(uiHandler, 268435462, 1, 1));
            }
        } else {
            uiHandler.sendMessage(Message.obtain(uiHandler, 268435462, 1, 1));
        }
    }

    private boolean isAlive() {
        return isVisible() && !isRemoving() && !isDetached();
    }

    /*
     * 使用相机拍照
     */
    @OnClick(R.id.im_take_photo)
    public void clickOpenCamera() {
        // The camera is refused with a toast when the current user's uid equals the host id from
        // RtmHandler.
        if (RtmHandler.getHostId() == LoginSession.getUid()) {
            new MemeToast(getContext(), getContext().getString(R.string.tip_use_camera)).show();
            return;
        }
        // The camera opens only after the image auth check passes; a rejection or failure does
        // nothing.
        presenter.checkImageAuth(new IMVerifyMsgAuthSubscriber(StreamingApplication.getContext()) {
            @Override
            public void onVerified(IMVerifyMsgAuthResponse response) {
                if (portraitPicker == null) {
                    portraitPicker = new PortraitPicker((BaseActivity) getActivity(), null);
                }
                // The camera launches only if the CAMERA permission check passes.
                if (portraitPicker.checkPermissions(Manifest.permission.CAMERA)) {
                    portraitPicker.launchCamera(getActivity());
                }
            }

            @Override
            public void onVerifyRejected(int errorCode) {

            }

            @Override
            public void onVerifyFailed(Throwable t) {

            }
        });


    }

    /*
     * 选择图片
     */
    @OnClick(R.id.im_select_image)
    public void clickSelectImage() {
        // Same auth gate as the camera. On success the chooser opens with a limit of one image.
        presenter.checkImageAuth(new IMVerifyMsgAuthSubscriber(StreamingApplication.getContext()) {
            @Override
            public void onVerified(IMVerifyMsgAuthResponse response) {
                //发送图片
                PhotoChooser
                        .fromFragment(ChatFragment.this)
                        .setMaxNum(1)
                        .start();
            }

            @Override
            public void onVerifyRejected(int errorCode) {

            }

            @Override
            public void onVerifyFailed(Throwable t) {

            }
        });


    }

    /*
     * 关注动画回调
     */
    public void onFollowAnimFinished(FollowAnimView view, boolean success) {
        // On failure the animation goes back to the current follow state, undoing the optimistic
        // update, and taps are allowed again. On success the follow bar is hidden. followPending
        // is cleared either way.
        boolean isFollowing = PersonalInfoHandler.isFollowed(this.targetAccount);
        // On failure the follow bar stays visible so the user can try again.
        if (!success) {
            updateFollowState(isFollowing);
            canFollow = true;
        } else {
            if (followAnimViewLayout != null) followAnimViewLayout.setVisibility(View.GONE);
        }
        followPending = false;
    }

    private void updateFollowState(boolean isFollowAnimated) {
        // Starting an animation always blocks further follow taps until a failure clears them.
        canFollow = false;
        if (followAnimView != null) followAnimView.setFollowedAnimated(isFollowAnimated);
    }

    @OnClick(R.id.feedback_layout)
    public void clickFeedback() {
        try {
            // Sets the user identifier and language metadata before opening the support
            // conversation; any exception is only logged.
            Support.setUserIdentifier(FlavorConfig.getUserIdentifier());
            Support.setMetadataCallback(new HelpshiftLanguageCallable(getActivity()));
            Support.showConversation(getActivity());
        } catch (Exception ex) {
            Logger2.e(ex);
        }
    }

    private void setSendClickable(EditText paramEditText, boolean sendable) {
        // Only clickability changes here; which button is visible is decided by the text watcher.
        imSendBtn.setClickable(sendable);
    }

    public ImMessager getPresenter() {
        return this.presenter;
    }

    public void setPresenter(ImMessager ins) {
        this.presenter = ins;
    }

    @Override
    public void onEmojiSelected(Emojicon emojicon) {
        // Insertion and backspace are delegated to the emoji library helpers, which act on the
        // send field.
        io.github.rockerhieu.emojicon.EmojiconsFragment.input(mSendEdt, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked() {
        io.github.rockerhieu.emojicon.EmojiconsFragment.backspace(mSendEdt);
    }

    /*
     * Event handler
     */

    public void openSettings(MeMeUserInfo meMeUserInfo) {
        // Request code 1002 is the one the settings branch of onActivityResult handles.
        startActivityForResult(IMSettingActivity.createIntent(getContext(), meMeUserInfo), 1002);
    }

    @Subscribe
    public void onSendMessage(Events.MessageContentEvent messageContentEvent) {
        IMMessage msgSend = (IMMessage) messageContentEvent.content.getModule();
        // When the message's session is blacklisted, a blocked notice (8001) replaces the resend;
        // otherwise the resend needs network.
        if (IMRequest.isInBlackList(msgSend.getSessionId())) {
            presenter.sendBlockedNotice(msgSend.getSessionId(), 8001);
        } else if (NetworkUtils.checkNetworkOrToast()) {
            IMMessage sendMsg = null;
            // Type value 0 rebuilds a text message and 1 an image from the cached attachment;
            // other types build nothing. The old content is deleted only when a new message was
            // built, so an image with no cached file returns with its content kept.
            switch (msgSend.getMsgType().getValue()) {
                case 0:// 文本
                    sendMsg = presenter.createTextMessage(msgSend.getContent());
                    break;
                case 1:// 图片
                    File cacheImage = ImMessager.getAttachmentFile(messageContentEvent.content);
                    if (cacheImage == null) return;
                    sendMsg = presenter.createImageMessage(cacheImage);
                    break;
                default:
                    break;
            }
            if (sendMsg != null) {
                presenter.sendMessage(sendMsg, null);
                presenter.deleteContent(messageContentEvent.content);
            }
        }
    }

    @Subscribe
    public void onDeleteMessage(Events.ContentEvent deleteMessageEvent) {
        // Deletion is passed straight to the presenter for the content carried by the event.
        presenter.deleteContent(deleteMessageEvent.content);
    }


    @Subscribe
    public void onSendMessage(Events.SessionEvent s) {
        // Every session event sends notice 8002 for its session id.
        presenter.sendBlockedNotice(s.sessionId, 8002);
    }

    @Subscribe
    public void onClickUrl(Events.UrlEvent msgClickEvent) {
        // Opens the clicked URL in BannerNotificationActivity.
        Intent intent = BannerNotificationActivity.newIntent(getActivity(), msgClickEvent.url);
        getActivity().startActivity(intent);
    }

    @Subscribe
    public void onUserInfo(MessageModels.IdListHolder holder) {
        // Reloads user info only when the current chat partner's account appears in the id list; a
        // null list is ignored.
        if (holder.ids == null) return;
        for (Long id : holder.ids) {
            if (presenter.getUserInfo().getAccount() == id) {
                UserInfoRepository.loadUserInfo(String.valueOf(id), new UserInfoRepository.UserInfoCallback() {
                    @Override
                    public void onUserInfoLoaded(@NonNull MeMeUserInfo info) {
                        // The freshly loaded info replaces the presenter's user.
                        presenter.setUserInfo(info);
                    }
                });

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(Events.PhotoSavedEvent event) {
        // Runs on the main thread so the toast can be shown directly.
        new MemeToast(getActivity(), getString(R.string.meme_photo_album_save_complete)).show();
    }

    /*
     * back event
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed only on key release while the panel is visible; otherwise false lets
        // the activity handle it.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK && mPanelRoot.getVisibility() == View.VISIBLE) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
            return true;
        }
        return false;
    }

    @Override
    public void onNavigationBackClick() {
        // Panel and keyboard are hidden first, then the host activity handles back if it
        // implements MessageListItemClick; otherwise the fragment finishes.
        KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
        FragmentActivity activity = getActivity();
        if (activity instanceof MessageListItemClick) {
            ((MessageListItemClick) activity).onBackClick();
        } else {
            finish();
        }

    }

    /*
     * 拉刷显示等待
     */
    public void setFreshProgressVisible(boolean visible) {
        // The null check lets this run before views are bound.
        if (freshProgress != null) freshProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /*
     * 获取当前recyclerview的位置
     */
    public int getLastVisiblePosition() {
        // Relies on the LinearLayoutManager installed in onStart.
        LinearLayoutManager layoutManager = (LinearLayoutManager) imChatRecycler.getLayoutManager();
        return layoutManager.findLastVisibleItemPosition();
    }

    /*
     * notify item
     */
    public void notifyItemChangedAt(int position) {
        // Forwards a single-item refresh to the adapter created in onStart.
        adapter.notifyItemChanged(position);
    }

}
