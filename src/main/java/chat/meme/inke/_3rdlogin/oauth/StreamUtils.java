/*
 * Reads a whole stream as text in the platform default charset.
 */
package chat.meme.inke._3rdlogin.oauth;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {
	public static String readStream(InputStream is) throws IOException {
		String result = "";
		// A null stream returns the empty result without reading anything.
		if(is != null) {
			StringBuilder sb = new StringBuilder();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				String line;
				while ((line = reader.readLine()) != null) {
					// readLine strips line terminators, so the lines are joined with no newlines
					// between them.
					sb.append(line);
				}
				reader.close();
			} finally {
				// The stream is closed even if reading throws.
				is.close();
			}
			result = sb.toString();
		}
		return result;
	}
}
