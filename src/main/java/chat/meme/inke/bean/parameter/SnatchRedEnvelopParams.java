package chat.meme.inke.bean.parameter;

/**
 * Request body of service/snatchRedEnvelope and service/benefitRank.
 */
public class SnatchRedEnvelopParams extends SecureParams {
}
