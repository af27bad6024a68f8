/*
 * Holds an SVG attachment whose markup is kept in the `uuid`-keyed storage of
 * `SQLLiteDBBufferdAttachment`. `view` opens `SVGViewActivity` read-only.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.camera.ImageViewIntent;
import de.obvitix.mobile.android.spedionapp.ui.camera.view.SVGViewActivity;

import org.simpleframework.xml.Root;

@Root(name = "SVGAttachment", strict = false)
public class SVGAttachment extends SQLLiteDBBufferdAttachment implements IAttachment {

	private static final long serialVersionUID = -1104869765046999664L;

	public SVGAttachment(String name, String svg, ContextWrapper context) {
		// Set before `setData`, because the generated id includes `getName()`.
		this.name = name;
		// Encodes with the platform default charset.
		setData(svg.getBytes(), context);
	}

	@Override
	public AttachmentViewAction getAttachmentViewAction() {
		return AttachmentViewAction.svgView;
	}

	@Override
	public void view(AbstractDataServiceClient dataServiceClient, boolean isEncryptMode) {
		// Both intent flags are false, so editing is off.
		dataServiceClient.startActivity(SVGViewActivity.class, new ImageViewIntent(this, false, false));
	}
}
