package chat.meme.inke.hq.model;

/**
 * Answer of the HQ address call; read as the HQAddrResponse it is.
 */
public class HQAddressResponse extends HQAddrResponse {
}
