/*
 * Source-only int constants that tag an image message as failed, succeeded or uploading, as in the
 * updateWhat argument.
 */
package chat.meme.inke.radio.live;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ImageMessageStatus {
    int FAILED = -1;
    int SUCCEED = 0;
    int UPLOADING = 1;
}
