/*
 * Sets a TextView's text only when it is non-empty and its color only when it is nonzero, so an
 * empty string or color 0 leaves the current value in place.
 */
package chat.meme.inke.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;

public class TextViewUtils {

    public static void setTextAndColor(@NonNull TextView tv, int colorInt, String text) {
        if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
        }
        if (colorInt != 0) {
            tv.setTextColor(colorInt);
        }
    }
}
