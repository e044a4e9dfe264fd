/*
 * Single shared instance that applies visibility rules to the large-payment image and the
 * small-charge entry view. hideAll hides both and closes their dialogs. updateVisibility hides
 * both when the user is banned, has paid, or falls in the guest first-charge case with guest views
 * present; otherwise it shows each view by its own flag. Any null view argument is skipped.
 */
package chat.meme.inke.onewall;

import android.view.View;
import android.widget.ImageView;

import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.pay.ui.MyMCoinActivity;
import chat.meme.inke.pay.ui.UserFirstRechargeDialogFragment;

/**
 * 首充相关View显示隐藏的统一管理类
 */
public class OneWallVisibilityManager {
    private static OneWallVisibilityManager INSTANCE = new OneWallVisibilityManager();

    public static OneWallVisibilityManager getInstance(){
        return INSTANCE;
    }

    public void hideAll(ImageView imageView, UserFirstRechargeDialogFragment guestEnterFirstVipTipDialogFragment, OneWallEntranceView mOneWallEntranceView){
        if (imageView != null){
            imageView.setVisibility(View.GONE);
        }
        // The first-recharge dialog is dismissed only while it is visible.
        if (guestEnterFirstVipTipDialogFragment != null && guestEnterFirstVipTipDialogFragment.isVisible()) {
            guestEnterFirstVipTipDialogFragment.dismiss();
        }
        if (mOneWallEntranceView != null){
            mOneWallEntranceView.setVisibility(View.GONE);
            mOneWallEntranceView.hideDialog();//对话框也隐藏
        }
    }

    /**
     * 更新显示
     * @param onWallIsShowing 大额付费是否在这里显示
     * @param smallChargeIsShowing 小额付费是否在这里显示
     */
    public void updateVisibility(boolean banned, boolean showGustFirstCharge, boolean onWallIsShowing , boolean smallChargeIsShowing, ImageView imageView, OneWallEntranceView mOneWallEntranceView){

        // Any of these conditions overrides both show flags; for example, banned true hides both
        // even when onWallIsShowing and smallChargeIsShowing are true. Unlike hideAll, this path
        // hides the entry view without closing its dialog.
        if (banned || MyMCoinActivity.hasPaid || (showGustFirstCharge && GroupChatManager.getInstance().getGuestViewCount() > 0)){
            if (imageView != null){
                imageView.setVisibility(View.GONE);//设置大额付费的显示状态
            }

            if (mOneWallEntranceView != null){
                mOneWallEntranceView.setVisibility(View.GONE);        //设置小额付费的显示状态
            }
            return;
        }

        // With no blocking condition, each view follows only its own flag, so one can show while
        // the other hides.
        if (imageView != null){
            imageView.setVisibility(onWallIsShowing?View.VISIBLE:View.GONE);//设置大额付费的显示状态
        }
        if (mOneWallEntranceView != null){
            mOneWallEntranceView.setVisibility(smallChargeIsShowing?View.VISIBLE:View.GONE);        //设置小额付费的显示状态
        }
    }
}
