/*
 * A Toast with a custom layout, anchored at the top of the screen with a fixed vertical offset.
 * The static factories build one from text or a string resource and set its duration.
 */
package chat.meme.inke.pk.ui;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import chat.meme.china.R;
import chat.meme.inke.utils.ScreenUtils;

public class PkToast extends Toast {
    /**
     * Offset in dp, converted to pixels per device before it is passed to setGravity.
     */
    private static final float topOffsetDp = 216f;

    public PkToast(Context context, CharSequence title) {
        super(context);
        // Inflated without a parent because the Toast, not a view hierarchy, hosts the view.
        final View view = LayoutInflater.from(context).inflate(R.layout.meme_pk_toast, null);
        final TextView textView = (TextView) view.findViewById(R.id.toast_content);
        textView.setText(title);
        setGravity(Gravity.TOP, 0, ScreenUtils.dpToPx(context, topOffsetDp));
        setDuration(LENGTH_SHORT);
        setView(view);
    }

    /**
     * The duration given here replaces the LENGTH_SHORT set in the constructor.
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast result = new PkToast(context, text);
        result.setDuration(duration);

        return result;
    }

    public static Toast makeShortText(Context context, CharSequence text) {
        return makeText(context, text, LENGTH_SHORT);
    }

    /**
     * Resolves the resource through the int overload below; an unknown id throws
     * NotFoundException.
     */
    public static Toast makeTextFromRes(Context context, @StringRes int textRes) throws Resources.NotFoundException {
        return makeText(context, textRes, LENGTH_SHORT);
    }

    public static Toast makeText(Context context, @StringRes int textRes, int duration) throws Resources.NotFoundException {
        // The resource is resolved with getText rather than getString, so styled text from the
        // resource is kept.
        return makeText(context, context.getResources().getText(textRes), duration);
    }
}
