package de.obvitix.mobile.android.spedionapp.ui.textmessage;

import static org.junit.Assert.assertTrue;

import de.obvitix.mobile.android.spedionapp.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the start: the dispatcher's text messages reach the driver's inbox. */
@RunWith(RobolectricTestRunner.class)
public class MessagesFromDispatchTest {
	private final StartApp device = new StartApp();

	@After
	public void stop() {
		device.stop();
	}

	/** A message put in before the driver's first login is cleared with the first vehicle's inbox and fetched again. */
	@Test
	public void messageFromBeforeTheFirstLoginShowsAfterIt() throws Exception {
		device.launch();
		device.backend.store().putMessage(StartApp.DEVICE, "<ext_textmsg><Text>Bitte Rampe 4</Text></ext_textmsg>");
		device.signIn("1234");
		device.step("press:Messages");
		device.step("press:Inbox");
		assertTrue(device.screen(), shows("Bitte Rampe 4"));
	}

	/** Messages put in without a time stamp carry the time the server got them, and the inbox lists them. */
	@Test
	public void messagesWithoutATimeStampAreListed() throws Exception {
		device.launch();
		device.signIn("1234");
		device.backend.store().putMessage(StartApp.DEVICE, "<ext_textmsg><Text>Bitte Rampe 4</Text></ext_textmsg>");
		device.backend.store().putMessage(StartApp.DEVICE, "<ext_textmsg><Text>Tor 2 frei</Text></ext_textmsg>");
		device.step("press:Messages");
		device.step("press:Inbox");
		assertTrue(device.screen(), shows("Bitte Rampe 4") && shows("Tor 2 frei"));
	}

	/** Lets the app work until the screen shows the text (at most about half a minute). */
	private boolean shows(String text) throws Exception {
		for (int i = 0; i < 20 && device.find(text) == null; i++) {
			device.settle();
		}
		return device.find(text) != null;
	}
}
