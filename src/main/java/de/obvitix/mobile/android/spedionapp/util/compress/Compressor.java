/*
 * GZIP-compresses a byte array in memory and returns the compressed bytes, or null after logging
 * when an IOException occurs.
 */
package de.obvitix.mobile.android.spedionapp.util.compress;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class Compressor {

    public static byte[] compressBytesGZip(byte[] bytesToCompress) {
        GZIPOutputStream gzipOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream =
                new ByteArrayOutputStream();
        byte[] rCompressed = null;
        try {
            gzipOutputStream =
                    new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(bytesToCompress, 0, bytesToCompress.length);
            gzipOutputStream.flush();
            // finish writes the GZIP trailer, so the buffer is read only after this call to get a
            // complete GZIP stream.
            gzipOutputStream.finish();
            byteArrayOutputStream.flush();
            rCompressed = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            gzipOutputStream.close();

        } catch (IOException e) {
            LogEx.e("Exception: ", e);
        }
        return rCompressed;
    }
}
