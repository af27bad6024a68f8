package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;
import de.obvitix.mobile.navigation.base.destination.INavigationDestinationWithNotFoundReason;

import java.io.IOException;

/**
 * Tells the clients that the navigation app could not find a destination, and why, under
 * identifier 1032.
 */
public class NavigateDestinationNotFoundProcessBundle extends AbstractProcessBundle {

	public NavigateDestinationNotFoundProcessBundle() {
		bundleIdentifyer = 1032;
		dataType = DataType.INFO;
	}

	/**
	 * Null when the bundle carries no content. Throws if content does not hold a serialized
	 * INavigationDestinationWithNotFoundReason.
	 */
	public INavigationDestinationWithNotFoundReason getDestination() throws IOException, ClassNotFoundException {
		if (this.content == null) {
			return null;
		}
		return (INavigationDestinationWithNotFoundReason) GenericJavaObjectSerializer.deserializeFromByte(this.content);
	}

	public void putDestination(INavigationDestinationWithNotFoundReason value) throws IOException {
		this.content = GenericJavaObjectSerializer.serializeToByte(value);
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
