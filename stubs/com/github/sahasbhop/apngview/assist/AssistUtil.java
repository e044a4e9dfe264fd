// Stand-in for apng-view (com.github.sahasbhop.apngview), which no registry serves:
// finds the local file of an image uri: assets are copied to the cache folder once, file uris are
// used as they are, network uris come from Universal-Image-Loader's disk cache.
package com.github.sahasbhop.apngview.assist;

import android.content.Context;

import com.github.sahasbhop.apngview.ApngImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssistUtil {
    private static final String ASSETS = "assets://";
    private static final String FILE = "file://";

    public static File getCopiedFile(Context context, String imageUri) {
        if (imageUri == null) {
            return null;
        }
        if (imageUri.startsWith(ASSETS)) {
            String path = imageUri.substring(ASSETS.length());
            File dir = new File(context.getCacheDir(), "apng");
            File file = new File(dir, path.replace('/', '_'));
            if (file.exists()) {
                return file;
            }
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            File tmp = new File(dir, file.getName() + ".tmp");
            try (InputStream in = context.getAssets().open(path); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                tmp.delete();
                return null;
            }
            return tmp.renameTo(file) ? file : null;
        }
        if (imageUri.startsWith(FILE)) {
            return new File(imageUri.substring(FILE.length()));
        }
        if (imageUri.startsWith("http")) {
            ApngImageLoader loader = ApngImageLoader.getInstance();
            return loader.isInited() ? loader.getDiskCache().get(imageUri) : null;
        }
        return new File(imageUri);
    }
}
