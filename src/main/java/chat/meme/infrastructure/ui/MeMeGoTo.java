/*
 * Launches BaseFragmentWrapperActivity with a target string wrapped in a parcelable GotoTarget
 * under the extra key "goto_item", optionally alongside caller-supplied extras. Every public entry
 * point ends in one of three builders: startGoto for a plain start, and the fragment and activity
 * variants for startActivityForResult. The short overloads pass a null bundle. GotoTarget carries
 * the string across the Intent as a single parcel field.
 */
package chat.meme.infrastructure.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

public class MeMeGoTo {
    public static void startGoto(Context context, Bundle bundle, String targetUrl){
        Intent intent = new Intent(context, BaseFragmentWrapperActivity.class);
        if(bundle != null){
            intent.putExtras(bundle);
        }
        // Caller extras are copied first and goto_item second, so if the bundle already holds a
        // goto_item key, the target built here overwrites it.
        intent.putExtra("goto_item", new GotoTarget(targetUrl));
        context.startActivity(intent);
    }

    public static void startGotoSimple(Context context, String targetUrl){
        startGoto(context, null, targetUrl);
    }

    public static void startForResult(Fragment fragment, Bundle bundle, String targetUrl, int requestCode) {
        startFragmentGotoWithExtrasForResult(fragment, bundle, targetUrl, requestCode);
    }

    public static void startForResult(Activity activity, Bundle bundle, String targetUrl, int requestCode) {
        startActivityGotoWithExtrasForResult(activity, bundle, targetUrl, requestCode);
    }

    public static void startFragmentGotoForResult(Fragment fragment, String targetUrl, int requestCode){
        startFragmentGotoWithExtrasForResult(fragment, null, targetUrl, requestCode);
    }

    public static void startFragmentGotoWithExtrasForResult(Fragment fragment, Bundle bundle,
                                                            String targetUrl, int requestCode){
        Intent intent = new Intent(fragment.getContext(), BaseFragmentWrapperActivity.class);
        if(bundle != null){
            intent.putExtras(bundle);
        }
        intent.putExtra("goto_item", new GotoTarget(targetUrl));
        // Unlike the activity variant, any exception from the launch is caught and dropped, so a
        // failed start returns quietly and the fragment receives no result for that request code.
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    public static void startActivityGotoForResult(Activity activity, String targetUrl, int requestCode){
        startActivityGotoWithExtrasForResult(activity, null, targetUrl, requestCode);
    }

    public static void startActivityGotoWithExtrasForResult(Activity activity, Bundle bundle,
                                                            String targetUrl, int requestCode){
        Intent intent = new Intent(activity, BaseFragmentWrapperActivity.class);
        if(bundle != null){
            intent.putExtras(bundle);
        }
        intent.putExtra("goto_item", new GotoTarget(targetUrl));
        activity.startActivityForResult(intent, requestCode);
    }

    public static class GotoTarget implements Parcelable {
        public String target;

        public GotoTarget(String target) {
            this.target = target;
        }

        public GotoTarget() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.target);
        }

        /**
         * Fields must be read in the same order writeToParcel writes them; with one string the
         * pair stays in step, and a null target comes back as null.
         */
        protected GotoTarget(Parcel in) {
            this.target = in.readString();
        }

        /**
         * Android looks up this static CREATOR field by name to rebuild a GotoTarget from the
         * Intent extras; newArray serves typed array unparceling.
         */
        public static final Parcelable.Creator<GotoTarget> CREATOR = new Parcelable.Creator<GotoTarget>() {
            @Override
            public GotoTarget createFromParcel(Parcel source) {
                return new GotoTarget(source);
            }

            @Override
            public GotoTarget[] newArray(int size) {
                return new GotoTarget[size];
            }
        };
    }
}
