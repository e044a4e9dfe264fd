/*
 * Lets the noble privacy screen's logic read and set its switch and show a message.
 */
package chat.meme.inke.nobility.privacy;

/**
 * 贵族隐身设置页
 */
interface IPrivacyView {

    boolean isChecked();

    void onChecked(boolean checked);

    void onShowMessage(String message);
}
