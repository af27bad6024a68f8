/*
 * Turns text into barcode bitmaps with ZXing and turns scan results into text attachments.
 * createBarcodeBitmap encodes the text into a bit matrix and paints it pixel by pixel, while
 * createQRCodeBitmap fixes the format to QR and the size to 500 square. The intent helpers read
 * the scan format and contents from the extras named by the two public constants, and the
 * attachment helper obtains them through IntentIntegrator.
 */
package de.obvitix.mobile.android.spedionapp.util.barcode;

import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.TextAttachment;

import java.io.UnsupportedEncodingException;

public class BarcodeHelper {

  public static final String EXTRA_SCAN_FORMAT = "SCAN_RESULT_FORMAT";
  public static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";
  private static final int QRCODE_SIZE = 500;

  public static Bitmap createBarcodeBitmap(String code, BarcodeFormat type,
      int pixelWidth, int pixelHeight) throws WriterException,
      UnsupportedEncodingException {

    BitMatrix result;
    // The UTF-8 round trip is why this method declares UnsupportedEncodingException. The requested
    // size is passed to the writer, but the bitmap below takes the matrix's own dimensions.
    result = new MultiFormatWriter().encode(
        new String(code.getBytes("UTF-8"), "UTF-8"), type, pixelWidth,
        pixelHeight);

    int h = result.getHeight();
    int w = result.getWidth();

    // RGB_565 has no alpha channel, which is enough for pure black and white; a 500 by 500 QR
    // matrix means 250,000 setPixel calls.
    Bitmap bmpNew = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
    for (int x = 0; x < w; x++) {
      for (int y = 0; y < h; y++) {
        boolean bit = result.get(x, y);
        bmpNew.setPixel(x, y, bit ? Color.BLACK : Color.WHITE);
      }
    }
    return bmpNew;
  }

  public static Bitmap createQRCodeBitmap(String content) throws WriterException,
      UnsupportedEncodingException {
    return createBarcodeBitmap(content, BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE);
  }

  public static TextAttachment createTextAttachment(Intent intent, ContextWrapper contextWrapper) {
    // The file name is built from the scan's format name, so a format of QR_CODE gives
    // Barcode_QR_CODE.txt, and the scanned contents become the text.
    IntentResult scanResult = IntentIntegrator.getBarcodeScanResult(intent);

    return new TextAttachment("Barcode_" + scanResult.getFormatName() + ".txt", scanResult.getContents(),
        contextWrapper);
  }

  public static TextAttachment createTextAttachment(IntentResult scanResult, ContextWrapper contextWrapper) {

    // Same result as the intent variant, for a scan result the caller has already parsed.
    return new TextAttachment("Barcode_" + scanResult.getFormatName() + ".txt", scanResult.getContents(),
        contextWrapper);
  }


  public static String getBarcodeFormat(Intent intent) {
    // As with getStringExtra, this gives null when the intent has no such extra.
    return intent.getStringExtra(EXTRA_SCAN_FORMAT);
  }


  public static String getBarcodeText(Intent intent) {
    return intent.getStringExtra(EXTRA_SCAN_RESULT);
  }
}
