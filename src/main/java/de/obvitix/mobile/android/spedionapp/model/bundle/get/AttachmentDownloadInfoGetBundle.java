package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.IOException;

/**
 * Asks for the infos the download worker gathers about the attachment downloads, under identifier
 * 1054.
 */
public class AttachmentDownloadInfoGetBundle extends AbstractGetBundle {

	public AttachmentDownloadInfoGetBundle() {
		bundleIdentifyer = 1054;
		dataType = DataType.ATTACHMENT_DOWNLOAD;
	}

	/**
	 * Null when the bundle carries no content. Throws if content does not hold a serialized
	 * Object.
	 */
	public Object getInfo() throws IOException, ClassNotFoundException {
		if (this.content == null) {
			return null;
		}
		return GenericJavaObjectSerializer.deserializeFromByte(this.content);
	}

	public void putInfo(Object value) throws IOException {
		this.content = GenericJavaObjectSerializer.serializeToByte(value);
	}

	@Override
	public void visit(IGetBundleVisitor getBundleVisitor) {
		getBundleVisitor.visit(this);
	}
}
