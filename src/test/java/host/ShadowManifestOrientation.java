package host;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host adaptation for Robolectric, registered for every run in robolectric.properties: on a device an
 * activity's requested orientation is its manifest entry's android:screenOrientation until the app
 * calls setRequestedOrientation; Robolectric's ShadowActivity answers -1 (unspecified) until then.
 * This answers the manifest's value (the ActivityInfo the activity was started with) until the app
 * sets one, and from then on what it set.
 */
@Implements(Activity.class)
public class ShadowManifestOrientation extends ShadowActivity {
    @RealObject
    private Activity activity;
    private boolean requested;

    @Implementation
    @Override
    protected void setRequestedOrientation(int orientation) {
        requested = true;
        super.setRequestedOrientation(orientation);
    }

    @Implementation
    @Override
    protected int getRequestedOrientation() {
        ActivityInfo info = ReflectionHelpers.getField(activity, "mActivityInfo");
        if (requested || activity.getParent() != null || info == null) {
            return super.getRequestedOrientation();
        }
        return info.screenOrientation;
    }
}
