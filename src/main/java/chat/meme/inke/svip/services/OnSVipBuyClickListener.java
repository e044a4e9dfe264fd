/*
 * A single-method callback whose flag tells whether the click concerns SVIP.
 */
package chat.meme.inke.svip.services;

/**
 * 详情页购买/续费按钮点击
 */
public interface OnSVipBuyClickListener {

    void onClick(boolean isSvip);
}
