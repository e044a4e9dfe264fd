package chat.meme.inke.schema;

/**
 * How much of each user a search or follow list returns: full cards, or ids only.
 */
public enum SearchResultType {
    TYPE_FULL("full"),
    TYPE_BRIEF("brief");

    private final String description;

    SearchResultType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
