/*
 * Shows a MemeToast with a string resource's text on an activity held through a SoftReference. If
 * the activity has already been reclaimed, showToast silently does nothing; the annotation marks
 * it for main-thread calls.
 */
package chat.meme.inke.manager;

import android.support.annotation.MainThread;
import android.support.annotation.StringRes;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.view.MemeToast;

import java.lang.ref.SoftReference;

public class ToastManager {
    protected SoftReference<BaseActivity> activityRef;

    public ToastManager(BaseActivity activity) {
        activityRef = new SoftReference<>(activity);
    }

    @MainThread
    public void showToast(@StringRes int messageId) {
        BaseActivity activity = activityRef.get();
        if (activity == null)
            return;
        new MemeToast(activity, activity.getString(messageId)).show();
    }
}
