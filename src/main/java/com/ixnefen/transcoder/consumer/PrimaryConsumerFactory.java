package com.ixnefen.transcoder.consumer;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the consumer that shows the captured frames (the preview view) inside the transcoder's
 * view container.
 */
public interface PrimaryConsumerFactory {
    View createPreview(ViewGroup container);
}
