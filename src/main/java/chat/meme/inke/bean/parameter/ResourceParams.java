package chat.meme.inke.bean.parameter;

/**
 * Request body of service/getResources.
 */
public class ResourceParams extends SecureParams {
}
