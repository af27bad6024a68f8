/*
 * Wraps an IFmsEvent as Java-serialized bytes in content, tagged 1036 and FMSEVENT by default, and
 * dispatches itself to the matching visitor overload.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEventWithDataTypeOverride;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.IOException;

public class FmsEventProcessBundle extends AbstractProcessBundle {
	public FmsEventProcessBundle() {
		super();

		bundleIdentifyer = 1036;

		dataType = DataType.FMSEVENT;
	}

	public FmsEventProcessBundle(IFmsEvent fmsEvent) {
		this();

		try {
			putEvent(fmsEvent);

			// An event implementing IFmsEventWithDataTypeOverride replaces FMSEVENT with its own
			// data type; this runs only after serialization succeeded, so on an IOException the
			// type stays FMSEVENT.
			if (fmsEvent instanceof IFmsEventWithDataTypeOverride) {
				dataType = ((IFmsEventWithDataTypeOverride) fmsEvent).getDataType();
			}
		} catch (IOException e) {
			LogEx.e(e);
		}
	}

	public IFmsEvent getEvent() throws IOException, ClassNotFoundException {
		// Throws if content cannot be read back; a type other than IFmsEvent fails the cast.
		return (IFmsEvent) GenericJavaObjectSerializer.deserializeFromByte(this.content);
	}

	public void putEvent(final IFmsEvent event) throws IOException {
		this.content = GenericJavaObjectSerializer.serializeToByte(event);
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}

}
