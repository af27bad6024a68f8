/*
 * Carries the pictures chosen in the gallery as a serializable result and turns them into the two
 * forms callers use: picture attachments, each made by the item itself, and file URIs built from
 * each item's absolute path. Both conversions keep the order of the items, and an empty list gives
 * an empty list or array.
 */
package de.obvitix.mobile.android.spedionapp.ui.gallery;

import android.content.ContextWrapper;
import android.net.Uri;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IPictureAttachment;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures chosen in the gallery's multi-selection mode (result extra EXTRA_SELECTED_ITEMS).
 */
public class GalleryListResult implements Serializable {

	private static final long serialVersionUID = 7183962214585203418L;

	private final ArrayList<GalleryListItem> items;

	public GalleryListResult(ArrayList<GalleryListItem> items) {
		// The list is kept as given, not copied, so later changes to it by the caller show up in
		// this result.
		this.items = items;
	}

	public ArrayList<GalleryListItem> getItems() {
		return items;
	}

	public List<IPictureAttachment> getPictureAttachments(ContextWrapper context) {
		List<IPictureAttachment> result = new ArrayList<IPictureAttachment>();
		for (GalleryListItem item : items) {
			result.add(item.generatePictureAttachment(context));
		}
		return result;
	}

	/**
	 * File URIs of the pictures, e.g. for a web page's file upload.
	 */
	public Uri[] getPicturesURIs() {
		// Index i of the array is item i; Uri.fromFile builds a file URI from the stored absolute
		// path.
		Uri[] result = new Uri[items.size()];
		for (int i = 0; i < items.size(); i++) {
			result[i] = Uri.fromFile(new File(items.get(i).getUrl()));
		}
		return result;
	}
}
