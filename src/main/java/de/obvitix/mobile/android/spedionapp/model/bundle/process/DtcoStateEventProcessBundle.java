package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.IDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.IOException;

/**
 * Carries one state event of the tachograph remote download, under identifier 1059.
 */
public class DtcoStateEventProcessBundle extends AbstractProcessBundle {

	public DtcoStateEventProcessBundle() {
		bundleIdentifyer = 1059;
		dataType = DataType.DTCO;
	}

	/**
	 * Null when the bundle carries no content. Throws if content does not hold a serialized
	 * IDtcoStateEvent.
	 */
	public IDtcoStateEvent getEvent() throws IOException, ClassNotFoundException {
		if (this.content == null) {
			return null;
		}
		return (IDtcoStateEvent) GenericJavaObjectSerializer.deserializeFromByte(this.content);
	}

	public void putEvent(IDtcoStateEvent value) throws IOException {
		this.content = GenericJavaObjectSerializer.serializeToByte(value);
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
