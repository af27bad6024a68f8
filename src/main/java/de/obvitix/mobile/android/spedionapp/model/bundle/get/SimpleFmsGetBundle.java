package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.service.fms.data.SimpleFmsData;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.IOException;

/**
 * Asks for the few FMS values the screens show (speed, distance, age of the data), under
 * identifier 1022.
 */
public class SimpleFmsGetBundle extends AbstractGetBundle {

	public SimpleFmsGetBundle() {
		bundleIdentifyer = 1022;
		dataType = DataType.INFO;
	}

	/**
	 * Null when the bundle carries no content. Throws if content does not hold a serialized
	 * SimpleFmsData.
	 */
	public SimpleFmsData getData() throws IOException, ClassNotFoundException {
		if (this.content == null) {
			return null;
		}
		return (SimpleFmsData) GenericJavaObjectSerializer.deserializeFromByte(this.content);
	}

	public void putData(SimpleFmsData value) throws IOException {
		this.content = GenericJavaObjectSerializer.serializeToByte(value);
	}

	@Override
	public void visit(IGetBundleVisitor getBundleVisitor) {
		getBundleVisitor.visit(this);
	}
}
