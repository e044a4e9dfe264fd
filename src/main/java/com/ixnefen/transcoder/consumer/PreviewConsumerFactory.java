/*
 * Each createPreview call builds a new SurfaceView from the stored context and adds it to the
 * given container at full size; Transcoder.getTranscoder then hands that view to native code.
 */
package com.ixnefen.transcoder.consumer;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the preview on a SurfaceView filling the container.
 */
public class PreviewConsumerFactory implements PrimaryConsumerFactory {
    private final Context context;

    public PreviewConsumerFactory(Context context) {
        this.context = context;
    }

    @Override
    public View createPreview(ViewGroup container) {
        SurfaceView view = new SurfaceView(context);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
