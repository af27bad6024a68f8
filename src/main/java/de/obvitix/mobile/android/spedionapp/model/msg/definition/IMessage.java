package de.obvitix.mobile.android.spedionapp.model.msg.definition;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AttachmentList;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.convert.ConvertException;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.stream.NodeException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A message exchanged with the server. It is sent as XML and kept in the local storages and
 * queues in its binary (Java serialization) form.
 */
public interface IMessage {

	/**
	 * Removes the stored attachment data of this message.
	 */
	void deleteAttachments(ContextWrapper context);

	AttachmentList getAllAttachments();

	Long getID();

	/**
	 * Time the message was put into a local storage. Not part of the XML.
	 */
	Date getStorageInsertTimestamp();

	byte[] serializeToBinary() throws IOException;

	String serializeToXml() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException, XMLStreamException, ConvertException, PersistenceException, NodeException,
			XmlPullParserException;

	void setStorageInsertTimestamp(Date dateTime);
}
