package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsSummary;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.IOException;

/**
 * Asks for the current FMS data of the vehicle; the answer carries one FmsSummary, under
 * identifier 1011.
 */
public class FmsGetBundle extends AbstractGetBundle {

	public FmsGetBundle() {
		bundleIdentifyer = 1011;
		dataType = DataType.INFO;
	}

	/**
	 * Null when the bundle carries no content. Throws if content does not hold a serialized
	 * FmsSummary.
	 */
	public FmsSummary getSummary() throws IOException, ClassNotFoundException {
		if (this.content == null) {
			return null;
		}
		return (FmsSummary) GenericJavaObjectSerializer.deserializeFromByte(this.content);
	}

	public void putSummary(FmsSummary value) throws IOException {
		this.content = GenericJavaObjectSerializer.serializeToByte(value);
	}

	@Override
	public void visit(IGetBundleVisitor getBundleVisitor) {
		getBundleVisitor.visit(this);
	}
}
