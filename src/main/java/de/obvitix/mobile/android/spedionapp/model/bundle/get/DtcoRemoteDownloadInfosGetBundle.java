package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.service.dtoc.DtcoRemoteDownloadStateInfo;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.IOException;

/**
 * Asks for the state of the tachograph remote download, under identifier 1030.
 */
public class DtcoRemoteDownloadInfosGetBundle extends AbstractGetBundle {

	public DtcoRemoteDownloadInfosGetBundle() {
		bundleIdentifyer = 1030;
		dataType = DataType.INFO;
	}

	/**
	 * Null when the bundle carries no content. Throws if content does not hold a serialized
	 * DtcoRemoteDownloadStateInfo.
	 */
	public DtcoRemoteDownloadStateInfo getInfos() throws IOException, ClassNotFoundException {
		if (this.content == null) {
			return null;
		}
		return (DtcoRemoteDownloadStateInfo) GenericJavaObjectSerializer.deserializeFromByte(this.content);
	}

	public void putInfo(DtcoRemoteDownloadStateInfo value) throws IOException {
		this.content = GenericJavaObjectSerializer.serializeToByte(value);
	}

	@Override
	public void visit(IGetBundleVisitor getBundleVisitor) {
		getBundleVisitor.visit(this);
	}
}
