package de.obvitix.mobile.android.spedionapp.ui.gallery.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Thumbnails by key (e.g. the picture path), in memory and in a folder of the app's cache
 * directory named after the cache. The memory part is shared by all caches of the same name.
 */
public class ImageCache {

	private static final int MEMORY_CACHE_SIZE_KB = 8 * 1024;
	private static final Map<String, LruCache<String, Bitmap>> memoryCaches = new HashMap<String, LruCache<String, Bitmap>>();

	private final LruCache<String, Bitmap> memoryCache;
	private final File diskCacheDir;

	public ImageCache(Context context, String uniqueName) {
		synchronized (memoryCaches) {
			LruCache<String, Bitmap> cache = memoryCaches.get(uniqueName);
			if (cache == null) {
				cache = new LruCache<String, Bitmap>(MEMORY_CACHE_SIZE_KB) {
					@Override
					protected int sizeOf(String key, Bitmap bitmap) {
						return bitmap.getByteCount() / 1024;
					}
				};
				memoryCaches.put(uniqueName, cache);
			}
			memoryCache = cache;
		}
		diskCacheDir = new File(context.getCacheDir(), uniqueName);
		if (!diskCacheDir.exists() && !diskCacheDir.mkdirs()) {
			LogEx.w("ImageCache: folder could not be created: " + diskCacheDir); //$NON-NLS-1$
		}
	}

	private File getDiskFile(String key) {
		return new File(diskCacheDir, key.replaceAll("[^A-Za-z0-9._-]", "_"));
	}

	/**
	 * Null when the key is in neither cache.
	 */
	public Bitmap getBitmap(String key) {
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap == null) {
			File file = getDiskFile(key);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bitmap != null) {
					memoryCache.put(key, bitmap);
				}
			}
		}
		return bitmap;
	}

	public void addBitmap(String key, Bitmap bitmap) {
		memoryCache.put(key, bitmap);
		try (OutputStream out = new FileOutputStream(getDiskFile(key))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		} catch (IOException e) {
			LogEx.w("ImageCache: thumbnail could not be stored: " + key, e); //$NON-NLS-1$
		}
	}

	/**
	 * Drops every thumbnail whose key ends with the file name, e.g. after the picture was edited
	 * or deleted.
	 */
	public void deleteFromCache(String name, Context context) {
		for (String key : memoryCache.snapshot().keySet()) {
			if (key.endsWith(name)) {
				memoryCache.remove(key);
			}
		}
		String diskName = name.replaceAll("[^A-Za-z0-9._-]", "_");
		File[] files = diskCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(diskName) && !file.delete()) {
					LogEx.w("ImageCache: could not delete " + file); //$NON-NLS-1$
				}
			}
		}
	}

	public void clearCaches() {
		memoryCache.evictAll();
		File[] files = diskCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
