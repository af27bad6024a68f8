/*
 * Each test gets a fresh ServiceWithBackend, and its tearDown waits for the outgoing queue to
 * drain. deliver feeds XML in through the server, and sent picks the nth upload with a given root
 * and ID, so the receipt and read acknowledgements of one message are told apart by their count.
 * The UI side is played by updating the incoming storage with DataSource.UI, or adding to the
 * outgoing one. The private helpers return a value or null so that ServiceWithBackend.await can
 * poll them. The photo test never touches the server and only round-trips XML.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.PDFAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.PictureAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.TextAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.text.AbstractTextMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.text.ExtendedTextMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataSource;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataStorageManager;
import de.obvitix.mobile.base.utils.encoding.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Text messages from the dispatch are stored and acknowledged as received and as read, the server's
 * acknowledgements move the state of the driver's own messages, and a message with a photo goes out as XML.
 */
@RunWith(RobolectricTestRunner.class)
public class TextMessageProcessingLogicTest {

	private ServiceWithBackend app;

	@Before
	public void setUp() throws Exception {
		app = new ServiceWithBackend();
	}

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	public void incomingMessageIsStoredAndAcknowledgedAsReceivedThenAsRead() throws Exception {
		app.deliver("<ext_textmsg ID=\"9001\" TYP=\"0\" FROM=\"Dispo\"><Text>Bitte Rampe 4 anfahren</Text></ext_textmsg>");

		// Count 1 is the first message the app sends with ID 9001, the receipt acknowledgement,
		// which carries type 1.
		AbstractTextMessage received = (AbstractTextMessage) app.sent("ext_textmsg", 9001, 1);
		assertNotNull(received);
		assertEquals(Integer.valueOf(1), received.type);
		AbstractTextMessage stored = (AbstractTextMessage) app.stored(DataType.INCOMINGTEXTMSG, 9001);
		assertEquals("Bitte Rampe 4 anfahren", stored.getMessageText());
		assertEquals("Dispo", stored.from);

		// the driver opens it: the message list stores it as read
		stored.state = AbstractTextMessage.MESSAGE_INCOMING_STATE_READ;
		// The update comes with DataSource.UI, the way the message list stores it, and the read
		// acknowledgement checked next follows from it.
		DataStorageManager.getInstance().getStorage(DataType.INCOMINGTEXTMSG).update(stored, DataSource.UI);

		// Count 2 is the second upload with ID 9001, the read acknowledgement, with type 2.
		AbstractTextMessage read = (AbstractTextMessage) app.sent("ext_textmsg", 9001, 2);
		assertNotNull(read);
		assertEquals(Integer.valueOf(2), read.type);
		assertEquals(2, ((AbstractTextMessage) app.stored(DataType.INCOMINGTEXTMSG, 9001)).ackLevel);
	}

	@Test
	public void readAckLeavesTheTypeOfTheStoredMessage() throws Exception {
		app.deliver("<ext_textmsg ID=\"9004\" TYP=\"0\" FROM=\"Dispo\"><Text>Pause</Text></ext_textmsg>");
		assertNotNull(app.sent("ext_textmsg", 9004, 1));
		AbstractTextMessage stored = (AbstractTextMessage) app.stored(DataType.INCOMINGTEXTMSG, 9004);
		stored.state = AbstractTextMessage.MESSAGE_INCOMING_STATE_READ;
		DataStorageManager.getInstance().getStorage(DataType.INCOMINGTEXTMSG).update(stored, DataSource.UI);

		assertNotNull(app.sent("ext_textmsg", 9004, 2));
		// ackLevel reaches 2 only some time after the upload, so the storage is polled until then
		// before the type is checked.
		AbstractTextMessage read = ServiceWithBackend.await(() -> readStored(9004));
		// The stored type stays the delivered TYP 0, even though the acknowledgement went out with
		// type 2.
		assertEquals(Integer.valueOf(0), read.type);
	}

	@Test
	public void serverAcknowledgementsOnlyRaiseTheStateOfTheOwnMessage() throws Exception {
		AbstractTextMessage own = AbstractTextMessage.create(RuntimeEnvironment.getApplication());
		own.setMessageText("Stau auf der A8");
		// A fixed ID lets the server's acknowledgements point at this message through SOURCE_ID
		// 9100.
		own.setId(9100L);
		DataStorageManager.getInstance().getStorage(DataType.OUTGOINGTEXTMSG).add(own);
		// Adding to the outgoing storage is enough for the message to be sent.
		assertNotNull("the message went out", app.sent("ext_textmsg", 9100, 1));

		// Each acknowledgement is awaited until the history has grown, so the TYP 5 one is handled
		// after the TYP 7 one and the final state follows from both in that order.
		app.deliver("<ext_textmsg ID=\"9002\" SOURCE_ID=\"9100\" TYP=\"7\" FROM=\"Dispo\"/>");
		assertNotNull(ServiceWithBackend.await(() -> historySize(1)));
		app.deliver("<ext_textmsg ID=\"9003\" SOURCE_ID=\"9100\" TYP=\"5\" FROM=\"Server\"/>");
		assertNotNull(ServiceWithBackend.await(() -> historySize(2)));

		AbstractTextMessage stored = (AbstractTextMessage) app.stored(DataType.OUTGOINGTEXTMSG, 9100);
		assertEquals(AbstractTextMessage.MESSAGE_OUTGOING_STATE_RECIEVED_BY_TMS, stored.state);
		// The acknowledgements are not kept as incoming messages. A count of 0 holds because
		// ServiceWithBackend empties that storage when it starts.
		assertEquals(0, DataStorageManager.getInstance().getStorage(DataType.INCOMINGTEXTMSG).size());
	}

	@Test
	public void messageWithPhotoIsWrittenAsXmlAndReadBackAsPicture() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		// An 8 by 6 bitmap, whose width of 8 is checked after reading back.
		Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		AbstractTextMessage message = AbstractTextMessage.create(context);
		message.setMessageText("Schaden an Palette");
		message.addAttachmentToList(new PictureAttachment(photo, "schaden.jpg", context));
		// The encoded bytes are taken from the attachment itself, so the XML and the read-back
		// data are compared with exactly what was produced.
		byte[] jpeg = ((PictureAttachment) message.getAttachments().get(0)).getData(context);

		String xml = message.serializeToXml();
		// In the current format each attachment's Base64 is the content of a FileAttachment
		// element.
		assertTrue(xml, xml.contains("name=\"schaden.jpg\">" + Base64.encodeBytes(jpeg) + "</FileAttachment>"));

		ExtendedTextMessage read = (ExtendedTextMessage) AbstractMessage.deserializeFromXml(xml);
		assertEquals("Schaden an Palette", read.getMessageText());
		PictureAttachment picture = (PictureAttachment) read.getAttachment();
		assertEquals("schaden.jpg", picture.getName());
		assertArrayEquals(jpeg, picture.getData(context));
		assertEquals(8, picture.getBitmap(context).getWidth());

		// the single attachment of older messages goes as two attributes; its type follows the name
		AbstractMessage older = AbstractTextMessage.create(context);
		// The older form writes one attachment as attributes, and getAttachmentInDeprecatedFormat
		// reads it back.
		older.setAttachmentWithBase64DecodedTransmission(new PictureAttachment(jpeg, "alt.jpeg", context));
		AbstractMessage olderRead = AbstractMessage.deserializeFromXml(older.serializeToXml());
		assertArrayEquals(jpeg, ((PictureAttachment) olderRead.getAttachmentInDeprecatedFormat()).getData(context));
		// The type follows the file name, so the second entry, b.pdf, comes back as a
		// PDFAttachment.
		assertTrue(AbstractMessage.deserializeFromXml("<ext_textmsg><Attachments><FileAttachment name=\"a.txt\">"
				+ Base64.encodeBytes("Hallo".getBytes()) + "</FileAttachment><FileAttachment name=\"b.pdf\">"
				+ Base64.encodeBytes("%PDF".getBytes()) + "</FileAttachment></Attachments></ext_textmsg>")
				.getAttachments().get(1) instanceof PDFAttachment);
		// In the attribute form too, a .txt name yields a TextAttachment.
		assertTrue(AbstractMessage.deserializeFromXml("<ext_textmsg attachmentName=\"c.txt\" attachmentData=\""
				+ Base64.encodeBytes("Hallo".getBytes()) + "\"/>").getAttachmentInDeprecatedFormat() instanceof TextAttachment);
	}

	/**
	 * Yields null until ackLevel is 2, so await keeps polling. A failing read is rethrown
	 * unchecked, because the Supplier cannot throw checked exceptions.
	 */
	private AbstractTextMessage readStored(long id) {
		try {
			AbstractTextMessage stored = (AbstractTextMessage) app.stored(DataType.INCOMINGTEXTMSG, id);
			return stored.ackLevel == 2 ? stored : null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns TRUE once the history of message 9100 has at least the given number of entries, and
	 * null before that, so await keeps polling. At least rather than exactly means a later entry
	 * does not stop the wait.
	 */
	private Boolean historySize(int size) {
		try {
			AbstractTextMessage own = (AbstractTextMessage) app.stored(DataType.OUTGOINGTEXTMSG, 9100);
			return own.getMessageHistoryList().getMessageHistoryEntries().size() >= size ? Boolean.TRUE : null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
