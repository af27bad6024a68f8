package de.obvitix.mobile.android.spedionapp.model.msg.list;

import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

/**
 * First-in first-out list of messages that is saved to and loaded from a file as a whole, with
 * Java serialization.
 */
public class MessageQueue extends LinkedList<IMessage> {

	private static final long serialVersionUID = 4265938219703564181L;

	public static MessageQueue deserializeFromFile(File file) throws IOException, ClassNotFoundException {
		return GenericJavaObjectSerializer.deserializeFromFile(file);
	}

	public void serializeToFile(File file) throws IOException {
		GenericJavaObjectSerializer.serializeToFile(this, file);
	}
}
