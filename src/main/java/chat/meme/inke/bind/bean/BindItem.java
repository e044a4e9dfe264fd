/*
 * One row of the binding list, pairing a BindType with its icon and text resources and its display
 * state.
 */
package chat.meme.inke.bind.bean;

import chat.meme.inke.bind.BindDataFactory;

public class BindItem {
    public int iconRes;//图标
    public int textRes;//文字
    public String extra;//附加信息，eg Tips , UserName .etc
    public boolean checked;//是否选中
    public boolean enabled;//是否可以点击
    public BindDataFactory.BindType bindType;//绑定类型

    /**
     * Fields not passed keep Java defaults: extra is null and checked and enabled are false, so
     * rows built here start disabled.
     */
    public BindItem(int iconRes, int textRes, BindDataFactory.BindType bindType) {
        this.iconRes = iconRes;
        this.textRes = textRes;
        this.bindType = bindType;
    }

    /**
     * Like the shorter constructor, this one leaves enabled false.
     */
    public BindItem(int iconRes, int textRes,String extra,boolean checked, BindDataFactory.BindType bindType) {
        this.iconRes = iconRes;
        this.textRes = textRes;
        this.extra = extra;
        this.checked = checked;
        this.bindType = bindType;
    }

    public BindItem(int iconRes, int textRes,String extra,boolean checked, boolean enabled,BindDataFactory.BindType bindType) {
        this.iconRes = iconRes;
        this.textRes = textRes;
        this.extra = extra;
        this.checked = checked;
        this.enabled = enabled;
        this.bindType = bindType;
    }
}
