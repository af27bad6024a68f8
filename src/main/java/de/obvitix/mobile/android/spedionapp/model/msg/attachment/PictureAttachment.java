/*
 * Stores a picture attachment as encoded image bytes through the inherited getData/setData
 * storage, decoding to a Bitmap on demand and re-encoding any Bitmap it is given as JPEG. EXIF
 * access writes the current bytes to a temporary file in the "pic" folder, because ExifInterface
 * is opened from a file path here; the file is deleted afterwards. rotate prefers updating the
 * EXIF orientation of jpg/jpeg-named pictures and falls back to rotating pixels. changeSize reads
 * the EXIF data before re-encoding and writes it back afterwards.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.metadata.MetaData;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.camera.ImageViewIntent;
import de.obvitix.mobile.android.spedionapp.ui.camera.view.ImageViewerActivity;
import de.obvitix.mobile.android.spedionapp.util.bitmap.BitmapHelper;
import de.obvitix.mobile.android.spedionapp.util.bitmap.IProgressListener;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.sensor.ExifHelper;
import de.obvitix.mobile.base.utils.file.FileReader;

import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.File;
import java.io.FileOutputStream;

public class PictureAttachment extends SQLLiteDBBufferdAttachment implements IPictureAttachment {

	/**
	 * Only these tags are carried over by setExifData; any other tag in the source EXIF data is
	 * not copied onto the stored picture.
	 */
	private static final String[] EXIF_ATTRIBUTES = { ExifInterface.TAG_EXIF_VERSION, 	ExifInterface.TAG_DATETIME, ExifInterface.TAG_FLASH,
			ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_GPS_DATESTAMP, ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
			ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_PROCESSING_METHOD, ExifInterface.TAG_MAKE,
			ExifInterface.TAG_MODEL, ExifInterface.TAG_WHITE_BALANCE, ExifInterface.TAG_F_NUMBER,
			ExifInterface.TAG_EXPOSURE_TIME, ExifInterface.TAG_ISO, ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
			ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_DATETIME_ORIGINAL };

	private static final long serialVersionUID = -4773734735075297074L;

	/**
	 * The Bitmap is JPEG-encoded by setBitmap before it is stored, whatever extension the name
	 * has.
	 */
	public PictureAttachment(Bitmap bitmap, String name, ContextWrapper context) {
		this.name = name;
		setBitmap(bitmap, context);
	}

	public PictureAttachment(byte[] data, String name, ContextWrapper context) {
		setData(data, context);
		this.name = name;
	}
        
        /**
         * Same as the byte-array constructor, but also attaches the given metadata.
         */
        public PictureAttachment(byte[] data, String name, ContextWrapper context, MetaData metaData) {
            setData(data, context);
            this.name = name;
            setMetaData(metaData);
        }

	@Override
	public AttachmentViewAction getAttachmentViewAction() {
		return AttachmentViewAction.imageView;
	}

	/**
	 * Returns null when no bytes are stored; BitmapFactory also returns null for bytes it cannot
	 * decode.
	 */
	@Override
	public Bitmap getBitmap(ContextWrapper context) {
		Bitmap bmpRet = null;
		byte[] data = getData(context);
		if (data != null) {
			bmpRet = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		return bmpRet;
	}

	/**
	 * Returns null if writing, parsing or anything else throws, since the exception is only
	 * logged. The temporary file is named after the attachment, and an empty file is written when
	 * no bytes are stored.
	 */
	public ExifInterface getExifData(Context context) {
		ExifInterface exifInterface = null;
		try {
			File outFile = FileHelper.getFileOnSDinObvitixFolder("pic", getName());
			try (FileOutputStream fos = SentryFileOutputStream.Factory.create(new FileOutputStream(outFile), outFile)) {
				byte[] bytes = getData(context);
				if (bytes != null) {
					fos.write(bytes);
				}
			}
			// ExifInterface reads the tags when it is constructed, so the temporary file can be
			// deleted right after.
			exifInterface = new ExifInterface(outFile.getAbsolutePath());
			outFile.delete();
			LogEx.v("Exif Data Read was successfull");
			System.gc();
		} catch (Exception e) {
			LogEx.e("Error at getExifData", e);

		}
		return exifInterface;
	}

	@Override
	public int getExifRotationInDegrees(Context c) {
		ExifInterface exifData = getExifData(c);
		return ExifHelper.convertExifRotationToDegrees(ExifHelper.getExifRotation(exifData));
	}

	/**
	 * The EXIF route changes only the orientation tag and leaves the pixels as they are. It is
	 * taken only when EXIF data could be read.
	 */
	@Override
	public void rotate(int degrees, ContextWrapper context, IProgressListener progressListener) {

		// The check is case-sensitive and needs no dot: "photo.jpg" qualifies, while "photo.JPG"
		// goes the pixel-rotation route.
		boolean exifRotationPossible = (getName().endsWith("jpg") || getName().endsWith("jpeg"));

		if (exifRotationPossible) {
			// Im JPG Format kann die Rotation im Header aktualisiert werden
			ExifInterface exifData = getExifData(context);
			if (exifData != null) {
				ExifHelper.setExifRotation(exifData, degrees);
				setExifData(context, exifData);
				LogEx.v("Rotate via Exif");
				return;
			}
		}

		// Pixel rotation re-encodes the picture as JPEG through setBitmap.
		Bitmap bitmap = getBitmap(context);
		setBitmap(BitmapHelper.getRotatedBitmap(bitmap, degrees), context);

		LogEx.v("Rotate via Bytes");

	}

	@Override
	public void setBitmap(Bitmap bitmap, ContextWrapper context) {
		byte[] bitmapBytes = BitmapHelper.getJpeg(bitmap);
		setData(bitmapBytes, context);
	}

	/**
	 * Round-trips the stored bytes through a temporary file. The listed tags are copied from
	 * newExifData onto the file's own EXIF data, saved into the file, and the rewritten file is
	 * read back into storage.
	 */
	public void setExifData(ContextWrapper context, ExifInterface newExifData) {

		if (newExifData == null) {
			LogEx.e("Error at setExifData: newExifData is null");
			return;
		}

		try {
			File outFile = FileHelper.getFileOnSDinObvitixFolder("pic", getName());
			try (FileOutputStream fos = SentryFileOutputStream.Factory.create(new FileOutputStream(outFile), outFile)) {
				fos.write(getData(context));
			}
			ExifInterface oldExifData = new ExifInterface(outFile.getAbsolutePath());

			for (String tag : EXIF_ATTRIBUTES) {
				copyExifValue(newExifData, oldExifData, tag);
			}

			// saveAttributes rewrites the file on disk, so it must run before the bytes are read
			// back.
			oldExifData.saveAttributes();
			setData(FileReader.getBytesFromFile(outFile), context);
			outFile.delete();
			LogEx.v("Exif Data SET was successfull");
		} catch (Exception e) {
			LogEx.e("Error at getExifData", e);

		}

	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public void view(AbstractDataServiceClient activity, boolean isDashboard) {
		activity.startActivity(ImageViewerActivity.class, new ImageViewIntent(this, false, false));
	}

	/**
	 * Tags that are missing in the source are skipped, so the target keeps its own value for them
	 * instead of having it cleared.
	 */
	private void copyExifValue(ExifInterface newExifData, ExifInterface oldExifData, String tag) {
		if (newExifData.getAttribute(tag) != null) {
			LogEx.v("Set Exif Attribute: " + tag + " to " + newExifData.getAttribute(tag));
			oldExifData.setAttribute(tag, newExifData.getAttribute(tag));
		}else{
		  LogEx.v("Set Exif Attribute: " + tag + " not found.");
		}
	}

	/**
	 * The EXIF data is captured before the bitmap is re-encoded and applied again afterwards, so
	 * the listed tags, orientation included, survive the resize.
	 */
	public void changeSize(long pictureConvertSizeMegaPixel, ContextWrapper context) {
		ExifInterface exifData = getExifData(context);
		
		Bitmap oldBitmap = getBitmap(context);
		
		// ratio of the target pixel count to the current pixel count
		float factor=(float) pictureConvertSizeMegaPixel/(oldBitmap.getWidth()*oldBitmap.getHeight());
	
		// Example: a target of 2,000,000 with a 4000x3000 picture gives factor 2,000,000 /
		// 12,000,000 ≈ 0.167.
		Bitmap newbmp = BitmapHelper.getResizedBitmap(oldBitmap, factor);
		setBitmap(newbmp, context);
		setExifData(context, exifData);

	}
}
