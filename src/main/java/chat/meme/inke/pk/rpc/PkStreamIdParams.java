package chat.meme.inke.pk.rpc;

/**
 * Body type of service/exitPK: the current stream, as StreamIdParams carries it.
 */
public class PkStreamIdParams extends StreamIdParams {
}
