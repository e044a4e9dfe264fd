package chat.meme.inke.image.photoview.decoder;

/**
 * Makes a new decoder instance on each call.
 */
public interface DecoderFactory<T> {
    T make() throws IllegalAccessException, InstantiationException;
}
