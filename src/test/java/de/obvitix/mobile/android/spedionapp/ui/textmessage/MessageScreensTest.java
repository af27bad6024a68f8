package de.obvitix.mobile.android.spedionapp.ui.textmessage;

import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.await;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.click;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.find;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardActivity;
import de.obvitix.mobile.android.spedionapp.ui.notification.NotificationActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message centre, reading, writing, sharing into a message and pop-up notifications. */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {

	@Rule
	public SignedInScreens screens = new SignedInScreens();

	private MessageActivity openMessageCentre() {
		DashboardActivity dashboard = screens.open(DashboardActivity.class, new Intent(screens.app, DashboardActivity.class));
		SignedInScreens.tap(dashboard.findViewById(R.id.home_btn_msg));
		return screens.follow(dashboard, MessageActivity.class);
	}

	/** A message from dispatch is listed in the inbox; reading it shows the text and reports it read. */
	@Test
	public void messageFromDispatchIsListedReadAndAcknowledged() throws Exception {
		screens.dispatch("<ext_textmsg FROM=\"Dispo\"><Text>Bitte Rampe 4</Text></ext_textmsg>");
		MessageActivity centre = openMessageCentre();
		SignedInScreens.tap(centre.findViewById(R.id.home_btn_msg_incoming_container));
		IncomingMessageListActivity inbox = screens.follow(centre, IncomingMessageListActivity.class);
		assertNotNull(await(() -> find(inbox.getWindow().getDecorView(), "Bitte Rampe 4")));
		click(inbox.getWindow().getDecorView(), "Bitte Rampe 4");
		MessageReadActivity read = screens.follow(inbox, MessageReadActivity.class);
		assertNotNull(find(read.getWindow().getDecorView(), "Bitte Rampe 4"));
		assertNotNull("received", screens.awaitSent("ext_textmsg", "TYP=\"1\""));
		assertNotNull("read", screens.awaitSent("ext_textmsg", "TYP=\"2\""));
	}

	/** A message written in the composer is sent and shows in the outbox. */
	@Test
	public void writtenMessageIsSentAndListed() throws Exception {
		// dispatch is the receiver when none is chosen
		screens.settings("TEXTMESSAGE_IS_CENTRAL_OFFICE_DEFAULT_RECEIVER", "true");
		MessageActivity centre = openMessageCentre();
		SignedInScreens.tap(centre.findViewById(R.id.home_btn_msg_send_container));
		MessageWriteActivity write = screens.follow(centre, MessageWriteActivity.class);
		((EditText) write.findViewById(R.id.et_messagewrite_text)).setText("Stau A8");
		click(write.getWindow().getDecorView(), "Send");
		assertNotNull(screens.awaitSent("ext_textmsg", "<Text>Stau A8</Text>"));
		SignedInScreens.tap(centre.findViewById(R.id.home_btn_msg_outgoing_container));
		OutgoingMessageListActivity outbox = screens.follow(centre, OutgoingMessageListActivity.class);
		assertNotNull(await(() -> find(outbox.getWindow().getDecorView(), "Stau A8")));
	}

	/** A message template opens the composer with its text, which is sent with the template's number. */
	@Test
	public void templateMessageIsSent() throws Exception {
		screens.settings("TEXTMESSAGE_IS_CENTRAL_OFFICE_DEFAULT_RECEIVER", "true",
				"MESSAGE_TEMPLATES", "<messagetemplates><messagetemplate number=\"3\" label=\"Ankunft in 10 Minuten\"/></messagetemplates>");
		MessageActivity centre = openMessageCentre();
		SignedInScreens.tap(centre.findViewById(R.id.home_btn_msg_temp_send_container));
		MessageTemplateActivity templates = screens.follow(centre, MessageTemplateActivity.class);
		click(templates.getWindow().getDecorView(), "Ankunft in 10 Minuten");
		MessageWriteActivity write = screens.follow(templates, MessageWriteActivity.class);
		click(write.getWindow().getDecorView(), "Send");
		String sent = screens.awaitSent("ext_textmsg", "<Text>Ankunft in 10 Minuten</Text>");
		assertTrue(sent, sent.contains("MTN=\"3\""));
	}

	/** A file shared from another app is copied and opens the composer with it attached. */
	@Test
	public void sharedFileOpensTheComposerWithIt() throws Exception {
		File file = new File(screens.app.getCacheDir(), "lieferschein.txt");
		Files.write(file.toPath(), "Lieferschein 4711".getBytes(StandardCharsets.UTF_8));
		Intent send = new Intent(Intent.ACTION_SEND).setClass(screens.app, ShareActivity.class).setType("text/plain")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		ShareActivity share = screens.open(ShareActivity.class, send);
		await(() -> shadowOf(share).peekNextStartedActivity());
		MessageWriteActivity write = screens.follow(share, MessageWriteActivity.class);
		assertNotNull(find(write.getWindow().getDecorView(), "lieferschein.txt"));
	}

	/** A text shared without a file leaves the share screen instead of keeping it open. */
	@Test
	public void sharedTextWithoutFileClosesTheShareScreen() throws Exception {
		Intent send = new Intent(Intent.ACTION_SEND).setClass(screens.app, ShareActivity.class).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "Lieferschein 4711");
		ShareActivity share = screens.open(ShareActivity.class, send);
		assertNotNull(await(share::isFinishing));
	}

	/** A tour cancelled by dispatch pops up a full-screen notice; confirming it closes it. */
	@Test
	public void cancelledTourPopsUpANotice() throws Exception {
		screens.settings("TOUR_MODUL_ENABLED", "true");
		screens.startWork(""); // standing, not driving: the notice is not held back
		screens.dispatch("<TOUR ID=\"7001\" NR=\"T-17\" S=\"0\"><PLACE ID=\"1\" NAME=\"Lager Nord\" TYP=\"1\"/></TOUR>");
		assertNotNull(screens.awaitSent("TOUR"));
		screens.dispatch("<TOUR_STORNO ID=\"7201\"><TOUR ID=\"7001\" NR=\"T-17\"/></TOUR_STORNO>");
		Intent popUp = await(() -> {
			Intent next = shadowOf(screens.app).getNextStartedActivity();
			return next != null && NotificationActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
		});
		NotificationActivity notice = screens.open(NotificationActivity.class, popUp);
		assertNotNull(find(notice.getWindow().getDecorView(), "Tour T-17 cancelled\nPlace 1: Lager Nord, "));
		click(notice.getWindow().getDecorView(), "OK");
		assertTrue(notice.isFinishing());
	}
}
