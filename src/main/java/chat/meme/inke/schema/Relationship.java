package chat.meme.inke.schema;

/**
 * A user's relationship status as the server numbers it: the ordinal.
 */
public enum Relationship {
    RELATIONSHIP_SECRET,
    RELATIONSHIP_SINGLE,
    RELATIONSHIP_IN_RELATIONSHIP,
    RELATIONSHIP_MARRIED,
    RELATIONSHIP_HOMO;

    public static final int size = values().length;
}
