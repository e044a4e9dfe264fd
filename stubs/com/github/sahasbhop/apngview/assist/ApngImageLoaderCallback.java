// Stand-in for apng-view (com.github.sahasbhop.apngview), which no registry serves:
// told when an APNG has been loaded into a view.
package com.github.sahasbhop.apngview.assist;

import android.view.View;

public interface ApngImageLoaderCallback {
    void onLoadFinish(boolean success, String imageUri, View view);
}
