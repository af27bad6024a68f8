package de.obvitix.mobile.android.spedionapp.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.ActionChangeProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.Administrator;
import de.obvitix.mobile.android.spedionapp.model.data.Customer;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.ProcessingDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.workflow.WorkflowBuilder;
import de.obvitix.mobile.android.spedionapp.StartApp;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingService;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.backend.standin.BackendStandIn;
import de.obvitix.mobile.backend.standin.Store;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Test rule for the screens behind the login: an activated device (customer 1) with a signed-in driver and vehicle in
 * the preferences, the runtime permissions granted, the back-end stand-in and the real DataProcessingService bound the
 * way DataServiceProvider binds it.
 */
public class SignedInScreens extends ExternalResource {

	public static final String DEVICE = "DEV1";
	public final Application app = RuntimeEnvironment.getApplication();
	public BackendStandIn backend;
	private ServiceController<DataProcessingService> service;
	private IDataProcessingService binder;

	@Override
	protected void before() throws Throwable {
		StartApp.freshProcess();
		backend = new BackendStandIn().start(0);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
		// a device up for a while (Robolectric's clock starts near zero; screens ignore clicks in the first second)
		ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
		// the device's storage is mounted (Robolectric's state is unknown)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Robolectric's keyguard calls the dismiss callback (null here, as the screens pass it) unless it is locked
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		PrefsHelper.savePref(app, "WEBSERVICE_URI", backend.getUrl());
		PrefsHelper.savePref(app, "DEVICE_IDENTIFICATION", DEVICE);
		PrefsHelper.savePref(app, "ADMINISTRATOR_REGISTERED", "true");
		PrefsHelper.savePref(app, "SIGNEDIN", "true");
		Administrator administrator = new Administrator();
		administrator.Customer = new Customer();
		administrator.Customer.Id = 1;
		administrator.Customer.Name = "Spedition";
		administrator.saveAsPreference(app);
		administrator.Customer.saveAsPreference(app);
		new Driver(7, "1234", "Max", "Muster", "").saveAsPreference(app);
		new Vehicle(3, "5555", "TRUCK1", "AB-C-1", "").saveAsPreference(app);
		Intent intent = new Intent(app, DataProcessingService.class).setAction(IDataProcessingService.class.getName());
		service = Robolectric.buildService(DataProcessingService.class, intent).create();
		IBinder bound = service.get().onBind(intent);
		binder = IDataProcessingService.Stub.asInterface(bound);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DataProcessingService.class), bound);
	}

	@Override
	protected void after() {
		service.destroy();
		backend.stop();
	}

	/** Builds the screen with the intent (through create, start, resume, visible) and lets its binding connect. */
	public <A extends Activity> A open(Class<A> type, Intent intent) {
		ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
		idle();
		return controller.get();
	}

	/** Builds the screen that the given screen started last. */
	@SuppressWarnings("unchecked")
	public <A extends Activity> A follow(Activity from, Class<A> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " started, got " + next);
		}
		return open(type, next);
	}

	/** Saves settings as the vehicle settings from the server would bring them: KEY, VALUE, KEY, VALUE, ... */
	public void settings(String... keysAndValues) {
		for (int i = 0; i < keysAndValues.length; i += 2) {
			PrefsHelper.savePref(app, keysAndValues[i], keysAndValues[i + 1]);
		}
	}

	/**
	 * Sets the action definitions (a function "Work" with the given definitions, or a "Pause" alone, and the static
	 * login action), reloads the definitions and sends the login action to the service, as the login's
	 * SetStartActionLoginTask does: the driver is at work.
	 */
	public void startWork(String definitions) throws Exception {
		PrefsHelper.savePref(app, "ACTION_PROCESSING_ENABLED", "true");
		PrefsHelper.savePref(app, "ACTION_DEFINITION", "<actiondefinitions><functions><function label=\"Work\">"
				+ (definitions.isEmpty() ? "<actiondefinition label=\"Pause\" form=\"10\"/>" : definitions)
				+ "</function></functions><staticactions><actiondefinition label=\"Anmelden\" form=\"1\"/></staticactions></actiondefinitions>");
		ActionDefinitionBuilder.getInstance(app).reload(app);
		WorkflowBuilder.getInstance(app).reload(app);
		ProcessingDefinitionBuilder.getInstance(app).reload(app);
		ActionChangeProcessBundle login = new ActionChangeProcessBundle();
		login.putAction(ActionDefinitionBuilder.getInstance(app).getStaticActionDefinition(StaticActionDefinitionTypes.Anmelden).getAction(app));
		binder.process(login.buildBundle());
		if (awaitSent("ev", "C=\"1\"") == null) {
			throw new AssertionError("login action not sent");
		}
	}

	/** Puts a message for this device into the back end and lets the service fetch it (the receive alarm, 20). */
	public void dispatch(String xml) throws Exception {
		backend.store().putMessage(DEVICE, xml);
		binder.alarmRecieved(20);
	}

	/** Puts a file on the back end's file store (as a dispatcher's upload would) and returns its attachment URL. */
	public String putFile(String name, byte[] content) throws Exception {
		HttpURLConnection request = (HttpURLConnection) new URL(backend.getUrl() + "device/" + DEVICE + "/get/presignedUploadUrl").openConnection();
		request.setDoOutput(true);
		request.getOutputStream().write(("fileName=" + name).getBytes(StandardCharsets.UTF_8));
		String answer = new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		String upload = answer.replaceAll("(?s).*<UploadUrl>(.*)</UploadUrl>.*", "$1").replace("&amp;", "&");
		HttpURLConnection put = (HttpURLConnection) new URL(upload).openConnection();
		put.setRequestMethod("PUT");
		put.setDoOutput(true);
		put.getOutputStream().write(content);
		put.getResponseCode();
		return answer.replaceAll("(?s).*<AttachmentUrl>(.*)</AttachmentUrl>.*", "$1");
	}

	/** Lets the service fetch the document tree and files (the document download alarm, 113). */
	public void syncDocuments() throws Exception {
		binder.alarmRecieved(113);
	}

	/** Lets the service send its queue (the send alarm, 30) and waits for the back end to hold a message with the root. */
	public String awaitSent(String root) throws Exception {
		return awaitSent(root, "");
	}

	/** Lets the service send its queue (the send alarm, 30) and waits for the back end to hold a message with the root and the text. */
	public String awaitSent(String root, String part) throws Exception {
		return await(() -> {
			try {
				binder.alarmRecieved(30);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			for (Store.Sent sent : backend.store().sent(DEVICE)) {
				if (root.equals(sent.root) && sent.body.contains(part)) {
					return sent.body;
				}
			}
			return null;
		});
	}

	/** Taps the view that holds the text (a list entry, a menu button, a dialog button) once it shows, as {@link #tapText}. */
	public static void click(View root, String text) {
		// a driver's pace: screens drop a second click within a second of the first
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// a screen that fills itself in the background shows the text a moment later
		try {
			await(() -> find(root, text));
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		tapText(root, text);
	}

	/**
	 * A finger's tap on the text: a list (ListView, RecyclerView) whose row with the text is beyond the screen is
	 * scrolled until that row is laid out, a scroll view until the text shows; then the first clickable view from the
	 * text up takes the tap, or the list the row is in clicks the row. The text and the view tapped must show.
	 */
	public static void tapText(View root, String text) {
		View view = shownWith(root, text);
		if (view == null && scrollToRow(root, text)) {
			idle();
			view = shownWith(root, text);
		}
		if (view == null) {
			dump(root, "");
			throw new AssertionError("no view with text " + text);
		}
		if (!view.getGlobalVisibleRect(new Rect())) {
			view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
			idle();
		}
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			throw new AssertionError("the text " + text + " shows nowhere on the screen: " + view);
		}
		while (!view.isClickable() && !(view.getParent() instanceof AdapterView) && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		if (view.isClickable() || !(view.getParent() instanceof AdapterView)) {
			tap(view);
			return;
		}
		if (!tappable(view)) {
			throw new AssertionError("a finger can't tap the row " + view);
		}
		AdapterView<?> list = (AdapterView<?>) view.getParent();
		int position = list.getPositionForView(view);
		list.performItemClick(view, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** The view with the text in the laid-out views that are not hidden (it may be beyond the screen), or null. */
	private static View shownWith(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = shownWith(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Scrolls the list whose adapter holds a row with the text to that row (the list lays it out); whether one holds it. */
	private static boolean scrollToRow(View root, String text) {
		Map.Entry<View, Integer> row = rowWith(root, text);
		if (row == null) {
			return false;
		}
		if (row.getKey() instanceof AbsListView) {
			((AbsListView) row.getKey()).setSelection(row.getValue());
		} else {
			((RecyclerView) row.getKey()).scrollToPosition(row.getValue());
		}
		return true;
	}

	/**
	 * The list (ListView, RecyclerView) whose adapter holds a row with the text, laid out or not, and that row's position;
	 * null when none does.
	 */
	static Map.Entry<View, Integer> rowWith(View root, String text) {
		if (root instanceof AbsListView && ((AbsListView) root).getAdapter() != null) {
			AbsListView list = (AbsListView) root;
			for (int i = 0; i < list.getCount(); i++) {
				if (find(list.getAdapter().getView(i, null, list), text) != null) {
					return Map.entry(root, i);
				}
			}
		}
		if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() != null) {
			List<View> items = ScreenSteps.items((RecyclerView) root);
			for (int i = 0; i < items.size(); i++) {
				if (find(items.get(i), text) != null) {
					return Map.entry(root, i);
				}
			}
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			Map.Entry<View, Integer> row = rowWith(((ViewGroup) root).getChildAt(i), text);
			if (row != null) {
				return row;
			}
		}
		return null;
	}

	/** Prints the view tree (the texts), to see what a screen shows when a step finds nothing. */
	public static void dump(View root, String indent) {
		System.out.println(indent + root.getClass().getSimpleName() + (root instanceof TextView ? " '" + ((TextView) root).getText() + "'" : "")
				+ (root instanceof AdapterView ? " count=" + ((AdapterView<?>) root).getCount() : ""));
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				dump(((ViewGroup) root).getChildAt(i), indent + "  ");
			}
		}
	}

	/** Clicks the entry or button with the text in the dialog shown last. */
	public static void clickInDialog(String text) {
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	public static View find(View root, String text) {
		if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		// a list not laid out yet: its adapter's rows
		if (root instanceof AdapterView && ((AdapterView<?>) root).getChildCount() == 0 && ((AdapterView<?>) root).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) root;
			for (int i = 0; i < list.getCount(); i++) {
				View found = find(list.getAdapter().getView(i, null, list), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Whether a finger can tap the view: it is enabled and a part of it shows on the screen. */
	public static boolean tappable(View view) {
		return view.isEnabled() && view.isShown() && view.getGlobalVisibleRect(new Rect());
	}

	/** A finger's tap on the view, which must be tappable: the view takes the click and the main looper runs. */
	public static void tap(View view) {
		// the screen rests (a dialog just shown is laid out) before the finger comes
		idle();
		if (!tappable(view)) {
			throw new AssertionError("a finger can't tap " + view + (view.isEnabled() ? ": no part of it shows on the screen" : ": it is disabled"));
		}
		view.performClick();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the value is there (real threads carry the service calls), at most about 20 s. */
	public static <T> T await(Supplier<T> value) throws InterruptedException {
		for (int i = 0; i < 2000; i++) {
			idle();
			T v = value.get();
			if (v != null && !Boolean.FALSE.equals(v)) {
				return v;
			}
			Thread.sleep(10);
			// the screens' and the service's timers see the time pass too
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		return null;
	}
}
