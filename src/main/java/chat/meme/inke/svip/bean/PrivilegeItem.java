/*
 * Pairs an int type with a PrivilegeInfo. The six TYPE constants are the values 1 through 6, and
 * the constructor stores both arguments as given without checking them.
 */
package chat.meme.inke.svip.bean;

public class PrivilegeItem {
    public int type;
    public PrivilegeInfo info;

    public static final int TYPE_1=1;
    public static final int TYPE_2=2;
    public static final int TYPE_3=3;
    public static final int TYPE_4=4;
    public static final int TYPE_5=5;
    public static final int TYPE_6=6;

    public PrivilegeItem(int type, PrivilegeInfo info) {
        this.type = type;
        this.info = info;
    }
}
