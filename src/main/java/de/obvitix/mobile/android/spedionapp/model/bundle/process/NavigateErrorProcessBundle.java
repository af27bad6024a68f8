package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;
import de.obvitix.mobile.navigation.base.destination.NavigationError;

import java.io.IOException;

/**
 * Tells the clients that the navigation app reported an error, under identifier 1068.
 */
public class NavigateErrorProcessBundle extends AbstractProcessBundle {

	public NavigateErrorProcessBundle() {
		bundleIdentifyer = 1068;
		dataType = DataType.INFO;
	}

	/**
	 * Null when the bundle carries no content. Throws if content does not hold a serialized
	 * NavigationError.
	 */
	public NavigationError getError() throws IOException, ClassNotFoundException {
		if (this.content == null) {
			return null;
		}
		return (NavigationError) GenericJavaObjectSerializer.deserializeFromByte(this.content);
	}

	public void putError(NavigationError value) throws IOException {
		this.content = GenericJavaObjectSerializer.serializeToByte(value);
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
