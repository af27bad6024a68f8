/*
 * Holds a downloaded tachograph file as an attachment whose bytes are compressed once, in the
 * constructor, before they are handed to setData. Callers pass the raw file and the compression
 * type that the message declares.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.rdl;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SQLLiteDBBufferdAttachment;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * A downloaded tachograph file, stored compressed as the compression type says.
 */
public class RemoteDownloadAttachment extends SQLLiteDBBufferdAttachment {

	private static final long serialVersionUID = -521939624436689322L;

	public RemoteDownloadAttachment(String fileName, byte[] data, CompressionType compressionType, ContextWrapper context) {
		super();
		this.name = fileName;
		// Only gzip compresses. The value no and a null type both store the bytes as given, since
		// the check is by identity with gzip.
		setData(compressionType == CompressionType.gzip ? gzip(data) : data, context);
	}

	private static byte[] gzip(byte[] data) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
			gzip.write(data);
		} catch (IOException e) {
			LogEx.e(e);
		}
		// Taking the bytes after the try block means close has already written the gzip trailer.
		// If writing fails, the error is logged and the bytes written so far are returned.
		return out.toByteArray();
	}
}
