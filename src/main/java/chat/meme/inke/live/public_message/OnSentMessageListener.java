/*
 * Receives the input field when the bar sends non-empty text.
 */
package chat.meme.inke.live.public_message;

import android.widget.EditText;

public interface OnSentMessageListener {

    void onSentMessage(EditText editText);
}
