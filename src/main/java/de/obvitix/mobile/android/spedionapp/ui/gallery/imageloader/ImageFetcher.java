package de.obvitix.mobile.android.spedionapp.ui.gallery.imageloader;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.widget.ImageView;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads thumbnails of at most the given width and height into image views, off the UI thread.
 * With an image cache set, thumbnails are taken from and put into it. A recycled view only gets
 * the picture it was last asked to show.
 */
public abstract class ImageFetcher {

	private static final ExecutorService executor = Executors.newFixedThreadPool(2);

	protected final ContextWrapper context;
	protected final int imageWidth;
	protected final int imageHeight;
	private ImageCache imageCache;

	protected ImageFetcher(ContextWrapper context, int imageWidth, int imageHeight) {
		this.context = context;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}

	public ImageCache getImageCache() {
		return imageCache;
	}

	public void setImageCache(ImageCache imageCache) {
		this.imageCache = imageCache;
	}

	/**
	 * The cache key of the picture.
	 */
	protected String getKey(Object data) {
		return String.valueOf(data);
	}

	/**
	 * The thumbnail of the picture; null when it can't be read. Runs on a worker thread.
	 */
	protected abstract Bitmap processBitmap(Object data);

	public void loadImage(Object data, ImageView imageView) {
		if (data == null) {
			return;
		}
		final String key = getKey(data);
		imageView.setTag(key);
		Bitmap cached = imageCache != null ? imageCache.getBitmap(key) : null;
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageDrawable(null);
		executor.execute(() -> {
			Bitmap bitmap = null;
			try {
				bitmap = processBitmap(data);
			} catch (Exception e) {
				LogEx.e("Thumbnail could not be loaded: " + key, e); //$NON-NLS-1$
			}
			if (bitmap != null) {
				if (imageCache != null) {
					imageCache.addBitmap(key, bitmap);
				}
				final Bitmap result = bitmap;
				imageView.post(() -> {
					if (key.equals(imageView.getTag())) {
						imageView.setImageBitmap(result);
					}
				});
			}
		});
	}

	/**
	 * The largest power of two that keeps the picture at least as big as the thumbnail, e.g. 4 for
	 * a 4000x3000 picture and a 800x600 thumbnail.
	 */
	protected int calculateInSampleSize(int width, int height) {
		int inSampleSize = 1;
		if (imageWidth > 0 && imageHeight > 0) {
			while (width / (inSampleSize * 2) >= imageWidth && height / (inSampleSize * 2) >= imageHeight) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
