/*
 * Keeps a picture attachment as an image file at `url` on device storage. Bitmaps are written to
 * that file in a format chosen from the file extension and are decoded straight back from the
 * path. Rotation is handled by rewriting the EXIF orientation tag, not the pixels. The
 * bitmap-taking constructors write the image before they call `copyToTempHashFolderAndChangeUrl`.
 * Both view methods open `ImageViewerActivity` through an `ImageViewIntent`. `view` passes
 * `isEditingEnabled`, while `viewWithResult` always allows editing.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.camera.ImageViewIntent;
import de.obvitix.mobile.android.spedionapp.ui.camera.view.ImageViewerActivity;
import de.obvitix.mobile.android.spedionapp.util.bitmap.IProgressListener;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.sensor.ExifHelper;

import java.io.IOException;
import java.io.Serializable;

import org.simpleframework.xml.Root;

@Root(name = "SDCardBasedPictureAttachment", strict = false)
public class SDCardBasedPictureAttachment extends SDCardBasedAttachment implements IPictureAttachment, Serializable {

	/**
	 * JPEG quality on the 0 to 100 scale that `Bitmap.compress` uses; PNG output is lossless and
	 * ignores it.
	 */
	private static final int BITMAP_COMPRESS_QUALITY = 90;
	private static final long serialVersionUID = 3886719936652913976L;
	/**
	 * Passed to the viewer by `view`; it is not transient, so it travels with Java serialization.
	 */
	private boolean isEditingEnabled = false;

	public SDCardBasedPictureAttachment(String url, String name, boolean isEncrypted, boolean isTemp) {
		super(url, name, isEncrypted, isTemp);
		// The match is case-sensitive and anywhere in the string. For example,
		// "/sdcard/Gallery/a.jpg" enables editing, but "/sdcard/gallery/a.jpg" does not.
		if (url.contains("Gallery")) {
			isEditingEnabled = true;
		}
	}

	public SDCardBasedPictureAttachment(Bitmap bmp, String url, String attachmentName,
			ContextWrapper actAndroidContext, boolean isEncryptMode) {
		// Delegates with `isEncrypted` and `isTemp` false, so editing depends only on the
		// "Gallery" check.
		this(url, attachmentName, false, false);
		setBitmap(bmp, actAndroidContext);

		// The bitmap is already written at this point, so the copy sees the finished image file.
		if (isEncryptMode) {
			copyToTempHashFolderAndChangeUrl(false);
		}
	}

	public SDCardBasedPictureAttachment(Bitmap bmp, String url, String attachmentName,
			ContextWrapper actAndroidContext, boolean isEncryptMode, boolean isTemp) {
		this(url, attachmentName, false, isTemp);
		// Unlike the five-argument constructor, this one enables editing for every URL.
		isEditingEnabled = true;
		setBitmap(bmp, actAndroidContext);

		if (isEncryptMode) {
			copyToTempHashFolderAndChangeUrl(false);
		}
	}

	@Override
	public AttachmentViewAction getAttachmentViewAction() {
		return AttachmentViewAction.imageView;
	}

	@Override
	public Bitmap getBitmap(ContextWrapper actAndroidContext) {
		// Decodes the file anew on each call and ignores the context. The pixels are not rotated;
		// orientation exists only in the EXIF tag that `rotate` writes. `BitmapFactory` returns
		// null for an unreadable file.
		return BitmapFactory.decodeFile(url);

	}

	/**
	 * Returns null, after logging, when the file cannot be opened as EXIF data.
	 */
	public ExifInterface getExifData() {
		try {
			return new ExifInterface(url);
		} catch (final Exception e) {
			LogEx.e(e);
		}
		return null;
	}

	@Override
	public int getExifRotationInDegrees(Context actAndroidContext) {
		final ExifInterface exifInterface = getExifData();

		final int currentExifRotation = ExifHelper.getExifRotation(exifInterface);
		return ExifHelper.convertExifRotationToDegrees(currentExifRotation);
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void rotate(int degree, ContextWrapper actAndroidContext, IProgressListener progressListener) {
		// Only a tag write happens, so progress is reported in two fixed steps: 50 and then 100
		// out of 100.
		progressListener.onProgressUpdate(50, 100);
		// The stored value depends only on `degree`, because the current orientation is never
		// read. The new tag replaces the old one rather than adding to it.
		final int exifRotation = ExifHelper.convertDegreesToExifRotation(degree);
		setExifRotation(exifRotation);
		progressListener.onProgressUpdate(100, 100);
	}

	@Override
	public void setBitmap(Bitmap bmp, ContextWrapper actAndroidContext) {
		try {
			Bitmap.CompressFormat compressFormat;
			// The lowercased extension picks the format. "PNG" becomes PNG; null, "", "jpg" or
			// "webp" fall to JPEG.
			String extension = SDCardBasedAttachment.getFileExtensionFromUrl(url);
			if (extension == null) {
				extension = "";
			}
			extension = extension.toLowerCase();

			switch (extension) {
			case "png":
				compressFormat = Bitmap.CompressFormat.PNG;
				break;
			default:
				compressFormat = Bitmap.CompressFormat.JPEG;
				break;
			}
			LogEx.v("saveBitmap: " + url);

			// An `IOException` is only logged, so callers are not told that the save failed.
			FileHelper.saveBitmap(bmp, compressFormat, BITMAP_COMPRESS_QUALITY, getFile());
		} catch (final IOException e) {
			LogEx.e(e);
		}
	}

	public void setExifData(String key, String value) {
		try {
			// Each call opens, changes and saves the file's metadata; any failure is logged and
			// dropped.
			final ExifInterface exifInterface = new ExifInterface(url);
			exifInterface.setAttribute(key, value);
			exifInterface.saveAttributes();
		} catch (final Exception e) {
			LogEx.e(e);
		}
	}

	public void setExifRotation(int exifRotation) {
		// The tag is stored as a decimal string; for example, 6 becomes "6".
		setExifData(ExifInterface.TAG_ORIENTATION, exifRotation + "");
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public void view(AbstractDataServiceClient dataServiceClient, boolean isEncrypted) {
		// The editing flag comes from `isEditingEnabled`, and the activity starts only when a
		// client is present.
		final ImageViewIntent intent = new ImageViewIntent(this, isEditingEnabled, false);
		intent.setClass(dataServiceClient, ImageViewerActivity.class);
		if (dataServiceClient != null) {
			dataServiceClient.startActivity(intent);
		}
	}

	public void viewWithResult(Activity act, int requestCode) {
		// Always allows editing. The result comes back to `act`'s `onActivityResult` with
		// `requestCode`.
		final ImageViewIntent intent = new ImageViewIntent(this, true, false);
		intent.setClass(act, ImageViewerActivity.class);
		act.startActivityForResult(intent, requestCode);
	}

}
