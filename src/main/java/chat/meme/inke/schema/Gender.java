package chat.meme.inke.schema;

/**
 * A user's gender as the server numbers it: the ordinal.
 */
public enum Gender {
    GENDER_SECRET,
    GENDER_MALE,
    GENDER_FEMALE;

    /**
     * An index outside the range counts as secret.
     */
    public static Gender getGenderFromIndex(int index) {
        Gender[] genders = values();
        return index >= 0 && index < genders.length ? genders[index] : GENDER_SECRET;
    }
}
