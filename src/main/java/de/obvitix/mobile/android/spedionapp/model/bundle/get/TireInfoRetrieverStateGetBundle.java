package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.TireInfoRetrievingState;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.IOException;

/**
 * Asks how far the tire data retrieval has come, under identifier 1066.
 */
public class TireInfoRetrieverStateGetBundle extends AbstractGetBundle {

	public TireInfoRetrieverStateGetBundle() {
		bundleIdentifyer = 1066;
		dataType = DataType.TIRE;
	}

	/**
	 * Null when the bundle carries no content. Throws if content does not hold a serialized
	 * TireInfoRetrievingState.
	 */
	public TireInfoRetrievingState getState() throws IOException, ClassNotFoundException {
		if (this.content == null) {
			return null;
		}
		return (TireInfoRetrievingState) GenericJavaObjectSerializer.deserializeFromByte(this.content);
	}

	public void putState(TireInfoRetrievingState value) throws IOException {
		this.content = GenericJavaObjectSerializer.serializeToByte(value);
	}

	@Override
	public void visit(IGetBundleVisitor getBundleVisitor) {
		getBundleVisitor.visit(this);
	}
}
