package de.obvitix.mobile.android.spedionapp.ui.gallery;

import android.content.ContextWrapper;
import android.view.ContextMenu;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedPictureAttachment;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

/**
 * One picture of the gallery folder. It is also handed on as the context menu info of its row.
 */
public class GalleryListItem implements Serializable, ContextMenu.ContextMenuInfo {

	private static final long serialVersionUID = -5128371045926305174L;

	private final String name;
	private final String url;
	/**
	 * The date in the file name, else the last modification.
	 */
	private final Date date;
	private boolean selection = false;

	public GalleryListItem(File file) {
		this.name = file.getName();
		this.url = file.getAbsolutePath();
		Date dateFromName = GalleryHelper.getDateFromFileName(name);
		this.date = dateFromName != null ? dateFromName : new Date(file.lastModified());
	}

	public String getName() {
		return name;
	}

	/**
	 * Absolute path of the picture file.
	 */
	public String getUrl() {
		return url;
	}

	public Date getDate() {
		return date;
	}

	public boolean isSelected() {
		return selection;
	}

	public void setSelection(boolean selection) {
		this.selection = selection;
	}

	public SDCardBasedPictureAttachment generatePictureAttachment(ContextWrapper context) {
		return new SDCardBasedPictureAttachment(url, name, false, false);
	}
}
