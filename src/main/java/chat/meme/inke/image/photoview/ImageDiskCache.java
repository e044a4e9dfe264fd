/*
 * Picks a directory for Fresco's disk cache when constructed, and offers lookup by URL and bulk
 * deletion inside it. It uses public external storage under meme_live if that is writable.
 * Otherwise it uses the app's external files directory, then the internal files directory, and
 * finally the cache directory; fresco is then appended.
 */
package chat.meme.inke.image.photoview;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class ImageDiskCache {

	private File cacheDirectory;

	private String frescoDirName = "/fresco";

	public ImageDiskCache(final Context context) {
		initDirectory(context);
	}

	public void initDirectory(final Context context) {
		String externalStorageRootPath = Environment.getExternalStorageDirectory()==null? "":Environment.getExternalStorageDirectory().getAbsolutePath();
		if (TextUtils.isEmpty(externalStorageRootPath) || !new File(externalStorageRootPath).canWrite()) {
			File storageDir = context.getExternalFilesDir("meme_live");
			if(storageDir == null) {
				storageDir = context.getFilesDir();
			}
			if (!storageDir.exists() && !storageDir.mkdirs()) {
				externalStorageRootPath = getFallbackCachePath(context);
			} else {
				externalStorageRootPath = storageDir.getAbsolutePath();
			}
		}
		else {
			externalStorageRootPath += "/" + "meme_live";
		}
		// frescoDirName starts as a relative suffix and is replaced here by the full path. For
		// example, a writable root /storage/emulated/0 gives /storage/emulated/0/meme_live/fresco.
		frescoDirName = externalStorageRootPath + frescoDirName;
		cacheDirectory = new File(frescoDirName);
		if (!cacheDirectory.exists()) {
			cacheDirectory.mkdirs();
			// .nomedia is written only when the directory is newly made here.
			createNoMediaFile(frescoDirName);
		}
	}

	// Prefers the external cache directory, falling back to the internal one.
	private String getFallbackCachePath(final Context context) {
		File externalCacheDir = context.getExternalCacheDir();
		return externalCacheDir != null ? externalCacheDir.getAbsolutePath() : context.getCacheDir().getAbsolutePath();
	}

	private void createNoMediaFile(String parentFolder) {
		File nomediaFile = new File(parentFolder + "/" + ".nomedia");
		if (!nomediaFile.exists()) {
			try {
				nomediaFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public File getCacheDir(){
		return cacheDirectory;
	}

	public File getCachedFile(String imageUrl){
		// The file name is the decimal String.hashCode of the URL, so a null URL throws, and URLs
		// with equal hashes map to the same file.
		String filename = String.valueOf(imageUrl.hashCode());
		File file = new File(cacheDirectory, filename);
		if(file.exists()){
			return file;
		}else{
			return null;
		}
	}

	public void clear(){
		File[] files = cacheDirectory.listFiles();
		if(files == null){
			return;
		}
		// Deletes only direct children. Delete results are ignored.
		for(File f : files) f.delete();
	}
}
