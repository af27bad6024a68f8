package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;
import de.obvitix.mobile.navigation.base.destination.INavigationDestination;

import java.io.IOException;

/**
 * Asks the service to start the navigation, to the destination in content or, without one, just to
 * show the navigation app, under identifier 1033.
 */
public class NavigateProcessBundle extends AbstractProcessBundle {

	public NavigateProcessBundle() {
		bundleIdentifyer = 1033;
		dataType = DataType.INFO;
	}

	public boolean hasDestination() {
		return this.content != null;
	}

	/**
	 * Null when the bundle carries no content. Throws if content does not hold a serialized
	 * INavigationDestination.
	 */
	public INavigationDestination getDestination() throws IOException, ClassNotFoundException {
		if (this.content == null) {
			return null;
		}
		return (INavigationDestination) GenericJavaObjectSerializer.deserializeFromByte(this.content);
	}

	public void putDestination(INavigationDestination value) throws IOException {
		this.content = GenericJavaObjectSerializer.serializeToByte(value);
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
