/*
 * Builds memory-cache keys from an image URI plus a target size, and lists, fetches or removes
 * cache entries whose keys start with a given prefix.
 */
package com.nostra13.universalimageloader.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class MemoryCacheUtils
{
	private static final String KEY_SEPARATOR = "_";

	private static final String SIZE_SEPARATOR = "x";

	private MemoryCacheUtils()
	{
	}


	/**
	 * The key format is uri_widthxheight, e.g. "a.png" at 100x200 gives "a.png_100x200".
	 */
	public static String generateKey(String imageUri, ImageSize targetSize)
	{
		return new StringBuilder(imageUri)
				.append(KEY_SEPARATOR)
				.append(targetSize.getWidth())
				.append(SIZE_SEPARATOR)
				.append(targetSize.getHeight())
				.toString();
	}


	public static Comparator<String> createKeyPrefixComparator()
	{
		return new Comparator<String>()
		{
			@Override
			public int compare(String lhs, String rhs)
			{
				// Compares only the text before the last underscore, so two sizes of one URI
				// compare equal; a key with no underscore makes substring throw.
				String left = lhs.substring(0, lhs.lastIndexOf("_"));
				String right = rhs.substring(0, rhs.lastIndexOf("_"));
				return left.compareTo(right);
			}
		};
	}

	public static List<Bitmap> getBitmapsByPrefix(String prefix, MemoryCache cache)
	{
		ArrayList<Bitmap> list = new ArrayList<>();
		for (String key : cache.keys())
		{
			if (key.startsWith(prefix)) list.add(cache.get(key));
		}
		return list;
	}

	public static List<String> getKeysByPrefix(String prefix, MemoryCache cache)
	{
		ArrayList<String> list = new ArrayList<>();
		for (String key : cache.keys())
		{
			if (key.startsWith(prefix)) list.add(key);
		}
		return list;
	}

	public static void removeByPrefix(String prefix, MemoryCache cache)
	{
		// Matching keys are collected first and removed in a second loop, so the cache is not
		// changed while its keys are being iterated.
		ArrayList<String> list = new ArrayList<>();
		for (String key : cache.keys())
		{
			if (key.startsWith(prefix))
			{
				list.add(key);
			}
		}
		for (String key : list)
		{
			cache.remove(key);
		}
	}
}
