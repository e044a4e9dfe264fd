/*
 * Static helpers that reposition the live-room overlay views inside their RelativeLayout parent,
 * using rules tied to sibling ids and margins given in dp. Some methods build fresh LayoutParams,
 * which drops every earlier rule. Others edit the view's current params in place, so the order of
 * calls matters when two methods touch the same view: layoutChatPanels adds ABOVE to the chat
 * panel, and layoutLeftWrapper removes it again. Sizes go through UIUtil.dip2px with the passed
 * Context, or through ScreenUtils.dpToPxWithAppContext with the application context. Every method
 * except layoutChatPanels checks each view for null on its own.
 */
package chat.meme.inke.radio.live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import chat.meme.china.R;
import chat.meme.inke.groupchat.ui.GroupChatEntranceView;
import chat.meme.inke.onewall.OneWallEntranceView;
import chat.meme.inke.utils.ScreenUtils;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * 直播间UI位置🚄
 */
public class LayoutHelper {

    /**
     * 调整直播间聊天室布局
     */
    public static void layoutChatPanels(Context context, ViewGroup mLeftWrapper, ViewGroup mChatPanel,
                                               ViewGroup mReactionPanel) {
        // The chat and reaction panels are changed only when mLeftWrapper is non-null. In that
        // case both panels must be non-null, and the chat panel must already hold
        // RelativeLayout.LayoutParams, because its params are cast.
        if (mLeftWrapper != null) {
            // The wrapper fills the space below in_room_act_left_wrapper and above bottom_btns,
            // inset 10 dp left, 26 dp top, 92 dp right and 4 dp bottom. These are the same values
            // that layoutLeftWrapper uses.
            RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            wrapperParams.addRule(RelativeLayout.BELOW, R.id.in_room_act_left_wrapper);
            wrapperParams.addRule(RelativeLayout.ABOVE, R.id.bottom_btns);
            wrapperParams.leftMargin = UIUtil.dip2px(context, 10);
            wrapperParams.bottomMargin = UIUtil.dip2px(context, 4);
            wrapperParams.rightMargin = UIUtil.dip2px(context, 92);
            wrapperParams.topMargin = UIUtil.dip2px(context, 26);
            mLeftWrapper.setLayoutParams(wrapperParams);

            // These params are edited in place, so earlier rules stay. The -30 dp bottom margin
            // lets the chat panel reach 30 dp down past the top edge of reaction_wrap.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mChatPanel.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, R.id.reaction_wrap);
            params.bottomMargin = ScreenUtils.dpToPxWithAppContext(-30);
            mChatPanel.setLayoutParams(params);

            RelativeLayout.LayoutParams reactionPanelLayoutParams = new RelativeLayout.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            reactionPanelLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.reaction_wrap);
            // The panel starts at the top of reaction_wrap, and the negative margin lifts it 80 dp
            // above that edge.
            reactionPanelLayoutParams.topMargin = UIUtil.dip2px(context, -80);
            mReactionPanel.setLayoutParams(reactionPanelLayoutParams);
        }
    }

    /**
     * 🌟 专享入口位置
     */
    public static void layoutEntrances(Context context, View wallEntrance, OneWallEntranceView mOneWallView,
                                              GroupChatEntranceView mGroupChatEntranceView) {
        // Each of the three entrance views is placed on its own and skipped when null.
        if (mOneWallView != null) {
            //空降入口统一为右下角
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    UIUtil.dip2px(context, 56),
                    UIUtil.dip2px(context, 56)
            );
            // The one-argument addRule below sets the same value.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Together with the 56 dp size, the view spans from 141 dp to 197 dp above the
            // parent's bottom edge, 12 dp in from the right.
            params.rightMargin = UIUtil.dip2px(context, 12);
            params.bottomMargin = UIUtil.dip2px(context, 141);
            mOneWallView.setLayoutParams(params);
        }

        if (wallEntrance != null) {
            // The existing params must be RelativeLayout ones. The view is stacked above
            // one_wall_recharge_iv with an 8 dp gap, and its other rules are kept.
            RelativeLayout.LayoutParams inviteLayoutParams = (RelativeLayout.LayoutParams) wallEntrance.getLayoutParams();
            inviteLayoutParams.addRule(RelativeLayout.ABOVE, R.id.one_wall_recharge_iv);
            inviteLayoutParams.bottomMargin = UIUtil.dip2px(context, 8);
            wallEntrance.setLayoutParams(inviteLayoutParams);
        }

        if (mGroupChatEntranceView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGroupChatEntranceView.getLayoutParams();
            // Dropping ALIGN_TOP leaves its vertical position to the parent-bottom rule added
            // next, 205 dp up from the bottom edge.
            params.removeRule(RelativeLayout.ALIGN_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.bottomMargin = UIUtil.dip2px(context, 205);
            params.rightMargin = ScreenUtils.dpToPxWithAppContext(12);
            mGroupChatEntranceView.setLayoutParams(params);
        }
    }

    /**
     * Replaces only the right padding, with 73 dp, and keeps the other three sides, so the list's
     * content stays out of that strip. A null view is ignored.
     */
    public static void setRightPadding(Context context, View mIntegratedListView) {
        if (mIntegratedListView != null) {
            mIntegratedListView.setPadding(mIntegratedListView.getPaddingLeft(),
                    mIntegratedListView.getPaddingTop(),
                    UIUtil.dip2px(context, 73),
                    mIntegratedListView.getPaddingBottom());
        }
    }

    /**
     * 左下角挂件
     */
    public static void layoutLeftWrapper(Context context, ViewGroup
            mLeftWrapper, ViewGroup mGiftPanel, ViewGroup mChatPanel) {
        if (mLeftWrapper != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.in_room_act_left_wrapper);
            params.addRule(RelativeLayout.ABOVE, R.id.bottom_btns);
            params.leftMargin = UIUtil.dip2px(context, 10);
            params.bottomMargin = UIUtil.dip2px(context, 4);
            params.rightMargin = UIUtil.dip2px(context, 92);
            params.topMargin = UIUtil.dip2px(context, 26);
            mLeftWrapper.setLayoutParams(params);
        }

        if (mGiftPanel != null) {
            // The gift panel gets the same ABOVE reaction_wrap rule and 30 dp overlap that
            // layoutChatPanels gives the chat panel.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGiftPanel.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, R.id.reaction_wrap);
            params.bottomMargin = ScreenUtils.dpToPxWithAppContext(-30);
            mGiftPanel.setLayoutParams(params);
        }

        if (mChatPanel != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mChatPanel.getLayoutParams();
            // Removing ABOVE undoes the rule that layoutChatPanels adds to the same panel, so
            // whichever of the two methods runs last decides the chat panel's anchor. Here its top
            // lines up with in_room_act_left_wrapper.
            params.removeRule(RelativeLayout.ABOVE);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.in_room_act_left_wrapper);
            mChatPanel.setLayoutParams(params);
        }
    }

    /**
     * Gives the entrance a fixed 78 x 64 dp size and stacks it 10 dp above bottom_btns, 12 dp from
     * the right. Because the params are edited in place, rules from earlier calls other than
     * ALIGN_TOP stay in effect, such as the ALIGN_PARENT_BOTTOM set by layoutEntrances.
     */
    public static void layoutGroupChatEntrance(Context context, GroupChatEntranceView mGroupChatEntranceView) {
        if (mGroupChatEntranceView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGroupChatEntranceView.getLayoutParams();
            params.width = ScreenUtils.dpToPxWithAppContext(78);
            params.height = ScreenUtils.dpToPxWithAppContext(64);
            params.removeRule(RelativeLayout.ALIGN_TOP);
            params.addRule(RelativeLayout.ABOVE, R.id.bottom_btns);
            params.bottomMargin = ScreenUtils.dpToPxWithAppContext(10);
            params.rightMargin = ScreenUtils.dpToPxWithAppContext(12);
            mGroupChatEntranceView.setLayoutParams(params);
        }
    }
}
