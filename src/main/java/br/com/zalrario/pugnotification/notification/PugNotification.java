package br.com.zalrario.pugnotification.notification;

import android.content.Context;

/**
 * Entry of the notification builder: with(context) keeps the application context that the
 * pending intents use.
 */
public class PugNotification {
    public static PugNotification mSingleton = null;
    public final Context mContext;

    private PugNotification(Context context) {
        this.mContext = context;
    }

    public static PugNotification with(Context context) {
        if (mSingleton == null) {
            synchronized (PugNotification.class) {
                if (mSingleton == null) {
                    mSingleton = new PugNotification(context.getApplicationContext());
                }
            }
        }
        return mSingleton;
    }
}
