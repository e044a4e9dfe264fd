package chat.meme.inke.image.photoview;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Used internally to represent an image source, or configure loading and display of it.
 */
public final class ImageSource {
	public static final String FILE_PREFIX = "file:///";
	public static final String ASSET_PREFIX = FILE_PREFIX + "android_asset/";

	private final Bitmap bitmap;
	private final Integer resourceId;
	private final Uri uri;
	private boolean preview;

	private Rect cropRect;
	private int sourceWidth;
	private int sourceHeight;
	private boolean tilingEnabled;

	/**
	 * The cached flag is kept as preview; size comes straight from the bitmap.
	 */
	private ImageSource(Bitmap bitmap, boolean cached) {
		this.bitmap = bitmap;
		this.uri = null;
		this.resourceId = null;
		this.tilingEnabled = false;
		this.sourceWidth = bitmap.getWidth();
		this.sourceHeight = bitmap.getHeight();
		this.preview = cached;
	}

	/**
	 * URI and resource sources keep width and height 0 until setDownsampleSize or setCropRect sets
	 * them.
	 */
	private ImageSource(Uri uri) {
		String uriString = uri.toString();
		if (uriString.startsWith(FILE_PREFIX) && !new File(uriString.substring(FILE_PREFIX.length() - 1)).exists()) {
			try {
				uri = Uri.parse(URLDecoder.decode(uriString, "UTF-8"));
			}catch (UnsupportedEncodingException e){}
		}

		this.bitmap = null;
		this.uri = uri;
		this.resourceId = null;
		this.tilingEnabled = true;
	}

	private ImageSource(int resource) {
		this.bitmap = null;
		this.uri = null;
		this.resourceId = resource;
		this.tilingEnabled = true;
	}

	/**
	 * Create an instance from a resource.
	 *
	 * @param resId The resource ID, e.g. {@code R.drawable.my_image}.
	 */
	public static ImageSource ofResource(int resId) {
		return new ImageSource(resId);
	}

	/**
	 * Create an instance from an asset name.
	 *
	 * @param assetName The asset name.
	 */
	public static ImageSource ofAsset(String assetName) {
		if (assetName == null) {
			throw new NullPointerException("Asset name must not be null");
		}
		return ofFile(ASSET_PREFIX + assetName);
	}

	/**
	 * Create an instance from a file path.
	 *
	 * @param filePath The file path.
	 */
	public static ImageSource ofFile(String filePath) {
		if (filePath == null) {
			throw new NullPointerException("Uri must not be null");
		}
		if (!filePath.contains("://")) {
			if (filePath.startsWith("/")) {
				filePath = filePath.substring(1);
			}
			filePath = FILE_PREFIX + filePath;
		}
		return new ImageSource(Uri.parse(filePath));
	}

	/**
	 * Create an instance from a URI.
	 *
	 * @param uri The URI.
	 */
	public static ImageSource ofUri(Uri uri) {
		if (uri == null) {
			throw new NullPointerException("Uri must not be null");
		}
		return new ImageSource(uri);
	}

	/**
	 * Create an instance from a bitmap.
	 * @param bitmap The bitmap.
	 */
	public static ImageSource ofBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			throw new NullPointerException("Bitmap must not be null");
		}
		return new ImageSource(bitmap, false);
	}

	/**
	 * Create an instance from a bitmap and leave recycling it to the caller.
	 * @param bitmap The bitmap.
	 */
	public static ImageSource ofBitmapManaged(final Bitmap bitmap) {
		if (bitmap == null) {
			throw new NullPointerException("Bitmap must not be null");
		}

		return new ImageSource(bitmap, true);
	}

	/**
	 * Enable tiling again after it has been disabled.
	 */
	public ImageSource enableTiling() {
		return setTiling(true);
	}

	/**
	 * Disable tiling for this image.
	 */
	public ImageSource disableTiling() {
		return setTiling(false);
	}

	/**
	 * Enable or disable tiling for this image.
	 *
	 * @param tilingEnabled true to enable tiling, false to disable.
	 */
	public ImageSource setTiling(final boolean tilingEnabled) {
		this.tilingEnabled = tilingEnabled;
		return this;
	}

	/**
	 * Use a region of the bitmap or image URI/resource.
	 *
	 * @param sRect Specifies a region of the image to load.
	 */
	public ImageSource setCropRect(final Rect sRect) {
		// A null rect clears the crop but leaves the current width and height unchanged.
		this.cropRect = sRect;
		this.applyCropRect();
		return this;
	}

	/**
	 * Set the dimensions a URI or resource image should be scaled down to; ignored for bitmaps.
	 */
	public ImageSource setDownsampleSize(final int sampleWidth, final int sampleHeight) {
		// Bitmap sources keep their real size; the crop is still reapplied.
		if (this.bitmap == null) {
			this.sourceWidth = sampleWidth;
			this.sourceHeight = sampleHeight;
		}
		this.applyCropRect();
		return this;
	}

	/**
	 * A crop rect forces tiling on and overrides the size, so the crop wins whichever setter is
	 * called last.
	 */
	private void applyCropRect() {
		if (this.cropRect != null) {
			this.tilingEnabled = true;
			this.sourceWidth = this.cropRect.width();
			this.sourceHeight = this.cropRect.height();
		}
	}

	/**
	 * Get the bitmap URI. This will be null if a resource ID or bitmap is provided.
	 *
	 * @return the URI to load.
	 */
	public final Uri getUri() {
		return this.uri;
	}

	/**
	 * Get the bitmap. This will be null if a URI or resource ID is provided.
	 *
	 * @return the bitmap to display.
	 */
	public final Bitmap getBitmap() {
		return this.bitmap;
	}

	/**
	 * Get the bitmap resource ID. This will be null if a URI or bitmap is provided.
	 *
	 * @return the resource ID to display.
	 */
	public final Integer getResourceId() {
		return this.resourceId;
	}

	/**
	 * Whether tiling is enabled for this image source.
	 *
	 * @return true if tiling is enabled for this image source.
	 */
	public final boolean isTilingEnabled() {
		return this.tilingEnabled;
	}

	/**
	 * Get the source width, taken from the bitmap, from {@link #setDownsampleSize(int, int)} or from the crop rect.
	 *
	 * @return the image width in pixels.
	 */
	public final int getSWidth() {
		return this.sourceWidth;
	}

	/**
	 * Get the source height, taken from the bitmap, from {@link #setDownsampleSize(int, int)} or from the crop rect.
	 *
	 * @return the image height in pixels.
	 */
	public final int getSHeight() {
		return this.sourceHeight;
	}

	/**
	 * Get the region to decode. It is set using {@link #setCropRect(Rect)}
	 *
	 * @return the region to decode.
	 */
	public final Rect getCropRect() {
		return this.cropRect;
	}

	/**
	 * Whether the bitmap was supplied as caller-managed.
	 */
	public final boolean isPreview() {
		return this.preview;
	}
}
