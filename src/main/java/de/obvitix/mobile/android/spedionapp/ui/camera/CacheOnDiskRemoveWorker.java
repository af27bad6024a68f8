package de.obvitix.mobile.android.spedionapp.ui.camera;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.ui.gallery.GalleryActivity;
import de.obvitix.mobile.android.spedionapp.ui.gallery.imageloader.ImageCache;

/**
 * Removes the gallery's cached thumbnails of a picture, so the gallery shows the picture as it is
 * after an edit or rotation.
 */
public class CacheOnDiskRemoveWorker {

	private final String pictureName;
	private final ContextWrapper context;

	public CacheOnDiskRemoveWorker(String pictureName, ContextWrapper context) {
		this.pictureName = pictureName;
		this.context = context;
	}

	public void remove() {
		new ImageCache(context, GalleryActivity.ObvitixPortraitImageCache).deleteFromCache(pictureName, context);
		new ImageCache(context, GalleryActivity.ObvitixLandscapeImageCache).deleteFromCache(pictureName, context);
	}
}
