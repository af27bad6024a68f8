/*
 * Keeps an SVG drawing attachment as a file at a path. The constructor that takes SVG text writes
 * it to `path` and then moves the file into the temp hash folder. The other constructor wraps a
 * file that already exists. `view` opens `SVGViewActivity` with both intent flags false.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.content.Intent;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.camera.ImageViewIntent;
import de.obvitix.mobile.android.spedionapp.ui.camera.view.SVGViewActivity;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.File;
import java.io.IOException;

import org.simpleframework.xml.Root;

@Root(name = "SDCardBasedSVGAttachment", strict = false)
public class SDCardBasedSVGAttachment extends SDCardBasedAttachment {

	private static final long serialVersionUID = -4107332780254853144L;

	public SDCardBasedSVGAttachment(String path, String svg, String attachmentName, boolean isEncryptMode, boolean isTemp) {
		super(path, attachmentName, isEncryptMode, isTemp);
		// Runs after the superclass constructor, so the attachment's fields are set before the
		// file is written and copied.
		writeFile(path, svg);
	}

	public SDCardBasedSVGAttachment(String path, String attachmentName, boolean isEncryptMode, boolean isTemp) {
		super(path, attachmentName, isEncryptMode, isTemp);
	}

	@Override
	public AttachmentViewAction getAttachmentViewAction() {
		return AttachmentViewAction.svgView;
	}

	@Override
	public String getUrl() {
		return url;
	}

	private void writeFile(String path, String svg) {
		try {
			// `getBytes()` uses the platform default charset.
			FileHelper.writeFileOnSD(new File(path), svg.getBytes());
			// If the write throws, the copy is skipped and the attachment keeps its original path.
			copyToTempHashFolderAndChangeUrl(false);
		} catch (final IOException e) {
			LogEx.e(e);
		}
	}

	@Override
	public void view(AbstractDataServiceClient dataServiceClient, boolean isEncrypted) {

		// Editing is passed as false, so the SVG opens for viewing only.
		final ImageViewIntent intent = new ImageViewIntent(this, false, false);
		intent.setClass(dataServiceClient, SVGViewActivity.class);
		if (dataServiceClient != null) {
			dataServiceClient.startActivity(intent);
		}
	}

}
