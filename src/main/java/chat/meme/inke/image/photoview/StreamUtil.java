package chat.meme.inke.image.photoview;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {
	public static void copy(final InputStream inputStream, final OutputStream outputStream){
		try{
			byte[] buffer = new byte[1024];
			int length = 0;
			// Copies in 1024-byte chunks until read returns -1. Any exception is rethrown
			// unchecked, and neither stream is closed here.
			while((length = inputStream.read(buffer, 0, buffer.length)) != StreamUtil.EOF){
				outputStream.write(buffer, 0, length);
			}
		}catch(final Exception e){
			throw new RuntimeException(e);
		}
	}

	private static final int EOF = -1;
}
