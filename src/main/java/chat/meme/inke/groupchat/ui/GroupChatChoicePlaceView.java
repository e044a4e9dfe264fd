/*
 * A slide-in panel where the user picks a seat to join a group chat. setupPlaces records the group
 * id, adjusts the seat layout by room type, sets the title, and disables seats already held by
 * members. Tapping a seat sends a join request through GroupChatPlacePresenter, and the outcome
 * comes back in acceptJoinResult, which posts a success event or shows a toast. show and hide
 * animate rootContainer, and hide also re-enables every seat. setupPlaces should run before show,
 * since clicks use the groupId it stores.
 */
package chat.meme.inke.groupchat.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.event.Events;
import chat.meme.inke.groupchat.presenter.GroupChatPlacePresenter;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatPlaceListener;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.view.MemeToast;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.greenrobot.eventbus.EventBus;

public class GroupChatChoicePlaceView extends FrameLayout implements IGroupChatPlaceListener.GroupChatPlaceViewPresenter {

    @BindView(R.id.group_place_root_container)
    ConstraintLayout rootContainer;

    @BindView(R.id.group_place_horizontal_guideline)
    View guideLineView;

    @BindView(R.id.group_choice_place_title_tv)
    TextView placeTitleTv;

    /**
     * The list order follows seat numbers 1 to 8, so seat pos p maps to index p-1.
     */
    @BindViews({R.id.group_place_1, R.id.group_place_2, R.id.group_place_3, R.id.group_place_4, R.id.group_place_5, R.id.group_place_6, R.id.group_place_7, R.id.group_place_8})
    List<TextView> placeView;

    /**
     * Created in initView with this view as its callback target, and exposed through getPresenter.
     */
    private IGroupChatPlaceListener.GroupChatPresenter presenter;

    /**
     * Set by setupPlaces and sent with every join request; it is 0 until setupPlaces is called.
     */
    long groupId; // 群聊id

    public GroupChatChoicePlaceView(@NonNull Context context) {
        super(context);
        initView();
    }

    public GroupChatChoicePlaceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GroupChatChoicePlaceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout is attached to this FrameLayout, so binding can find its children. The presenter
     * is created last, after the views exist.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_chat_place, this, true);
        ButterKnife.bind(this);
        presenter = new GroupChatPlacePresenter(getContext(), this);
    }

    /**
     * Starts from a clone of the current constraints. Type 4 hides seats 6 through 8 and sets a
     * 30dp guideline margin; type 8 shows those seats and uses 16dp. Any other type leaves the
     * layout from the previous call unchanged.
     */
    public void setupPlaces(int type, String title, long groupId, List<ChatRoomResp.RoomMember> members) {
        this.groupId = groupId;
        ConstraintSet set = new ConstraintSet();
        set.clone(rootContainer);
        if (type == 4) {
            // 四人模式
            set.setVisibility(R.id.group_place_6, GONE);
            set.setVisibility(R.id.group_place_7, GONE);
            set.setVisibility(R.id.group_place_8, GONE);
            set.setMargin(R.id.group_place_horizontal_guideline, ConstraintSet.TOP, UIUtil.dip2px(getContext(), 30));
            set.applyTo(rootContainer);
        } else if (type == 8) {
            // 八人模式
            set.setVisibility(R.id.group_place_6, VISIBLE);
            set.setVisibility(R.id.group_place_7, VISIBLE);
            set.setVisibility(R.id.group_place_8, VISIBLE);
            set.setMargin(R.id.group_place_horizontal_guideline, ConstraintSet.TOP, UIUtil.dip2px(getContext(), 16));
            set.applyTo(rootContainer);
        }
        placeTitleTv.setText(getContext().getString(R.string.multi_accept1, title));
        if (members != null) {
            // Index 0 is skipped. A member disables a seat only when it has a nonzero uid and a
            // pos between 1 and the seat count. Example: pos 3 maps to index 2, which disables
            // group_place_3. Seats disabled here are re-enabled only by hide.
            for (int i = 1; i < members.size(); i++) {
                ChatRoomResp.RoomMember roomMember = members.get(i);
                if (roomMember.uid != 0 && roomMember.pos > 0 && roomMember.pos <= placeView.size()) {
                    int placeIndex = roomMember.pos - 1;
                    TextView textView = placeView.get(placeIndex);
                    textView.setEnabled(false);
                }
            }
        }
    }

    @OnClick({R.id.group_place_1, R.id.group_place_2, R.id.group_place_3, R.id.group_place_4,
            R.id.group_place_5, R.id.group_place_6, R.id.group_place_7, R.id.group_place_8})
    public void onClickPlace(View view) {
        // The seat number comes from the clicked view's tag, which must hold a numeric string, or
        // the parse throws.
        int pos = Integer.valueOf((String) view.getTag());
        // 申请上麦
        presenter.acceptJoinChat(groupId, pos);
    }

    public IGroupChatPlaceListener.GroupChatPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void acceptJoinResult(CodeFpnnResponse resp, long pos) {
        if (resp.code == 0 /*上麦成功*/) {
            EventBus.getDefault().post(new Events.JoinChatSuccessEvent());
            // 关闭选位置view
            hide();
        } else if (resp.code == 3) {
            MemeToast.makeShortResText(getContext(), R.string.multi_toast5).show();
            hide();
        } else if (resp.code == 1) {
            MemeToast.makeShortResText(getContext(), R.string.multi_video_applyfor_moreuser).show();
            hide();
        } else { // 请求失败
            MemeToast.makeShortResText(getContext(), R.string.network_connection_failed).show();
        }
    }

    /**
     * Works as a toggle: calling it while the panel is visible hides it instead of showing it.
     */
    public void show() {
        if (getVisibility() == View.VISIBLE) {
            hide();
            return;
        }
        setVisibility(View.VISIBLE);
        Animation inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.group_chat_in);
        rootContainer.startAnimation(inAnim);
    }

    /**
     * Visibility turns GONE only when the out animation ends, so the panel stays visible while it
     * animates. The seats, however, are re-enabled right away, which means setupPlaces must run
     * again before the next show to mark occupied seats.
     */
    public void hide() {
        Animation outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.group_chat_out);
        outAnim.setAnimationListener(new Animation.AnimationListener() {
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
        rootContainer.startAnimation(outAnim);
        // 恢复占用位置激活状态
        for (int i = 0; i < placeView.size(); i++) {
            TextView textView = placeView.get(i);
            textView.setEnabled(true);
        }
    }

    /**
     * Returns true only when it has started hiding, so a caller can tell whether this call took
     * effect.
     */
    public boolean hideIfShowing() {
        if (getVisibility() == View.VISIBLE) {
            hide();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clicks are ignored while the panel is not visible.
     */
    @OnClick(R.id.place_back)
    public void onClickBack(View view) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        hide();
    }

}
