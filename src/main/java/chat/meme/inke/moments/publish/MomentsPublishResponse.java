package chat.meme.inke.moments.publish;

/**
 * The uploaded photo of a moment (service/uploadPhoto).
 */
public class MomentsPublishResponse extends UploadPhotoResponse {
}
