/*
 * Builds a Toast from a TextView made in code: white 14sp centred text, padding and corner radius
 * in dp, on a translucent black GradientDrawable, placed at the centre of the screen. The resource
 * overload looks up the string and delegates, and the caller still has to call show().
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast shown in the middle of the screen as white text on a dark rounded panel.
 */
public class CustomToast {

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getString(resId), duration);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        // The application context is used when there is one, so the view does not hold the
        // caller's context, which may be an activity.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        float density = appContext.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(appContext);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        // Sizes scale with density and the casts truncate: at density 2 the padding is 32 px on
        // each side and 20 px top and bottom, and the corner radius is 12 px.
        int padH = (int) (16 * density);
        int padV = (int) (10 * density);
        textView.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(6 * density);
        textView.setBackground(background);

        Toast toast = new Toast(appContext);
        toast.setView(textView);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
