/*
 * Chat screen shown inside the live-room overlay. It reuses ChatFragment and reshapes the
 * inherited layout into a bottom-anchored panel with a fixed-height message list. Tapping the area
 * around the panel finishes the host.
 */
package chat.meme.inke.im.live;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import chat.meme.china.R;
import chat.meme.inke.im.base.ImUserInfoInterface;
import chat.meme.inke.im.chat.ChatFragment;
import chat.meme.inke.im.mdouleImpl.MeMeUserInfo;
import chat.meme.inke.utils.ScreenUtils;

public class LiveChatFragment extends ChatFragment {

    /**
     * Only userInfo goes into the arguments, under im_userinfo. fromNearby is set on the field
     * directly, and imUserInfoInterface is not used.
     */
    public static LiveChatFragment newInstance(ImUserInfoInterface imUserInfoInterface, boolean fromNearby, MeMeUserInfo userInfo) {
        Bundle args = new Bundle();
        LiveChatFragment fragment = new LiveChatFragment();
        args.putSerializable("im_userinfo", userInfo);
        fragment.setArguments(args);
        fragment.fromNearby = fromNearby;
        return fragment;
    }

    public static LiveChatFragment newInstanceWithUserType(ImUserInfoInterface imUserInfoInterface, boolean fromNearby, MeMeUserInfo userInfo, int userType) {
        Bundle args = new Bundle();
        LiveChatFragment fragment = new LiveChatFragment();
        args.putSerializable("im_userinfo", userInfo);
        // Same as newInstance, plus the user type stored under im_user_type.
        args.putInt("im_user_type",userType);
        fragment.setArguments(args);
        fragment.fromNearby = fromNearby;
        return fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // These casts require the fragment root, and the app bar, content container and list
        // inside it, to sit in LinearLayouts.
        LinearLayout mainContainer = (LinearLayout) getView();
        mainContainer.setGravity(Gravity.BOTTOM);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getAppBarLayout().getLayoutParams();
        params.gravity = Gravity.BOTTOM;
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) getContentContainer().getLayoutParams();
        containerParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        containerParams.gravity = Gravity.BOTTOM;
        LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) imChatRecycler.getLayoutParams();
        // A fixed 180dp height with weight 0 stops the list from stretching, so the content
        // container wraps it at the bottom of the screen.
        listParams.height = ScreenUtils.dpToPx(getContext(), 180);
        listParams.weight = 0;
        imChatRecycler.setLayoutParams(listParams);
        getContentContainer().setBackgroundResource(R.color.new_background_color);
        mainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume so the transparent background is the last one set.
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public boolean showPersonalEntry() {
        return false;
    }
}
