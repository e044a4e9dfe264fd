package chat.meme.inke.schema;

/**
 * How a promotion shows in a room: a pop-up, a banner that opens the browser, or a line in the
 * chat.
 */
public enum PromotionType {
    TYPE_UNKNOWN("unknown"),
    TYPE_POPUP("popup"),
    TYPE_BROWSER("browser"),
    TYPE_INLINE_MESSAGE("inline_message");

    private final String description;

    PromotionType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
