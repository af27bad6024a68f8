/*
 * Keeps a text attachment as a plain file. The constructor that takes text writes it to `url` and
 * then moves the file into the temp hash folder. The other constructor wraps a file that already
 * exists. `view` reads the whole file on each call and shows its content and name in
 * `TextViewActivity`.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.text.TextIntent;
import de.obvitix.mobile.android.spedionapp.ui.text.TextViewActivity;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.file.FileReader;

import io.sentry.instrumentation.file.SentryFileWriter;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

import org.simpleframework.xml.Root;

@Root(name = "SDCardBasedTextAttachment", strict = false)
public class SDCardBasedTextAttachment extends SDCardBasedAttachment {

	private static final long serialVersionUID = 7317220620578775143L;

	public SDCardBasedTextAttachment(String url, String name, String text, boolean isEncryptMode, boolean isTemp) {
		this(url, name, isEncryptMode, isTemp);

		try {
			final File file = new File(url);
			// Writes through Sentry's instrumented `FileWriter` and replaces any earlier content
			// of the file.
			final Writer fw = new SentryFileWriter(file);
			try {
				fw.write(text);
			} finally {
				// Closing in `finally` releases the file even when the write fails.
				fw.close();
			}
		} catch (final IOException ioe) {
			LogEx.e(ioe);
		}

		// Runs even when writing failed, because the catch above only logs.
		copyToTempHashFolderAndChangeUrl(false);
	}

	public SDCardBasedTextAttachment(String url, String name, boolean isEncryptMode, boolean isTemp) {
		super(url, name, isEncryptMode, isTemp);
	}

	@Override
	public AttachmentViewAction getAttachmentViewAction() {
		return AttachmentViewAction.textView;
	}

	@Override
	public void view(AbstractDataServiceClient dataServiceClient, boolean isEncrypted) {

		// A null `url` is only logged, and no activity is started.
		if (url != null) {
			String data;
			try {
				// A read error is logged and nothing is shown.
				data = FileReader.getTextFromFile(new File(url));
				if (dataServiceClient != null) {
					dataServiceClient.startActivity(TextViewActivity.class, new TextIntent(data, getName()));
				}

			} catch (final IOException e) {
				LogEx.e(e);
			}

		} else {
			LogEx.d("URL was NULL for " + this + "!");
		}
	}
}
