/*
 * Single no-argument callback that the sign-in reward animation invokes.
 */
package chat.meme.inke.day_signin.services;

/**
 * 签到奖励动画结束回调
 */
public interface OnDaySignInAnimListener {

    void onAnimFinsh();
}
