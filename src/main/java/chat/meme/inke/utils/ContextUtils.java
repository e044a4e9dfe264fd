/*
 * Context helpers: a drawable lookup through ContextCompat, and a walk down a context's wrapper
 * chain to the Activity beneath it.
 */
package chat.meme.inke.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public final class ContextUtils {
    private ContextUtils() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * The activity a context stands for, looking through context wrappers (a view's themed
     * context, for instance); null when there is none.
     */
    public static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // An Application is a wrapper but its base context is not, so a walk that starts there
            // ends here with null.
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            // Without this stop, a wrapper whose base is itself would loop forever.
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }

    /**
     * Gives the same result as findActivity.
     */
    public static Activity getActivity(Context context) {
        return findActivity(context);
    }
}
