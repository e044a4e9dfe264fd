/*
 * Maps PK outcomes to integer codes.
 */
package chat.meme.inke.pk.model;

public enum  PkResultEnum{
    WIN(0),//赢;
    FAIL(1),//失败;
    DRAW(2),//平局;
    NORMAL(-1);//普通;
    private int value;
    PkResultEnum(int value){
        this.value=value;
    }

    /**
     * Scans the constants in declaration order for a matching code, and an unknown code yields
     * WIN. Because the method is not static, it has to be called on an existing constant.
     */
    public PkResultEnum valueOf(int value){
        PkResultEnum[] pkResultEnums=PkResultEnum.values();
        for (PkResultEnum pkResultEnum: pkResultEnums) {
            if(pkResultEnum.value==value){
                return pkResultEnum;
            }
        }
        return WIN;
    }

    public int getValue() {
        return value;
    }
}
