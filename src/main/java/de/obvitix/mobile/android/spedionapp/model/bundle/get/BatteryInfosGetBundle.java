package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.service.device.battery.BatteryInfo;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.IOException;

/**
 * Asks for the battery state; the answer carries one BatteryInfo, under identifier 1023.
 */
public class BatteryInfosGetBundle extends AbstractGetBundle {

	public BatteryInfosGetBundle() {
		bundleIdentifyer = 1023;
		dataType = DataType.INFO;
	}

	/**
	 * Null when the bundle carries no content. Throws if content does not hold a serialized
	 * BatteryInfo.
	 */
	public BatteryInfo getInfos() throws IOException, ClassNotFoundException {
		if (this.content == null) {
			return null;
		}
		return (BatteryInfo) GenericJavaObjectSerializer.deserializeFromByte(this.content);
	}

	public void putInfo(BatteryInfo value) throws IOException {
		this.content = GenericJavaObjectSerializer.serializeToByte(value);
	}

	@Override
	public void visit(IGetBundleVisitor getBundleVisitor) {
		getBundleVisitor.visit(this);
	}
}
