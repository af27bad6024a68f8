package de.obvitix.mobile.android.spedionapp.util.bitmap;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IPictureAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedPictureAttachment;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Methoden zur Erzeugung von Bitmaps aus verschiedenen Eingangsdaten
 */
public class BitmapHelper
{
	public final static int FULL_WIDTH = -1;
	public final static int FULL_HIGHT = -1;

	/**
	 * Scales by the same factor on both axes, so the aspect ratio is kept. The source bitmap is
	 * left untouched and stays owned by the caller.
	 */
	public static Bitmap getResizedBitmapWithoutRecycling(Bitmap bm, float resizeFactor)
	{
		int width = bm.getWidth();
		int height = bm.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(resizeFactor, resizeFactor);
		// 6. create the new bitmap
		Bitmap bitmapDuplicate = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		return resizedBitmap;
	}

	public static Bitmap getResizedBitmap(Bitmap bm, float resizeFactor)
	{
		Bitmap resizedBitmap = getResizedBitmapWithoutRecycling(bm, resizeFactor);

		// createBitmap can hand back the source itself, for example at scale 1. Recycling it in
		// that case would destroy the returned bitmap.
		if (!bm.isRecycled() && bm != resizedBitmap)
		{
			// dispose the not more used bitmap
			bm.recycle();
			// Every variant that recycles its input returns a new object, so callers must use the
			// return value and never the passed bitmap.
			System.gc();
		}
		return resizedBitmap;
	}

	/**
	 * Returns a bitmap scaled, keeping the aspect ratio, so that it fits the provided size; smaller images are enlarged.
	 */
	public static Bitmap getResizedBitmapWithEnlarge(Bitmap bm, int newWidth, int newHeight)
	{

		int width = bm.getWidth();
		int height = bm.getHeight();

		// Takes the larger ratio so both sides fit. For example, 200x100 into 800x800 gives
		// max(0.125, 0.25) = 0.25, so the scale is 4 and the result is 800x400.
		float resizeFactor = Math.max((float) height / newHeight, (float) width / newWidth);

		// create a matrix for the manipulation

		Matrix matrix = new Matrix();
		float scale = 1 / resizeFactor;
		matrix.postScale(scale, scale);
		// 6. create the new bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		if (!bm.isRecycled() && bm != resizedBitmap)
		{
			// dispose the not more used bitmap
			bm.recycle();
			System.gc();
		}
		return resizedBitmap;
	}

	/**
	 * Returns a bitmap scaled down, keeping the aspect ratio, so that it fits the provided size.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight)
	{

		int width = bm.getWidth();
		int height = bm.getHeight();
		float resizeFactor = 1;

		// Images already inside the box keep factor 1. For example, 2000x1000 into 800x800 gives
		// max(1.25, 2.5) = 2.5, so the scale is 0.4 and the result is 800x400.
		if (height > newHeight || width > newWidth)
		{
			resizeFactor = Math.max((float) height / newHeight, (float) width / newWidth);
		}

		// create a matrix for the manipulation

		Matrix matrix = new Matrix();
		float scale = 1 / resizeFactor;
		matrix.postScale(scale, scale);
		// 6. create the new bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		if (!bm.isRecycled() && bm != resizedBitmap)
		{
			// dispose the not more used bitmap
			bm.recycle();
			System.gc();
		}
		return resizedBitmap;
	}

	/**
	 * Returns the section of the bitmap given by the provided position and size.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int x, int y, int width, int height)
	{
		// The rectangle must lie inside bm, or createBitmap throws IllegalArgumentException.
		Bitmap resized = Bitmap.createBitmap(bm, x, y, width, height);
		if (!bm.isRecycled() && bm != resized)
		{
			// dispose the not more used bitmap
			bm.recycle();
			System.gc();
		}
		return resized;
	}

	/**
	 * Returns a bitmap rotated around its center by the provided degrees.
	 */
	public static Bitmap getRotatedBitmap(Bitmap bm, int rotate)
	{
		LogEx.v("rotateBitmap: " + rotate);
		int width = bm.getWidth();
		int height = bm.getHeight();

		// create a matrix for the manipulation

		Matrix matrix = new Matrix();

		// Integer division puts the pivot on the lower pixel for odd sizes. The result takes the
		// rotated bounds, so 90 degrees swaps width and height.
		matrix.postRotate(rotate, width / 2, height / 2);

		// 6. create the new bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		if (!bm.isRecycled() && bm != resizedBitmap)
		{
			// dispose the not more used bitmap
			bm.recycle();
			System.gc();
		}
		return resizedBitmap;
	}

	/**
	 * options must already hold outWidth/outHeight from a bounds-only decode. For example,
	 * 4000x3000 with a request of 1000x1000 gives a height ratio of 3 and a width ratio of 4, so 3
	 * is returned.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth)
		{

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	public static Bitmap drawableToBitmap(Drawable drawable)
	{
		// Returns the drawable's own bitmap rather than a copy, so recycling the result also
		// affects the drawable.
		if (drawable instanceof BitmapDrawable)
		{
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if (bitmapDrawable.getBitmap() != null)
			{
				return bitmapDrawable.getBitmap();
			}
		}

		Bitmap bitmap;
		// Drawables such as plain colours report no intrinsic size. The 1x1 bitmap then still
		// receives their colour.
		if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
		{
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap
			// will be created of 1x1
			// pixel
		} else
		{
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(bitmap);
		// The bounds must match the canvas, or the drawable would paint only part of it, or none.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static byte[] getJpeg(Bitmap bitmap)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG quality on the 0 to 100 scale.
		int quality = 92;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		return baos.toByteArray();
	}

	@SuppressWarnings("unused")
	public static byte[] getPng(Bitmap bitmap)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 92;
		// PNG is lossless, so the quality value is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
		return baos.toByteArray();
	}

	public static Bitmap decodeSampledBitmap(SDCardBasedPictureAttachment pictureAttachment, int reqWidth, int reqHeight, ContextWrapper wrapper)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Sampling is skipped only when both sizes are FULL_WIDTH/FULL_HIGHT. In that case the
		// image is decoded at full size.
		if (reqWidth != FULL_WIDTH || reqHeight != FULL_HIGHT)
		{
			// test, if picture is to big
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, no pixels are allocated; only outWidth/outHeight are
			// filled in.
			InputStream boundsStream = pictureAttachment.getDataStream(wrapper);
			try
			{
				BitmapFactory.decodeStream(boundsStream, null, options);
			} finally
			{
				closeQuietly(boundsStream);
			}

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
		}
		// The bounds pass consumed the first stream, so a fresh stream is requested. The result is
		// null if the data cannot be decoded.
		InputStream dataStream = pictureAttachment.getDataStream(wrapper);
		Bitmap bitmap;
		try
		{
			bitmap = BitmapFactory.decodeStream(dataStream, null, options);
		} finally
		{
			closeQuietly(dataStream);
		}
		return bitmap;
	}

	private static void closeQuietly(InputStream stream)
	{
		if (stream != null)
		{
			try
			{
				stream.close();
			} catch (IOException e)
			{
				// nothing more can be done here
			}
		}
	}

	/**
	 *
	 * @param pictureAttachment
	 *            Bild
	 * @param width
	 *            Ausgabebreite
	 * @param height
	 *            Ausgabehoehe
	 * @return Bitmap oder null
	 */
	public static Bitmap getBitmapFromPicture(IPictureAttachment pictureAttachment, ContextWrapper wrapper, int width, int height)
	{
		// Stays null for a null attachment, missing data or undecodable data.
		Bitmap bitmap = null;
		if (pictureAttachment != null)
		{
			if (pictureAttachment instanceof SDCardBasedPictureAttachment)
			{
				LogEx.v("Get PictureData From Stream");
				bitmap = decodeSampledBitmap((SDCardBasedPictureAttachment) pictureAttachment, width, height, wrapper);
			} else
			{
				LogEx.v("Get PictureData From Byte[]");
				byte[] pictureData = pictureAttachment.getData(wrapper);
				if (pictureData != null)
					bitmap = decodeSampledBitmap(pictureData, width, height);
			}
		}
		return bitmap;
	}

	public static Bitmap decodeSampledBitmap(byte[] picture, int reqWidth, int reqHeight)
	{
		// try to avoid out of memory by reading down sampled bitmap
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (reqWidth != FULL_WIDTH || reqHeight != FULL_HIGHT)
		{
			// test, if picture is to big
			options.inJustDecodeBounds = true;

			// Only reads the size here; the second call below does the actual decode.
			BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length, options);

		return bitmap;
	}

}
