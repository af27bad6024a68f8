package de.obvitix.mobile.android.spedionapp.ui.camera;

import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IPictureAttachment;

/**
 * Result of a picture screen: the starting intent's extras plus the picture under
 * IntentExtras.PICTURE.
 */
public class PictureResultIntent extends Intent {

	public PictureResultIntent(Intent intent) {
		super(intent);
	}

	public void setPictureAttachment(IPictureAttachment pictureAttachment) {
		putExtra(IntentExtras.PICTURE, pictureAttachment);
	}
}
