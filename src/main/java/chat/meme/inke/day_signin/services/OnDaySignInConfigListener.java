package chat.meme.inke.day_signin.services;

import chat.meme.inke.day_signin.bean.DaySignInBean;
import chat.meme.inke.day_signin.bean.IsSignInBean;

/**
 * 签到配置/签到结果回调
 */
public interface OnDaySignInConfigListener {

    void showDaySignInDialog(DaySignInBean.DataInfo dataInfo);

    /**
     * @param bean   current sign-in state, null when there is no sign-in config
     * @param source the source tag the request was made with
     */
    void doSignIn(IsSignInBean.CurrentSignInBean bean, String source);

    void showUserLimitToast(long errorCode);

    void showWishLimitToast(long limit);
}
