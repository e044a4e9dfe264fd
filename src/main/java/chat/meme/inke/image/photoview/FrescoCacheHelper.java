/*
 * Answers whether an image URI already has its encoded bytes in Fresco's disk caches and, if so,
 * returns the backing file. Both methods build the same encoded cache key from the URI. Both check
 * the main file cache before the small-image file cache, so a key found in either cache counts as
 * cached.
 */
package chat.meme.inke.image.photoview;

import android.net.Uri;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

public class FrescoCacheHelper {
	public static boolean isInCache(Uri uri) {
		if (uri == null)
			return false;

		// The key is built from a request made from the URI alone, with a null caller context.
		// getCachedFile builds it the same way, which keeps the two methods in agreement.
		CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(uri), null);
		boolean isInCache = ImagePipelineFactory
				.getInstance().getMainFileCache().hasKey(cacheKey);
		if (!isInCache) {
			isInCache = ImagePipelineFactory.getInstance().getSmallImageFileCache()
					.hasKey(cacheKey);
		}
		return isInCache;
	}

	public static File getCachedFile(Uri uri) {
		File localFile = null;
		if (uri != null) {
			CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(uri), null);
			BinaryResource resource = null;
			// Checks the main file cache first and falls back to the small-image one only if the key is absent.
			if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
				resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
			} else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
				resource = ImagePipelineFactory.getInstance()
						.getSmallImageFileCache().getResource(cacheKey);
			}
			// The resource is still null when neither cache holds the key. Only a file-backed
			// resource yields a File, so any other resource type also returns null.
			if (resource instanceof FileBinaryResource) {
				localFile = ((FileBinaryResource) resource).getFile();
			}
		}
		return localFile;
	}
}
