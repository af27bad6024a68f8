package de.obvitix.mobile.android.spedionapp.ui.gallery.imageloader;

import android.content.ContextWrapper;
import android.graphics.Bitmap;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.PictureAttachment;

/**
 * Thumbnails of picture attachments kept in the app's database; the data is the attachment.
 */
public class PictureAttachmentImageFetcher extends ImageFetcher {

	public PictureAttachmentImageFetcher(ContextWrapper context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
	}

	/**
	 * Scaled down, keeping the aspect ratio, until it fits the thumbnail size.
	 */
	@Override
	protected Bitmap processBitmap(Object data) {
		Bitmap bitmap = ((PictureAttachment) data).getBitmap(context);
		if (bitmap == null || imageWidth <= 0 || imageHeight <= 0 || (bitmap.getWidth() <= imageWidth && bitmap.getHeight() <= imageHeight)) {
			return bitmap;
		}
		float scale = Math.min((float) imageWidth / bitmap.getWidth(), (float) imageHeight / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
