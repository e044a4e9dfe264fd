/*
 * Collects image paths through chained addImage and addImages calls, then start packs them, in the
 * order added and with duplicates kept, into a Bundle and routes to the editor through MeMeGoTo.
 */
package chat.meme.inke.moments.publish;

import android.content.Context;
import android.os.Bundle;

import chat.meme.infrastructure.ui.MeMeGoTo;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the moment editor (MomentsPublishFragment) with the given images, under "IMAGES".
 */
public class PublishImagesLauncher {
    private final Context context;
    private final ArrayList<String> images = new ArrayList<>();

    private PublishImagesLauncher(Context context) {
        this.context = context;
    }

    public static PublishImagesLauncher create(Context context) {
        return new PublishImagesLauncher(context);
    }

    public PublishImagesLauncher addImage(String path) {
        images.add(path);
        return this;
    }

    /**
     * The list must not be null, as ArrayList.addAll throws on null.
     */
    public PublishImagesLauncher addImages(List<String> paths) {
        images.addAll(paths);
        return this;
    }

    public void start() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("IMAGES", images);
        MeMeGoTo.startGoto(context, bundle, MomentsPublishFragment.class.getName());
    }
}
