/*
 * Holds one listed scan file: its name, size in bytes, modification time, path and a selection
 * flag. The adapter's checkboxes change the flag, and the activity reads it for counting, saving
 * state and building the result.
 */
package de.obvitix.mobile.android.spedionapp.ui.scan;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedPdfAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedPictureAttachment;

import java.io.File;
import java.util.Date;

public class ScannedFile {
	private String name;
	private Long size;
	private Date creationTime;
	/**
	 * A boxed Boolean that the constructor sets to false, so isSelected never unboxes null.
	 */
	private Boolean selected;
	private String path;

	public ScannedFile(String name, Date creationTime, Long size, String path) {
		super();
		this.name = name;
		this.size = size;
		this.creationTime = creationTime;
		selected = false;
		this.path = path;
	}

	/**
	 * Picks the attachment type by case-insensitive suffix, with pdf checked first. Any other
	 * suffix returns null.
	 */
	public SDCardBasedAttachment getAsAttachment() {
		if (getName().toLowerCase().endsWith("pdf"))
			return new SDCardBasedPdfAttachment(getPath(), getName(), true, true);

		if (getName().toLowerCase().endsWith("jpg"))
			return new SDCardBasedPictureAttachment(getPath(), getName(), true, true);

		return null;
	}

	public Date getCreationTime() {
		return creationTime;
	}

	public File getFile() {
		return new File(getPath());
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public Long getSize() {
		return size;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setCreationTime(Date creationTime) {
		this.creationTime = creationTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSize(Long size) {
		this.size = size;
	}
}
