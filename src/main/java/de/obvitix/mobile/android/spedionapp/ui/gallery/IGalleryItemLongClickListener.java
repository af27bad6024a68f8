package de.obvitix.mobile.android.spedionapp.ui.gallery;

/**
 * Actions on a gallery picture: opening it, and deleting it from its context menu.
 */
public interface IGalleryItemLongClickListener {

	void showGalleryItem(GalleryListItem item);

	void deleteGalleryItem(GalleryListItem item);
}
