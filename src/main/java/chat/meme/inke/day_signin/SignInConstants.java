package chat.meme.inke.day_signin;

/**
 * String constants shared by the sign-in feature. The region code is stored upper-case.
 */
public class SignInConstants {

    /**
     * TW region code.
     */
    public static final String REGION_TW = "TW";
}
