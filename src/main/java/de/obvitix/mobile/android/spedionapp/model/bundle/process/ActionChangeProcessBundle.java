package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.IOException;

/**
 * Carries the action the driver changed to, under identifier 1013.
 */
public class ActionChangeProcessBundle extends AbstractProcessBundle {

	public ActionChangeProcessBundle() {
		bundleIdentifyer = 1013;
		dataType = DataType.INFO;
	}

	/**
	 * Null when the bundle carries no content. Throws if content does not hold a serialized
	 * Action.
	 */
	public Action getAction() throws IOException, ClassNotFoundException {
		if (this.content == null) {
			return null;
		}
		return (Action) GenericJavaObjectSerializer.deserializeFromByte(this.content);
	}

	public void putAction(Action value) throws IOException {
		this.content = GenericJavaObjectSerializer.serializeToByte(value);
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
