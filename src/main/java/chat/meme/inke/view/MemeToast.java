package chat.meme.inke.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import chat.meme.china.R;
import chat.meme.inke.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 统一的Toast
 */
public class MemeToast extends Toast {

    /**
     * 距离屏幕顶部的距离
     */
    private static final float TOAST_OFFSET_DP = 216f;


    private TextView mContentView;

    public MemeToast(Context context, @StringRes int resId) {
        this(context, context.getString(resId));
    }

    public MemeToast(Context context, CharSequence text) {
        super(context);

        View v = LayoutInflater.from(context).inflate(R.layout.meme_toast, null);
        mContentView = (TextView) v.findViewById(R.id.toast_content);
        mContentView.setText(text);
        // Top gravity, offset TOAST_OFFSET_DP converted to pixels; the short duration can be
        // overridden by makeText.
        this.setGravity(Gravity.TOP, 0, ScreenUtils.dpToPx(context, TOAST_OFFSET_DP));
        this.setDuration(Toast.LENGTH_SHORT);
        this.setView(v);

    }

    /**
     * Same layout, but the caller chooses gravity and offsets instead of the fixed top offset.
     */
    public MemeToast(Context context, CharSequence text, int gravity, int xOffset, int yOffset) {
        super(context);

        View v = LayoutInflater.from(context).inflate(R.layout.meme_toast, null);
        mContentView = (TextView) v.findViewById(R.id.toast_content);
        mContentView.setText(text);

        this.setGravity(gravity, xOffset, yOffset);
        this.setDuration(Toast.LENGTH_SHORT);
        this.setView(v);
    }

    @SuppressLint("ShowToast")
    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast result = new MemeToast(context, text);
        // Replaces the LENGTH_SHORT set in the constructor.
        result.setDuration(duration);
        return result;
    }

    public static Toast makeShortText(Context context, CharSequence text) {
        return makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast makeShortResText(Context context, @StringRes int resId) throws Resources.NotFoundException {
        return makeText(context, resId, Toast.LENGTH_SHORT);
    }

    public static Toast makeText(Context context, @StringRes int resId, int duration) throws Resources.NotFoundException {
        // getText keeps styled spans from the resource, unlike getString in the resId constructor.
        return makeText(context, context.getResources().getText(resId), duration);
    }

    @Override
    public void show() {
        // Must run before super.show(), which posts the show runnable held in mTN.
        if (needsTokenWorkaround()) {
            applyWorkaround();
        }
        super.show();
    }

    /**
     * 是否存在Toast token问题
     *
     * @return true 则存在
     */
    protected boolean needsTokenWorkaround() {
        // 仅 Android 7.1 (API 25)
        return Build.VERSION.SDK_INT == 25;
    }

    /**
     * Do the workaround.
     */
    private void applyWorkaround() {
        try {
            // get the TN object from the Toast
            Object tn = getFieldValue(this, "mTN");
            if (tn != null) {
                // get the show runnable from the TN object
                boolean replacedRunnable;
                // replacedRunnable ends up true when mShow could not be wrapped, meaning the
                // handler fallback is still needed.
                Object runnable = getFieldValue(tn, "mShow");
                if (runnable != null && runnable instanceof Runnable) {
                    replacedRunnable = !setFieldValue(tn, "mShow", new MemeToast.RunnableWrapper((Runnable) runnable));
                } else {
                    replacedRunnable = true;
                }
                // if the show runnable could not be wrapped, wrap the handler callback instead
                if (replacedRunnable) {
                    Object handler = getFieldValue(tn, "mHandler");
                    if (handler != null && handler instanceof Handler) {
                        // Installs a callback on mHandler; the Handler then routes messages
                        // through the wrapper first.
                        setFieldValue(handler, "mCallback", new MemeToast.HandlerCallbackWrapper((Handler) handler));
                    }
                }
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * set the value of a field using reflection
     *
     * @param object    The object whose field should be set
     * @param fieldName The field name
     * @param value     The new field value
     * @return True if successful, else false if errors
     */
    private static boolean setFieldValue(Object object, String fieldName, Object value) {
        boolean retVal = true;
        Field field; // Holds the field to be set
        // Search for the field
        field = findField(object, fieldName);
        if (field != null) {
            try {
                // A final field cannot be set by reflection, so the FINAL bit is cleared through
                // Field's accessFlags first.
                if (Modifier.isFinal(field.getModifiers())) {
// Clear the final flag through the access flags
                    final Field accessFlags = Field.class.getDeclaredField("accessFlags");
                    accessFlags.setAccessible(true);
                    accessFlags.setInt(field, field.getModifiers() & ~Modifier.FINAL);
                }
// Set the field accessible if it isn't
                if (!field.isAccessible())
                    field.setAccessible(true);
                field.set(object, value);
            } catch (Exception e) {
                e.printStackTrace();
                retVal = false;
            }
        } else
            retVal = false; /* The field wasn't found, return false */
        return retVal;
    }


    /**
     * Get the value of a field using reflection.
     */
    private static Object getFieldValue(Object object, String fieldName) {
        return readField(object, findField(object, fieldName));
    }

    /**
     * Read the value of a field.
     */
    private static Object readField(Object object, Field field) {
        if (field != null) {
            try {
                if (!field.isAccessible()) {
                    field.setAccessible(true); // Set field accessible if it isn't
                }
                return field.get(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Find the field with the given name.
     */
    private static Field findField(Object object, String name) {
        Field field;
        Class<?> clazz = object.getClass();


        while (clazz != Object.class) {
            try {
                field = clazz.getDeclaredField(name);
                return field;
            } catch (NoSuchFieldException ignored) {
// ignore
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    /**
     * A wrapper for the runnable that actually show the toast inside the Toast$TN handler.
     */
    private class RunnableWrapper implements Runnable {
        private final Runnable mRunnable;

        public RunnableWrapper(Runnable runnable) {
            mRunnable = runnable;
        }

        @Override
        public void run() {
            try {
                mRunnable.run();
            } catch (Throwable t) {
// catch swallow the exception
                t.printStackTrace();
            }
        }
    }

    /**
     * A wrapper for the original callback. It runs the handler's handleMessage and swallows any exception it throws.
     */
    private class HandlerCallbackWrapper implements Handler.Callback {
        private final Handler mHandler;

        public HandlerCallbackWrapper(Handler handler) {
            mHandler = handler;
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean handleMessage(Message message) {
            try {
                mHandler.handleMessage(message);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // Returning true stops Handler.dispatchMessage from calling handleMessage a second
            // time, because it was already called above.
            return true;
        }
    }


}
