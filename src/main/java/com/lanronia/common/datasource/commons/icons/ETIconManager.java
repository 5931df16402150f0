package com.lanronia.common.datasource.commons.icons;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * The shared, reference-counted image cache. Every call to getSharedCachedImage counts one
 * acquisition of the image it returns, and unregisterImages releases one per list entry; an image
 * is disposed when its last acquisition is released. The icon art is not available, so every
 * image is a blank (transparent) 16x16 placeholder.
 */
public final class ETIconManager
{
	/**
	 * Images are SIZE x SIZE pixels, so every placeholder is 16x16.
	 */
	private static final int SIZE = 16;

	/** Cached images by key (the constant name for an ETSharedImageEnum). */
	private static final Map<String, Image> images = new HashMap<String, Image>();

	/** Number of unreleased acquisitions of each cached image. */
	private static final Map<Image, Integer> counts = new IdentityHashMap<Image, Integer>();

	private ETIconManager()
	{
	}

	/**
	 * Returns the shared image for the given constant, or null (no image) for null.
	 */
	public static Image getSharedCachedImage(ETSharedImageEnum type)
	{
		if (type == null)
		{
			return null;
		}
		return getSharedCachedImage(type.name());
	}

	/**
	 * Returns the shared image for the given key, or null (no image) for a null or empty key.
	 */
	public static Image getSharedCachedImage(String key)
	{
		if (key == null || key.length() == 0)
		{
			return null;
		}
		Image image = images.get(key);
		if (image == null)
		{
			image = createPlaceholder();
			images.put(key, image);
			counts.put(image, Integer.valueOf(0));
		}
		// Counts this call as one acquisition. A new image starts at 0, so its first caller brings
		// it to 1.
		counts.put(image, Integer.valueOf(counts.get(image).intValue() + 1));
		return image;
	}

	/**
	 * Releases one acquisition for each entry of the list. Null entries and images this cache
	 * does not hold are skipped.
	 */
	public static void unregisterImages(List<Image> imageList)
	{
		for (Image image : imageList)
		{
			// The identity map matches only the very Image objects this cache handed out, never an
			// equal copy.
			Integer count = (image == null) ? null : counts.get(image);
			if (count == null)
			{
				continue;
			}
			if (count.intValue() > 1)
			{
				counts.put(image, Integer.valueOf(count.intValue() - 1));
			}
			else
			{
				counts.remove(image);
				// Drops the key that maps to this image, so a later request for that key creates a
				// new placeholder instead of returning a disposed one.
				images.values().remove(image);
				image.dispose();
			}
		}
	}

	private static Image createPlaceholder()
	{
		ImageData data = new ImageData(SIZE, SIZE, 1, new PaletteData(new RGB[] { new RGB(255, 255, 255), new RGB(0, 0, 0) }));
		// Palette index 0 is transparent, and fresh ImageData pixels are all 0, so the whole image
		// shows nothing.
		data.transparentPixel = 0;
		return new Image(Display.getDefault(), data);
	}
}
