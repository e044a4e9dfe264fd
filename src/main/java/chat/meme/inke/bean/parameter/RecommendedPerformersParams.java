package chat.meme.inke.bean.parameter;

/**
 * Asks for the performers recommended to the user.
 */
public class RecommendedPerformersParams extends SecureParams {
}
