package de.obvitix.mobile.android.spedionapp.ui.gallery;

/**
 * Told when a picture is selected or deselected in the multi-selection mode.
 */
public interface IGallerySelectionEventListener {

	void onItemSelection(boolean selected, GalleryListItem galleryListItem);
}
