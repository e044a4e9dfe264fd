package chat.meme.inke.bean.parameter;

/**
 * Request body of service/sendRedEnvelope.
 */
public class SendRedEnvelopeParams extends SecureParams {
}
