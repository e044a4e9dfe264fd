/*
 * One callback from the sign-in list, carrying the tapped day's prize info.
 */
package chat.meme.inke.day_signin.services;

import chat.meme.inke.day_signin.bean.DaySignInBean;

/**
 * 签到列表点击回调
 */
public interface OnDaySignInAdapterListener {

    void showConfirmDialog(DaySignInBean.SignPrizeInfo info);
}
