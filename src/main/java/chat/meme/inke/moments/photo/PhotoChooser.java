/*
 * Builder that opens PhotoChooserGridFragment for a result through MeMeGoTo, from either a
 * fragment or an activity, with a picking limit (default 9) and a request code (default 1000).
 * start passes the builder itself to PhotoChooserGridFragment.buildArguments, which can read the
 * limit through the package-private getMaxNum. getCheckedImages later reads the chosen paths from
 * the result Intent under KEY_CHECKED_IMAGE.
 */
package chat.meme.inke.moments.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import chat.meme.infrastructure.ui.MeMeGoTo;

import java.util.ArrayList;
import java.util.List;

public class PhotoChooser {

    public static final int DEFAULT_REQUEST_CODE = 1000;

    public static final int DEFAULT_MAX_NUM = 9;

    public static final String KEY_CHOOSE_MODE = "choose_mode";
    public static final String KEY_MAX_NUM = "max_num";
    public static final String KEY_CHECKED_IMAGE = "checked_image";
    private Fragment fragment;
    private Activity activity;
    private int maxNum;
    private int requestCode;

    public PhotoChooser(Fragment fragment) {
        this.fragment = fragment;
        this.activity = null;
        init();
    }

    public PhotoChooser(Activity activity) {
        this.activity = activity;
        this.fragment = null;
        init();
    }

    /**
     * Shared by both constructors, so a chooser started without the setters uses the default limit
     * and request code.
     */
    private void init() {
        maxNum = DEFAULT_MAX_NUM;
        requestCode = DEFAULT_REQUEST_CODE;
    }

    public static PhotoChooser fromFragment(Fragment fragment) {
        return new PhotoChooser(fragment);
    }

    public static PhotoChooser fromActivity(Activity activity) {
        return new PhotoChooser(activity);
    }

    public PhotoChooser setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        return this;
    }

    public PhotoChooser setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Each constructor leaves the other host null, so only the given fragment or activity starts
     * the screen; if that host was itself null, nothing starts and no result arrives.
     */
    public void start() {
        Bundle bundle = PhotoChooserGridFragment.buildArguments(this);
        if (fragment != null) {
            MeMeGoTo.startForResult(fragment, bundle, PhotoChooserGridFragment.class.getName(), requestCode);
        } else if (activity != null) {
            MeMeGoTo.startForResult(activity, bundle, PhotoChooserGridFragment.class.getName(), requestCode);
        }
    }

    int getMaxNum() {
        return maxNum;
    }

    public static List<String> getCheckedImages(Intent data) {
        List<String> result = new ArrayList<>();
        if (data != null) {

            // A null Intent gives an empty list, but an Intent without this extra makes
            // getStringArrayListExtra return null, and addAll then throws NullPointerException.
            result.addAll(data.getStringArrayListExtra(PhotoChooser.KEY_CHECKED_IMAGE));
        }

        return result;
    }
}
