package chat.meme.inke.bean.parameter;

/**
 * Request body of service/blockFollower.
 */
public class BlockFollowerParams extends SecureParams {
}
