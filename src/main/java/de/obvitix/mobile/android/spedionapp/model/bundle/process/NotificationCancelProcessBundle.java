/*
 * Carries a notification id, tagged 1037 and INFO, serialized into content as a boxed Integer.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.IOException;

public class NotificationCancelProcessBundle extends AbstractProcessBundle {
	public NotificationCancelProcessBundle() {
		super();

		bundleIdentifyer = 1037;

		dataType = DataType.INFO;
	}

	public NotificationCancelProcessBundle(int notificationId) {
		this();

		try {
			// A failure is logged and swallowed, leaving content as the base constructor set it.
			putEvent(notificationId);
		} catch (IOException e) {
			LogEx.e(e);
		}
	}

	public int getNotificationId() throws IOException, ClassNotFoundException {
		// The cast unboxes the deserialized object, so content must hold an Integer; another type
		// throws ClassCastException and null throws NullPointerException.
		return (int)GenericJavaObjectSerializer.deserializeFromByte(this.content);
	}

	public void putEvent(int notificationId) throws IOException {
		this.content = GenericJavaObjectSerializer.serializeToByte(notificationId);
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}

}
