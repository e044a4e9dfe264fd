/*
 * Hosts the direct-message flow on top of a live room as an overlay activity. onCreate always adds
 * the message list to main_container without a back stack entry, then pushes a chat when the
 * intent asks for FRAGMENT_CHAT. The MessageListItemClick callbacks add further screens on top
 * with back stack entries, and back pops them until one remains. Key events go first to a visible
 * chat fragment, and touches or clicks that reach the background finish the activity. The nested
 * fragments subclass the shared notification and message screens to fit this overlay.
 */
package chat.meme.inke.im.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.im.chat.ChatFragment;
import chat.meme.inke.im.mdouleImpl.MeMeUserInfo;
import chat.meme.inke.im.messagelist.MessageListFragment;
import chat.meme.inke.im.messagelist.MessageListItemClick;
import chat.meme.inke.im.messagelist.NotificationFollowFragment;
import chat.meme.inke.moments.notification.NotificationCommentsFragment;
import chat.meme.inke.moments.notification.NotificationFragment;
import chat.meme.inke.moments.notification.NotificationLikeFragment;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.utils.ScreenUtils;
import app.log.Logger2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class LiveRoomIMActivity extends BaseActivity implements MessageListItemClick{

    @BindView(R.id.root_view)
    View rootView;
    @BindView(R.id.main_container)
    FrameLayout mainContainerView;

    private FragmentManager fragmentManager;
    private MessageListFragment messageListFragment;
    private ChatFragment chatFragment;


    /**
     * Intent extra that picks the start screen: FRAGMENT_MESSAGE_LIST, which is also the default
     * when the extra is absent, or FRAGMENT_CHAT.
     */
    public static final String EXTRA_WHICH_FRAGMENT = "which_fragment_you_want_go";
    public static final int FRAGMENT_MESSAGE_LIST = 0;
    public static final int FRAGMENT_CHAT = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface GoTo {
    }

    public static void startMessageList(Context context) {
        Intent intent = new Intent(context, LiveRoomIMActivity.class);
        intent.putExtra(EXTRA_WHICH_FRAGMENT, FRAGMENT_MESSAGE_LIST);
        context.startActivity(intent);
    }
    /**
     * The chat route also needs the user under the userinfo extra; without it, onCreate shows only
     * the message list.
     */
    public static void startChat(Context context, MeMeUserInfo info) {
        Intent intent = new Intent(context, LiveRoomIMActivity.class);
        intent.putExtra(EXTRA_WHICH_FRAGMENT, FRAGMENT_CHAT);
        intent.putExtra("userinfo", info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTranslucentStatusBar();
        setContentView(R.layout.im_room_im_activity);
        ButterKnife.bind(this);
        // Any touch that reaches the root view closes the overlay, and returning true consumes it.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });
        fragmentManager = getSupportFragmentManager();
        messageListFragment = new LiveMessageListFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After the activity is recreated, the fragment manager may already hold a list under this
        // tag. It is removed first so two lists are not stacked.
        if (fragmentManager.findFragmentByTag(LiveMessageListFragment.class.getName()) != null) {
            transaction.remove(fragmentManager.findFragmentByTag(LiveMessageListFragment.class.getName()));
        }
        transaction.add(R.id.main_container, messageListFragment, LiveMessageListFragment.class.getName());
        // commitAllowingStateLoss avoids the exception that commit throws once state is saved, at
        // the cost of losing the change if that state is later restored.
        transaction.commitAllowingStateLoss();
        if (getIntent() != null) {
            int whichFragmentYouWantGo = getIntent().getIntExtra(EXTRA_WHICH_FRAGMENT, FRAGMENT_MESSAGE_LIST);
            // The message list was already added above, so this case needs no action.
            if (whichFragmentYouWantGo == FRAGMENT_MESSAGE_LIST) {
            } else if (whichFragmentYouWantGo == FRAGMENT_CHAT){
                if (getIntent().hasExtra("userinfo")) {
                    Logger2.e("GO_TO_CHAT");
                    MeMeUserInfo userInfo = (MeMeUserInfo) getIntent().getSerializableExtra("userinfo");
                    // Card type 0 is passed straight into the chat fragment's im_user_type
                    // argument.
                    gotoChatFragment(userInfo,0);

                    // The trace source depends on the static LiveShowActivity.extraViewEnabled
                    // flag at launch time.
                    TraceUtils.traceCustomEvent("direct_message_conversation_entry", userInfo.getAccount(), 0L,
                            LiveShowActivity.extraViewEnabled ? "live_room_streamer" : "live_room_minicard",
                            "", 0L, "");
                }
            }
        }
    }

    @OnClick(R.id.main_container)
    void onContainerClick(){ finish(); }

    @Override
    public void onBackPressed() {
        // The message list has no back stack entry, so a count of 1 means one pushed screen.
        // Opening a chat directly gives 1, and back finishes the activity. Opening notifications
        // and then a chat gives 2, and back pops the chat.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Applies the bottom slide animations as the pending transition; onPause applies the same
        // pair.
        overridePendingTransition(R.anim.im_slide_in_from_bottom, R.anim.im_slide_top_to_bottom);
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.im_slide_in_from_bottom, R.anim.im_slide_top_to_bottom);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Looks the chat up by tag rather than through the chatFragment field. A missing fragment
        // fails the instanceof check, and the event is consumed only when the chat is visible and
        // handles it.
        Fragment chatFragment = fragmentManager.findFragmentByTag(LiveChatFragment.class.getName());
        if (chatFragment instanceof ChatFragment) {
            if (((ChatFragment)chatFragment).isVisible() && ((ChatFragment)chatFragment).dispatchKeyEvent(event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    //下面是需要处理页面切换的
    @Override
    public void gotoNotifyMessageListFragment(String fromPage) {
        // Screens are added over the list rather than replacing it. Lower fragments stay in
        // main_container, while the back stack entry lets back remove the new one.
        Fragment fragment = new NotificationTabsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_page_name", fromPage);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.main_container, fragment, NotificationTabsFragment.class.getName());
        transaction.addToBackStack(NotificationTabsFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    /**
     * The caller's bundle is passed unchanged as the fragment's arguments.
     */
    @Override
    public void gotoUnFollowMessageListFragment(Bundle bundle) {
        Fragment fragment = new UnFollowMessageFragment();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.main_container, fragment, UnFollowMessageFragment.class.getName());
        transaction.addToBackStack(UnFollowMessageFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void gotoChatFragment(MeMeUserInfo  userInfo, int chatCardType) {
        //create ChatFragment Object
        Logger2.e("gotoChatFragment");
        // Each call adds a new chat instance tagged by class name. The field keeps the latest one
        // for onActivityResult, while dispatchKeyEvent finds a chat by tag.
        chatFragment = LiveChatFragment.newInstanceWithUserType(null,true, userInfo, chatCardType);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.main_container, chatFragment,LiveChatFragment.class.getName());
        transaction.addToBackStack(LiveChatFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackClick() {
        // Routes the nested screens' back buttons through the same back stack rule as the system
        // back key.
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.e("onActivityResult requestCode: " + requestCode);
        // Request 10001 is forwarded to chatFragment, or to the chat found by tag while the field
        // is not yet assigned in this instance.
        if (requestCode == 10001) {
            Fragment target = chatFragment != null ? chatFragment
                    : fragmentManager.findFragmentByTag(LiveChatFragment.class.getName());
            // With no chat present, the result is dropped.
            if (target != null) {
                target.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public static class UnFollowMessageFragment extends chat.meme.inke.im.messagelist.UnFollowMessageFragment {
        @Override
        protected void initViews() {
            super.initViews();
            if (getView() != null) {
                ChatLayoutHelper.adjustLayout(getContext(), getView());
            }
            // The empty-tips margin is edited in place on its current layout params, 50dp from the
            // top.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)getEmptyTipsLayout().getLayoutParams();
            marginLayoutParams.topMargin = ScreenUtils.dpToPx(getContext(),50);
        }
    }

    public static class NotificationTabsFragment extends NotificationFragment {

        @Override
        public void initViews() {
            super.initViews();
            if (getView() != null) {
                ChatLayoutHelper.adjustLayout(getContext(), getView());
            }
            getContainerLayout().setBackgroundResource(R.color.new_background_color);
        }

        @Override
        public void onNavigationBackClick() {
            // When hosted by an activity implementing MessageListItemClick, as this activity does,
            // back goes to onBackClick and so to the shared back stack rule.
            if(this.getActivity() instanceof MessageListItemClick){
                ((MessageListItemClick)this.getActivity()).onBackClick();
            }else{
                super.onNavigationBackClick();
            }
        }

        /**
         * Tabs are built in the order comments, likes, fans, each titled from string resources;
         * getActivity must be non-null here.
         */
        @Override
        protected List<BaseFragment> createFragments() {
            Activity activity = getActivity();
            List<BaseFragment> baseFragments = new ArrayList<>();
            baseFragments.add(CommentNotificationFragment.newInstance(activity.getString(R.string.comment)));
            baseFragments.add(LikeNotificationFragment.newInstance(activity.getString(R.string.like)));
            baseFragments.add(FollowNotificationFragment.newInstance(activity.getString(R.string.fans)));
            return baseFragments;
        }


    }

    public static class LikeNotificationFragment extends NotificationLikeFragment {

        public static BaseFragment newInstance(String title) {
            BaseFragment fragment = new LikeNotificationFragment();
            fragment.setTitle(title);
            return fragment;
        }

        @Override
        protected void initViews() {
            super.initViews();
            // The tab fragments move their empty tips 40dp down and hide them with INVISIBLE,
            // which keeps their space in the layout.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)getEmptyTipsLayout().getLayoutParams();
            marginLayoutParams.topMargin = ScreenUtils.dpToPx(getContext(),40);
            getEmptyTipsLayout().setVisibility(View.INVISIBLE);
        }
    }

    public static class CommentNotificationFragment extends NotificationCommentsFragment {

        public static BaseFragment newInstance(String title) {
            BaseFragment fragment = new CommentNotificationFragment();
            fragment.setTitle(title);
            return fragment;
        }

        @Override
        protected void initViews() {
            super.initViews();
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)getEmptyTipsLayout().getLayoutParams();
            marginLayoutParams.topMargin = ScreenUtils.dpToPx(getContext(),40);
            getEmptyTipsLayout().setVisibility(View.INVISIBLE);
        }
    }

    public static class FollowNotificationFragment extends NotificationFollowFragment {

        public static BaseFragment newInstance(String title) {
            BaseFragment fragment = new FollowNotificationFragment();
            fragment.setTitle(title);
            return fragment;
        }

        @Override
        public void initViews() {
            super.initViews();
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) getEmptyTipsLayout().getLayoutParams();
            margin.topMargin = ScreenUtils.dpToPx(getContext(), 40);
            // Unlike the other tabs, this one sets the edited params back on the view.
            getEmptyTipsLayout().setLayoutParams(margin);
            getEmptyTipsLayout().setVisibility(View.INVISIBLE);
        }
    }


}
