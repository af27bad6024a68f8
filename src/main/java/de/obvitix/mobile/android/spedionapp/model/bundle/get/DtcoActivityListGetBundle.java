package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivityList;

import java.io.IOException;

/**
 * Asks for the tachograph activity list of the driver; the answer carries it under identifier
 * 1024.
 */
public class DtcoActivityListGetBundle extends AbstractGetBundle {

	public DtcoActivityListGetBundle() {
		bundleIdentifyer = 1024;
		dataType = DataType.DTCO;
	}

	/**
	 * Null when the bundle carries no content. Throws if content does not hold a serialized
	 * IDtcoActivityList.
	 */
	public IDtcoActivityList get() throws IOException, ClassNotFoundException {
		if (this.content == null) {
			return null;
		}
		return (IDtcoActivityList) GenericJavaObjectSerializer.deserializeFromByte(this.content);
	}

	public void put(IDtcoActivityList value) throws IOException {
		this.content = GenericJavaObjectSerializer.serializeToByte(value);
	}

	@Override
	public void visit(IGetBundleVisitor getBundleVisitor) {
		getBundleVisitor.visit(this);
	}
}
