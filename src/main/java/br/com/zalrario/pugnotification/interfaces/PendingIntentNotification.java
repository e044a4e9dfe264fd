package br.com.zalrario.pugnotification.interfaces;

import android.app.PendingIntent;

/**
 * Supplies the PendingIntent a notification fires (on tap or on dismiss).
 */
public interface PendingIntentNotification {
    PendingIntent onSettingPendingIntent();
}
