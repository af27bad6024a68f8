/*
 * Holds one Boolean state serialized into content, tagged 1017 and INFO, and dispatches itself to
 * the matching visitor overload.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.IOException;

public class FmsManagerChangeProcessBundle extends AbstractProcessBundle {

	public FmsManagerChangeProcessBundle() {
		super();
		bundleIdentifyer = 1017;

		dataType = DataType.INFO;
	}

	public Boolean getFmsManagerState() {
		try {
			// Any exception, such as unreadable bytes or a non-Boolean value, is logged and
			// answered with true.
			return (Boolean) GenericJavaObjectSerializer.deserializeFromByte(content);
		} catch (Exception e) {
			LogEx.e("Exception:", e);
			return true;
		}
	}

	public void setFmsManagerState(Boolean fmsManagerState) {

		try {
			// On failure the error is logged and content keeps its earlier value.
			content = GenericJavaObjectSerializer.serializeToByte(fmsManagerState);
		} catch (IOException e) {
			LogEx.e("Exception:", e);
			e.printStackTrace();
		}
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}

}
