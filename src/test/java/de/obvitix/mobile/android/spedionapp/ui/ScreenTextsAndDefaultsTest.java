package de.obvitix.mobile.android.spedionapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.StartApp;
import de.obvitix.mobile.android.spedionapp.ui.textmessage.IncomingMessageListActivity;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.time.Duration;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * What the start shows before the server configures it (the settings' defaults), texts put together from several
 * strings, and the dashboard's icons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenTextsAndDefaultsTest {
	private final StartApp device = new StartApp();

	@After
	public void stop() {
		device.stop();
	}

	/**
	 * Two messages from dispatch, one read: the inbox keeps both without asking to delete. The read report then waits
	 * for a server gone a moment ago, which is no lost connection yet; once the last contact is longer ago than the
	 * display timeout, the "No connection" notification shows.
	 */
	@Test
	public void readingOneOfTwoMessagesAsksNothingAndAShortOutageIsNoLostConnection() throws Exception {
		device.launch();
		device.signIn("1234");
		device.backend.store().putMessage(StartApp.DEVICE, "<ext_textmsg FROM=\"Dispo\" T=\"2025-06-02 08:00:00 GMT\"><Text>First</Text></ext_textmsg>");
		device.backend.store().putMessage(StartApp.DEVICE, "<ext_textmsg FROM=\"Dispo\" T=\"2025-06-02 09:00:00 GMT\"><Text>Second</Text></ext_textmsg>");
		device.step("press:Reload"); // the push trigger may come while the app restarts its push connection
		device.step("press:Messages");
		device.step("press:Inbox");
		assertTrue(device.screen(), until(() -> device.find("First") != null && device.find("Second") != null));
		device.backend.stop();
		device.step("press:First");
		device.step("back");
		assertTrue(device.top() instanceof IncomingMessageListActivity);
		assertFalse(device.screen(), device.screen().contains("--- dialog"));

		String noConnection = RuntimeEnvironment.getApplication().getString(R.string.connection_info_server_no_connection);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // a round of the connection check
		assertFalse(notified(noConnection));
		PrefsHelper.savePref(RuntimeEnvironment.getApplication(), "WEBSERVICE_LAST_SUCCESSFUL_CONNECT_TIMESTAMP",
				DateUtilities.toGermanString(new Date(System.currentTimeMillis() - 6 * 60_000)));
		assertTrue(until(() -> notified(noConnection)));
	}

	/**
	 * The six widgets of the dashboard differ in colour; with a co-driver added, the driver line counts him and the
	 * logout question says he is logged out too, each part of the text apart from the one before.
	 */
	@Test
	public void widgetsDifferAndCoDriverTextsKeepTheirSpaces() throws Exception {
		device.launch();
		device.backend.store().putSettings("vehicle", 3, Map.of("MAX_ALLOWED_NR_OF_CO_DRIVERS", "2"));
		device.signIn("1234");
		device.backend.store().putDriver(1, Map.of("id", "8", "pin", "4321", "first_name", "Erika", "last_name", "Beispiel"));
		Set<Integer> colours = new HashSet<>();
		for (String widget : new String[] {"home_btn_msg", "home_btn_tour", "home_btn_eco", "home_btn_lrz", "home_btn_info", "home_btn_logoff"}) {
			colours.add(iconColour(ScreenSteps.findType(device.find(widget), ImageView.class)));
		}
		assertEquals(6, colours.size());

		device.step("press:More");
		device.step("press:Driver management");
		device.step("press:Add co-driver");
		device.step("type:et_dialog_text=4321");
		device.step("press:btn_dialog_ok");
		assertTrue(device.screen(), until(() -> device.find("Co-drivers (1 of 2)") != null));
		device.step("back");
		device.step("back");
		assertTrue(device.screen(), until(() -> device.find("Max Muster (1 co-drivers)") != null));
		device.step("press:Logout");
		assertTrue(device.screen(), device.screen().contains("Do you really want to log out? The co-drivers will also be logged out."));
	}

	/** The colour in the middle of the icon as drawn. */
	private static int iconColour(ImageView icon) {
		Drawable drawable = icon.getDrawable();
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(new Canvas(bitmap));
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static boolean notified(String text) {
		NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		return shadowOf(notifications).getAllNotifications().stream()
				.anyMatch(n -> text.contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
	}

	/** Lets the app work (screen by screen, as the runner waits) until the condition holds. */
	private boolean until(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
			device.settle();
		}
		return condition.getAsBoolean();
	}
}
