package de.obvitix.mobile.android.spedionapp.ui.camera;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IPictureAttachment;

/**
 * What PictureSaver saves: the picture and the quarter turns to rotate it by.
 */
public class PictureSaverData {

	private final IPictureAttachment picAttachment;
	private final ContextWrapper context;
	/**
	 * Clockwise quarter turns, e.g. 3 for 270 degrees.
	 */
	public int nrOfRotations = 0;

	public PictureSaverData(IPictureAttachment picAttachment, ContextWrapper context) {
		this.picAttachment = picAttachment;
		this.context = context;
	}

	public IPictureAttachment getPicAttachment() {
		return picAttachment;
	}

	public ContextWrapper getContext() {
		return context;
	}
}
