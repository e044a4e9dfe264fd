/*
 * Chart periods and categories, each paired with the string used for it on the wire; getType maps
 * such a string back to its constant.
 */
package chat.meme.inke.ranks;

public enum ChartType {
    TYPE_DAILY("daily"), TYPE_WEEKLY("weekly"), TYPE_MONTHLY("monthly"),
    TYPE_TOTAL("total"), TYPE_FREE_COIN("free_coin"), TYPE_LIVE_CONTRIBUTOR("stream"), TYPE_30_DAYS("period"),
    TYPE_THIS_WEEK("this_week"), TYPE_LAST_WEEK("last_week");

    public static final int size = values().length;

    private final String description;

    private ChartType(String description){
        this.description=description;
    }

    public String getDescription(){
        return description;
    }

    /**
     * Linear search over every constant, comparing descriptions; returns null when nothing
     * matches, and also for a null argument, because each stored description is non-null.
     */
    public static ChartType getType(String description){
        for(ChartType type : ChartType.values()){
            if(type.description.equals(description)){
                return type;
            }
        }
        return null;
    }
}
