/*
 * A single-method callback that takes no arguments and returns nothing.
 */
package chat.meme.inke.svip.services;

/**
 * 过期弹窗里点击开通
 */
public interface SVipOpenListener {

    void openVip();
}
