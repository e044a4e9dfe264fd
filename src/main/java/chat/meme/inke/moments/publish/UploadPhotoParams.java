package chat.meme.inke.moments.publish;

import chat.meme.inke.bean.parameter.SecureParams;

/**
 * Request of service/uploadPhoto (see MomentsImageParams).
 */
public class UploadPhotoParams extends SecureParams {
}
