/*
 * Decodes a picture file in two passes: first only its size, then its pixels subsampled by the
 * power of two that the base class derives from that size and the thumbnail bounds.
 */
package de.obvitix.mobile.android.spedionapp.ui.gallery.imageloader;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Thumbnails of picture files; the data is the file path.
 */
public class SDCardImageFetcher extends ImageFetcher {

	public SDCardImageFetcher(ContextWrapper context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		String path = (String) data;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass fills only the width and height into the options and returns no bitmap, so a
		// large picture is measured without loading it.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight);
		// Must be reset, or the second decode would again return only the bounds.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
