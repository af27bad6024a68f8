package de.obvitix.mobile.android.spedionapp.ui.gallery;

import android.app.Application;
import android.content.ContextWrapper;

import androidx.lifecycle.AndroidViewModel;

import de.obvitix.mobile.android.spedionapp.ui.gallery.Filter.JpegFileFilter;

import java.io.File;
import java.util.ArrayList;

/**
 * The pictures of the gallery folder and the current selection; both outlive a recreation of the
 * gallery screen.
 */
public class GalleryViewModel extends AndroidViewModel {

	private final ArrayList<GalleryListItem> galleryListItemArrayList = new ArrayList<GalleryListItem>();
	private final ArrayList<GalleryListItem> selectedItems = new ArrayList<GalleryListItem>();

	public GalleryViewModel(Application application) {
		super(application);
	}

	/**
	 * The live list the adapter shows.
	 */
	public ArrayList<GalleryListItem> getGalleryListItemArrayList() {
		return galleryListItemArrayList;
	}

	public ArrayList<GalleryListItem> getSelectedItems() {
		return selectedItems;
	}

	/**
	 * Reads the JPEG files of the gallery folder into the list, in place; a selected picture stays
	 * selected.
	 */
	public void reloadPictures() {
		galleryListItemArrayList.clear();
		File[] files = GalleryHelper.getFilesFromGalleryFolder(new ContextWrapper(getApplication()), new JpegFileFilter());
		if (files != null) {
			for (File file : files) {
				GalleryListItem item = new GalleryListItem(file);
				for (GalleryListItem selected : selectedItems) {
					if (selected.getUrl().equals(item.getUrl())) {
						item.setSelection(true);
					}
				}
				galleryListItemArrayList.add(item);
			}
		}
	}
}
