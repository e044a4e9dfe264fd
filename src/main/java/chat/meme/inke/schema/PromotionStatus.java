/*
 * Defines only one state, unknown, and getDescription returns its lowercase text.
 */
package chat.meme.inke.schema;

/**
 * Where a promotion stands.
 */
public enum PromotionStatus {
    STATUS_UNKNOWN("unknown");

    private final String description;

    PromotionStatus(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
