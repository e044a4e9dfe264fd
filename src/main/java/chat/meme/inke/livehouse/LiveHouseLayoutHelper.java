/*
 * Positions the live-house views inside a RelativeLayout in two arrangements. The full arrangement
 * shows the seat view; the compact one hides it and gives the chat area a fixed height. Each
 * method null-checks every view it receives and assigns new layout params; only the seat view
 * reuses its existing params when it can. Margins are converted from dp with the activity, except
 * in layoutBottomGroup, which uses the application context. The helper holds no state beyond its
 * single instance, created eagerly.
 */
package chat.meme.inke.livehouse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import chat.meme.china.R;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.groupchat.ui.GroupChatEntranceView;
import chat.meme.inke.groupchat.ui.GroupChatView;
import chat.meme.inke.groupchat.ui.SeatView;
import chat.meme.inke.onewall.OneWallEntranceView;
import chat.meme.inke.utils.ScreenUtils;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class LiveHouseLayoutHelper {
    /**
     * Created when the class loads, so getInstance needs no lazy setup; the synchronized accessor
     * only returns this field.
     */
    private static LiveHouseLayoutHelper instance = new LiveHouseLayoutHelper();
    
    private LiveHouseLayoutHelper() {
    }
    
    public static synchronized LiveHouseLayoutHelper getInstance() {
        return instance;
    }
    
    public void layoutLiveHouseViews(Activity activity,
                                     SeatView seatView,
                                     GroupChatView groupChatView,
                                     ViewGroup groupContainer,
                                     GroupChatEntranceView entranceView,
                                     ImageView imageView,
                                     StreamFeed streamFeed,
                                     int seatHeight,
                                     OneWallEntranceView oneWallEntranceView) {
        
        if (seatView != null) {
            RelativeLayout.LayoutParams params = null;
            try {
                // The cast throws if the seat view's parent uses another params type. The
                // exception is printed and fresh params are built instead.
                params = (RelativeLayout.LayoutParams) seatView.getLayoutParams();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (params == null) {
                // seatHeight is used only here, when no RelativeLayout params exist; existing
                // params keep their own size.
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, seatHeight);
            }
            params.topMargin = UIUtil.dip2px(activity, 32d);
            params.bottomMargin = UIUtil.dip2px(activity, 20d);
            seatView.setLayoutParams(params);
            seatView.setVisibility(View.VISIBLE);
            // Reads newLiveRoomType from streamFeed and the click listener from groupChatView, so
            // both must be non-null whenever seatView is.
            seatView.configure(streamFeed.newLiveRoomType, groupChatView.chatClickListener);
            
        }
        
        if (groupContainer != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // The chat container stretches from below the seat view down to the bottom buttons,
            // with a 92dp right margin.
            params.addRule(RelativeLayout.BELOW, R.id.group_chat_seat_view);
            params.addRule(RelativeLayout.ABOVE, R.id.bottom_btns);
            params.leftMargin = UIUtil.dip2px(activity, 10d);
            params.bottomMargin = UIUtil.dip2px(activity, 4d);
            params.rightMargin = UIUtil.dip2px(activity, 92d);
            groupContainer.setLayoutParams(params);
        }
        
        if (entranceView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = UIUtil.dip2px(activity, 8d);
            // Room type 4 puts the entrance directly under the seat view at the right. Every other
            // type pins it to the parent's bottom-right, and the bottom margin that ends up
            // applied is 140dp.
            if (streamFeed.newLiveRoomType == 4) {
                params.addRule(RelativeLayout.BELOW, R.id.group_chat_seat_view);
            } else {
                params.bottomMargin = UIUtil.dip2px(activity, 5d);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.bottomMargin = UIUtil.dip2px(activity, 140d);
            }
            entranceView.setLayoutParams(params);
        }
        
        if (imageView != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    UIUtil.dip2px(activity, 47d),
                    UIUtil.dip2px(activity, 45d));
            // This icon and the one-wall entrance both sit above the join container at the right
            // edge, with 5dp margins.
            lp.addRule(RelativeLayout.ABOVE, R.id.group_chat_join_container);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.rightMargin = UIUtil.dip2px(activity, 5d);
            lp.bottomMargin = UIUtil.dip2px(activity, 5d);
            imageView.setLayoutParams(lp);
        }
        
        if (oneWallEntranceView != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    UIUtil.dip2px(activity, 60d),
                    UIUtil.dip2px(activity, 60d));
            lp.addRule(RelativeLayout.ABOVE, R.id.group_chat_join_container);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.rightMargin = UIUtil.dip2px(activity, 5d);
            lp.bottomMargin = UIUtil.dip2px(activity, 5d);
            oneWallEntranceView.setLayoutParams(lp);
        }
    }
    
    public void layoutCompactViews(Activity activity,
                                   SeatView seatView,
                                   ViewGroup groupContainer,
                                   ImageView imageView,
                                   OneWallEntranceView oneWallEntranceView) {
        
        if (seatView != null) {
            // GONE rather than INVISIBLE, so the seat view takes no space in the compact
            // arrangement.
            seatView.setVisibility(View.GONE);
        }
        
        if (groupContainer != null) {
            // In compact mode the chat container has a fixed 146dp height above the bottom buttons
            // instead of filling down from the seat view, and its right margin drops to 60dp.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    UIUtil.dip2px(activity, 146d));
            params.addRule(RelativeLayout.ABOVE, R.id.bottom_btns);
            params.leftMargin = UIUtil.dip2px(activity, 10d);
            params.bottomMargin = UIUtil.dip2px(activity, 4d);
            params.rightMargin = UIUtil.dip2px(activity, 60d);
            groupContainer.setLayoutParams(params);
        }
        
        if (imageView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    UIUtil.dip2px(activity, 47d),
                    UIUtil.dip2px(activity, 45d));
            // Compact icons anchor above the reaction area instead of the join container, 20dp
            // from the right and 80dp up.
            params.addRule(RelativeLayout.ABOVE, R.id.reaction_wrap);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = UIUtil.dip2px(activity, 20d);
            params.bottomMargin = UIUtil.dip2px(activity, 80d);
            imageView.setLayoutParams(params);
        }
        
        if (oneWallEntranceView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    UIUtil.dip2px(activity, 60d),
                    UIUtil.dip2px(activity, 60d));
            params.addRule(RelativeLayout.ABOVE, R.id.reaction_wrap);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = UIUtil.dip2px(activity, 20d);
            params.bottomMargin = UIUtil.dip2px(activity, 80d);
            oneWallEntranceView.setLayoutParams(params);
        }
    }
    
    public void layoutBottomGroup(boolean hasSeatView, ViewGroup groupContainer, boolean screenVertical) {
        
        if (groupContainer == null) {
            return;
        }
        
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // With a seat view the container keeps MATCH_PARENT height and a 92dp right margin.
        // Without one it gets a 146dp height and a 60dp margin, matching the two arrangements
        // above.
        if (hasSeatView) {
            layoutParams.rightMargin = ScreenUtils.dpToPxWithAppContext(92f);
        } else {
            layoutParams.height = ScreenUtils.dpToPxWithAppContext(146f);
            layoutParams.rightMargin = ScreenUtils.dpToPxWithAppContext(60f);
        }
        layoutParams.leftMargin = ScreenUtils.dpToPxWithAppContext(10f);
        if (screenVertical) {
            // Example: screenVertical true and hasSeatView false gives a 146dp-tall box pinned to
            // the parent bottom with a 125dp bottom margin. With a seat view, it instead spans
            // from below the seat view down to that margin.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (hasSeatView) {
                layoutParams.addRule(RelativeLayout.BELOW, R.id.group_chat_seat_view);
            }
            layoutParams.bottomMargin = ScreenUtils.dpToPxWithAppContext(125f);
        } else {
            if (hasSeatView) {
                layoutParams.addRule(RelativeLayout.BELOW, R.id.group_chat_seat_view);
            }
            // When not vertical, the container sits above the bottom buttons with a 4dp gap, as in
            // layoutLiveHouseViews.
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.bottom_btns);
            layoutParams.bottomMargin = ScreenUtils.dpToPxWithAppContext(4f);
        }
        groupContainer.setLayoutParams(layoutParams);
    }
}
