/*
 * Two callbacks that the host of a sign-in pay dialog implements.
 */
package chat.meme.inke.day_signin;

/**
 * 签到支付弹窗：支付结果后关闭，拉起支付前隐藏进度
 */
public interface OnDayDialogPayDismissListener {

    void onDismiss();

    void hideDialog();
}
