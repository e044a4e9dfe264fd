/*
 * Holds three int values for one privilege entry, set together by the constructor and left as
 * public mutable fields.
 */
package chat.meme.inke.svip.bean;

public class PrivilegeInfo {
    public int iconRes;
    public int title;
    public int desc;

    public PrivilegeInfo(int iconRes, int title, int desc) {
        this.iconRes = iconRes;
        this.title = title;
        this.desc = desc;
    }
}
