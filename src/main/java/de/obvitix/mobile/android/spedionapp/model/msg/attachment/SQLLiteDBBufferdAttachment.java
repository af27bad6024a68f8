/*
 * Stores attachment bytes outside the object, keyed by `uuid`. `AttachmentFileStorage` files are
 * tried first, and the deprecated `AttachmentDatabase` is the fallback for reads and deletes.
 * `setData` creates the `uuid` on first use and always writes to file storage. `getData`,
 * `getDataStream` and `getSize` look for the stored file first, then fall back. Both storage
 * helpers are transient and created lazily, so after deserialization they are rebuilt from the
 * context passed to the next call.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.content.Context;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.filestorage.AttachmentDatabase;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.filestorage.AttachmentFileStorage;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IEasyComparable;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.action.ActionChooser;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.reflection.EasyCompareDiff;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.encoding.HashBuilder;
import de.obvitix.mobile.base.utils.file.FileReader;

import io.sentry.instrumentation.file.SentryFileInputStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.simpleframework.xml.Root;

@Root(name = "FileAttachment", strict = false)
public class SQLLiteDBBufferdAttachment extends AbstractAttachment implements IAttachmentWithStreamData, IEasyComparable<SQLLiteDBBufferdAttachment> {

	private static final long serialVersionUID = 7233480351531271975L;

	/**
	 * Null until the first `setData`. While it is null, reads return null and `delete` does
	 * nothing.
	 */
	public String uuid;

	@Deprecated
	private transient AttachmentDatabase attachmentDatabase;
	private transient AttachmentFileStorage attachmentFileStorage;

	/**
	 * Joins the current time in milliseconds with the name; for example, 123456 and "scan.jpg"
	 * give "123456scan.jpg". A null name yields "123456null". Two attachments with the same name
	 * made in the same millisecond get the same id.
	 */
	private String generateUniqueID() {
		final long dateLong = DateUtilities.getActDateTime().getTime();

		return dateLong + getName();
	}

	@Deprecated
	private AttachmentDatabase getAttachmentDatabase(Context actAndroidContext) {
		if (attachmentDatabase == null) {
			attachmentDatabase = new AttachmentDatabase(actAndroidContext);
		}
		return attachmentDatabase;
	}

	private AttachmentFileStorage getAttachmentFileStorage(ContextWrapper actAndroidContext) {
		if (attachmentFileStorage == null) {
			attachmentFileStorage = new AttachmentFileStorage(actAndroidContext);
		}
		return attachmentFileStorage;
	}

	private String getAttachmentStorageInfo(ContextWrapper actAndroidContext) {
		return "";
	}

	@Override
	public void delete(Context actAndroidContext) {

		if (uuid != null) {
			final ContextWrapper contextWrapper = new ContextWrapper(actAndroidContext);
			LogEx.v("Delete Attachment");
			// The result decides whether the database is tried as well.
			final boolean result = getAttachmentFileStorage(contextWrapper).deleteFile(uuid);
			if (result) {
				LogEx.v("Delete file from Storage - " + getName());
				LogEx.v("Delete Attachment: " + getAttachmentStorageInfo(contextWrapper));
			} else {
				// not in the file storage: fall back to the legacy database
				getAttachmentDatabase(actAndroidContext).delete(uuid);
				LogEx.v("Delete file from Database - " + getName());
			}
		}

	}

	@Override
	public AttachmentViewAction getAttachmentViewAction() {
		return AttachmentViewAction.unknown;
	}

	@Override
	public final byte[] getData(Context actAndroidContext) {
		LogEx.v("Get Attachment: " + uuid);
		byte[] data = null;
		try {
			if (uuid != null) {
				try {
					final File file = getAttachmentFileStorage(new ContextWrapper(actAndroidContext)).getFile(uuid);
					// Only a file that exists is read; otherwise the code falls through to the
					// database.
					if (file != null && file.exists()) {
						LogEx.v("Use file from Storage - " + getName());
						data = FileReader.getBytesFromFile(file);
						return data;
					}
				} catch (final IOException e) {
					// A failed file read is reported to the crash handler, and the database is
					// tried next.
					CrashHandler.getInstance().logException(new Exception("Failed to read file attachment " + getName(), e));
				}
				LogEx.v("Use file from DB - " + getName());
				// Any exception from the database is caught by the outer handler, and null is
				// returned.
				data = getAttachmentDatabase(actAndroidContext).read(uuid);
			}
		} catch (final Exception e) {
			LogEx.e("Exception at Attachment Data Load", e);
		}
		return data;
	}

	@Override
	public InputStream getDataStream(ContextWrapper actAndroidContext) {
		// Returns null when no uuid is set or no data is found. Otherwise a stored file is streamed
		// directly, and the fallback wraps the bytes from getData().
		if (uuid != null) {
			try {
				final File file = getAttachmentFileStorage(actAndroidContext).getFile(uuid);
				if (file != null && file.exists()) {
					LogEx.v("Use filestream from Storage - " + getName());
					final FileInputStream data = new FileInputStream(file);
					// Wraps the stream for Sentry instrumentation; the caller owns the stream and
					// must close it.
					final InputStream is = SentryFileInputStream.Factory.create(data, file);

					return is;
				}
			} catch (final IOException e) {
				CrashHandler.getInstance().logException(new Exception("Failed to read file attachment " + getName(), e));
			}
			InputStream inputStream;
			// Goes through `getData`, which checks file storage again before the database and may
			// return null.
			final byte[] data = getData(actAndroidContext);
			inputStream = data != null ? new ByteArrayInputStream(data) : null;
			return inputStream;
		}
		return null;
	}

	@Override
	public String getHashMD5(ContextWrapper actAndroidContext) {
		try {
			final InputStream in = getDataStream(actAndroidContext);
			if (in != null) {
				// Computes the MD5 over the streamed bytes. "unknown" is returned when there is no
				// data or hashing fails.
				return HashBuilder.getHashMD5(in);
			}
		} catch (IOException | NoSuchAlgorithmException e) {
			LogEx.e(e);
		}
		return "unknown";
	}

	@Override
	public int getSize(ContextWrapper actAndroidContext) {
		LogEx.v("Get Attachment Size: " + uuid);
		if (uuid != null) {
			final File file = getAttachmentFileStorage(new ContextWrapper(actAndroidContext)).getFile(uuid);
			if (file != null && file.exists()) {
				// The cast to int keeps only files up to `Integer.MAX_VALUE` bytes exact.
				return (int)file.length();
			}
		}
		// Used when there is no `uuid` or no stored file, which includes data that lives only in
		// the database.
		return super.getSize(actAndroidContext);
	}

	@Override
	public void setData(byte[] data, ContextWrapper actAndroidContext) {

		if (uuid == null) {
			// The id is assigned only once, so later calls overwrite the same stored file.
			uuid = generateUniqueID();
		}

		// `getSize` runs before the write, so this logs the size of any earlier data.
		LogEx.d("UUID: " + getName() + " Size: " + getSize(actAndroidContext) + uuid);
		LogEx.v("Add Attachment: " + getAttachmentStorageInfo(actAndroidContext));
		// Null data is logged but still passed on to the file write below.
		if (data == null) {
			LogEx.e("Data is null");
			ActionChooser.writeLog("SqlDBBuffered Attachment setData with null: " + getName());
		}

		try {
			// Writes always go to file storage; the database is reached only by reads and deletes.
			FileHelper.writeFileOnSD(getAttachmentFileStorage(actAndroidContext).getFile(uuid), data);
		} catch (final IOException e) {
			CrashHandler.getInstance().logException(new Exception("Failed to save file attachment " + getName(), e));
		}

		LogEx.v("Add Attachment: " + getAttachmentStorageInfo(actAndroidContext));

	}

	@Override
	public void view(AbstractDataServiceClient dataServiceClient, boolean isEncrypted) {

	}

	@Override
	public boolean compareEasy(SQLLiteDBBufferdAttachment cl, List<EasyCompareDiff> diffs) {

		// A null name matches any other attachment; otherwise only equal names match. `diffs` is
		// not filled.
		if (getName() == null) {
			return true;
		} else {
			if (getName().equals(cl.getName())) {
				return true;
			} else {
				return false;
			}
		}
	}
}
