package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.util.navigation.NavigationInfos;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.IOException;

/**
 * Asks for the state of the navigation app (for example the ETA), under identifier 1012.
 */
public class NavigationInfosGetBundle extends AbstractGetBundle {

	public NavigationInfosGetBundle() {
		bundleIdentifyer = 1012;
		dataType = DataType.INFO;
	}

	/**
	 * Null when the bundle carries no content. Throws if content does not hold a serialized
	 * NavigationInfos.
	 */
	public NavigationInfos getInfos() throws IOException, ClassNotFoundException {
		if (this.content == null) {
			return null;
		}
		return (NavigationInfos) GenericJavaObjectSerializer.deserializeFromByte(this.content);
	}

	public void putInfos(NavigationInfos value) throws IOException {
		this.content = GenericJavaObjectSerializer.serializeToByte(value);
	}

	@Override
	public void visit(IGetBundleVisitor getBundleVisitor) {
		getBundleVisitor.visit(this);
	}
}
