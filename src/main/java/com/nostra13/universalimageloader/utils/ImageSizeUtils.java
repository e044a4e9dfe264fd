/*
 * Computes target sizes, decode sample sizes and display scales for images. A static initializer
 * caches the device's maximum GL texture size once, at class load. Every sample-size result is
 * then raised until the sampled image fits that cap. computeImageScale returns a float scale that
 * never enlarges unless stretch is set.
 */
package com.nostra13.universalimageloader.utils;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public final class ImageSizeUtils
{

	private static final int DEFAULT_MAX_TEXTURE_SIZE = 2048;


	private static ImageSize maxImageSize;


	static
	{
		// Largest texture the GL driver reports, but never below the default
		int[] maxTextureSize = new int[1];
		// If the call leaves the array untouched, the 0 it still holds falls under the default and
		// is replaced by 2048.
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);

		int width = maxTextureSize[0];
		int height = maxTextureSize[0];
		if (width < DEFAULT_MAX_TEXTURE_SIZE || height < DEFAULT_MAX_TEXTURE_SIZE)
		{
			width = DEFAULT_MAX_TEXTURE_SIZE;
			height = DEFAULT_MAX_TEXTURE_SIZE;
		}


		maxImageSize = new ImageSize(width, height);
	}

	private ImageSizeUtils()
	{
	}


	/**
	 * The parameter shadows the static field; a view side of 0 or less falls back to the given
	 * maximum, e.g. 0x300 with max 2048x2048 gives 2048x300.
	 */
	public static ImageSize defineTargetSizeForView(ImageAware imageAware, ImageSize maxImageSize)
	{
		int width = imageAware.getWidth();
		if (width <= 0)
		{
			width = maxImageSize.getWidth();
		}

		int height = imageAware.getHeight();
		if (height <= 0)
		{
			height = maxImageSize.getHeight();
		}

		return new ImageSize(width, height);
	}

	public static int computeImageSampleSize(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean powerOf2Scale)
	{
		final int srcWidth = srcSize.getWidth();
		final int srcHeight = srcSize.getHeight();
		final int targetWidth = targetSize.getWidth();
		final int targetHeight = targetSize.getHeight();

		int scale = 1;
		switch (viewScaleType)
		{
			case FIT_INSIDE:
				if (powerOf2Scale)
				{
					final int halfWidth = srcWidth / 2;
					final int halfHeight = srcHeight / 2;
					// Doubles while either halved side still exceeds the target: 4000x3000 into
					// 500x500 halves to 2000x1500, then /2 and /4 give 500x375, so scale is 4.
					while ((halfWidth / scale) > targetWidth || (halfHeight / scale) > targetHeight)
					{
						scale *= 2;
					}
				}
				else
				{
					// Uses the larger integer ratio: max(4000/500, 3000/500) = 8.
					scale = Math.max(srcWidth / targetWidth, srcHeight / targetHeight);
				}
				break;
			case CROP:
				if (powerOf2Scale)
				{
					final int halfWidth = srcWidth / 2;
					final int halfHeight = srcHeight / 2;
					// Stops as soon as either side fits, so the image still covers the target; the
					// same 4000x3000 case also ends at 4.
					while ((halfWidth / scale) > targetWidth && (halfHeight / scale) > targetHeight)
					{
						scale *= 2;
					}
				}
				else
				{
					// The smaller ratio keeps both sides at least the target size: min(8, 6) = 6.
					scale = Math.min(srcWidth / targetWidth, srcHeight / targetHeight);
				}
				break;
		}

		// A source smaller than the target gives a ratio of 0, raised here to 1.
		if (scale < 1)
		{
			scale = 1;
		}

		scale = adjustSampleSizeToMaxTexture(srcWidth, srcHeight, scale, powerOf2Scale);

		return scale;
	}

	// Grows the sample size until the scaled image fits within the max texture size
	private static int adjustSampleSizeToMaxTexture(int srcWidth, int srcHeight, int sampleSize, boolean powerOf2Scale)
	{
		int maxWidth = maxImageSize.getWidth();
		int maxHeight = maxImageSize.getHeight();
		// E.g. width 5000 against a 2048 cap: power-of-2 goes 1, 2, 4 (1250 fits), otherwise 1, 2,
		// 3 (1666 fits).
		while ((srcWidth / sampleSize) > maxWidth || (srcHeight / sampleSize) > maxHeight)
		{
			if (powerOf2Scale)
			{
				sampleSize *= 2;
			}
			else
			{
				sampleSize++;
			}
		}

		return sampleSize;
	}


	public static int computeMaxTextureSampleSize(ImageSize srcSize)
	{
		final int srcWidth = srcSize.getWidth();
		final int srcHeight = srcSize.getHeight();
		final int maxWidth = maxImageSize.getWidth();
		final int maxHeight = maxImageSize.getHeight();

		// Takes the larger ceiling of each side over the cap: 5000x1000 with 2048 gives max(3, 1)
		// = 3.
		return Math.max((int) Math.ceil((float) srcWidth / maxWidth), (int) Math.ceil((float) srcHeight / maxHeight));
	}


	public static float computeImageScale(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean stretch)
	{
		final int srcWidth = srcSize.getWidth();
		final int srcHeight = srcSize.getHeight();
		final int targetWidth = targetSize.getWidth();
		final int targetHeight = targetSize.getHeight();

		final float widthScale = srcWidth / (float) targetWidth;
		final float heightScale = srcHeight / (float) targetHeight;

		int destWidth;
		int destHeight;
		// FIT_INSIDE matches the relatively wider side to the target and CROP the relatively
		// narrower one; the other side keeps the aspect ratio.
		if (viewScaleType == ViewScaleType.FIT_INSIDE && widthScale >= heightScale ||
			viewScaleType == ViewScaleType.CROP && widthScale < heightScale)
		{
			destWidth = targetWidth;
			destHeight = (int) (srcHeight / widthScale);
		}
		else
		{
			destWidth = (int) (srcWidth / heightScale);
			destHeight = targetHeight;
		}

		float scale = 1;
		// Without stretch the scale changes only when both sides shrink, so images are never
		// enlarged; e.g. 1000x500 into 200x200 FIT_INSIDE gives 200x100 and scale 0.2.
		if ((!stretch && destWidth < srcWidth && destHeight < srcHeight) || stretch && destWidth != srcWidth && destHeight != srcHeight)
		{
			scale = destWidth / (float) srcWidth;
		}

		return scale;
	}
}
