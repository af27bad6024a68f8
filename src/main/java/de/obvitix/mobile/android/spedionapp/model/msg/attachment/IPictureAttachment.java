package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;

import de.obvitix.mobile.android.spedionapp.util.bitmap.IProgressListener;

/**
 * Attachment holding a picture.
 */
public interface IPictureAttachment extends IAttachment {

	/**
	 * @return null when the data is missing or cannot be decoded
	 */
	Bitmap getBitmap(ContextWrapper context);

	int getExifRotationInDegrees(Context context);

	void rotate(int degrees, ContextWrapper context, IProgressListener progressListener);

	void setBitmap(Bitmap bitmap, ContextWrapper context);
}
