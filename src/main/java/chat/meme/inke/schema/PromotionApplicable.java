package chat.meme.inke.schema;

/**
 * Whom a promotion in a room is for.
 */
public enum PromotionApplicable {
    TYPE_EVERYONE("everyone"),
    TYPE_AUDIENCE("audience"),
    TYPE_STREAMER("streamer");

    private final String description;

    PromotionApplicable(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
