package de.obvitix.mobile.android.spedionapp.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardActivity;
import de.obvitix.mobile.android.spedionapp.ui.tools.ExtendedDashboardActivity;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.prefs.sqlLite.KeyValueSQLLiteDatabase;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Steps of a driver through the signed-in screens (on top of {@link SignedInScreens}): the dashboard's "More", a
 * press on a labelled entry that opens the next screen, text typed into the dialog shown last.
 */
public final class ScreenSteps {

	/** Settings ("KEY=VALUE") a test needs before the service starts (e.g. the vehicle adapter type). */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface Settings {
		String[] value();
	}

	private ScreenSteps() {
	}

	/** Saves the test's {@link Settings}; put it around {@link SignedInScreens} in a RuleChain. */
	public static TestRule settings() {
		return (base, description) -> new Statement() {
			@Override
			public void evaluate() throws Throwable {
				Settings settings = description.getAnnotation(Settings.class);
				freshStore();
				save(settings == null ? new String[0] : settings.value());
				base.evaluate();
			}
		};
	}

	/**
	 * Lets the preferences open this test's store (the app keeps the store of the test before open until
	 * {@link SignedInScreens} starts afresh), for settings saved before it starts.
	 */
	public static void freshStore() {
		ReflectionHelpers.setStaticField(PrefsHelper.class, "database", null);
		ReflectionHelpers.<Map<?, ?>>getStaticField(KeyValueSQLLiteDatabase.class, "dataBase").clear();
	}

	/** Saves settings given as "KEY=VALUE". */
	public static void save(String... settings) {
		for (String setting : settings) {
			int eq = setting.indexOf('=');
			PrefsHelper.savePref(RuntimeEnvironment.getApplication(), setting.substring(0, eq), setting.substring(eq + 1));
		}
	}

	/** Waits (idling the main looper, up to about 20 s) for the condition; whether it came true. */
	public static boolean until(BooleanSupplier condition) throws InterruptedException {
		return SignedInScreens.await(() -> condition.getAsBoolean() ? Boolean.TRUE : null) != null;
	}

	/** Waits up to 60 s for the condition while the main looper's clock keeps pace with real time, for timers of the app. */
	public static boolean awaitWithClock(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return true;
	}

	/** The device's GPS reports the position (the service's GPS listener takes it). */
	public static void position(double latitude, double longitude) {
		LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locations).simulateLocation(location);
		SignedInScreens.idle();
	}

	/** Waits for the screen the activity starts (e.g. once the service answered) and builds it. */
	public static <A extends Activity> A next(SignedInScreens screens, Activity from, Class<A> type) throws Exception {
		Intent next = SignedInScreens.await(() -> shadowOf(from).peekNextStartedActivity());
		if (next == null) {
			throw new AssertionError("nothing started from " + from.getClass().getSimpleName() + ": " + text(from));
		}
		return screens.follow(from, type);
	}

	/** Waits for an activity started by any part of the app (a screen or the service) and takes it. */
	public static Intent awaitStarted(SignedInScreens screens) throws Exception {
		return SignedInScreens.await(() -> shadowOf(screens.app).getNextStartedActivity());
	}

	/** The dashboard, then its "More" widget. */
	public static ExtendedDashboardActivity more(SignedInScreens screens) {
		DashboardActivity dashboard = screens.open(DashboardActivity.class, new Intent(screens.app, DashboardActivity.class));
		SignedInScreens.tap(dashboard.findViewById(R.id.home_btn_info));
		return screens.follow(dashboard, ExtendedDashboardActivity.class);
	}

	/** Presses the entry with the text on the screen and builds the screen it started. */
	public static <A extends Activity> A press(SignedInScreens screens, Activity from, String text, Class<A> next) throws Exception {
		press(from, text);
		return screens.follow(from, next);
	}

	/** Presses the entry or button with the text (once it is on the screen or in a list), as {@link SignedInScreens#tapText}. */
	public static void press(Activity from, String text) throws Exception {
		View root = from.getWindow().getDecorView();
		if (!until(() -> SignedInScreens.find(root, text) != null || SignedInScreens.rowWith(root, text) != null)) {
			throw new AssertionError("no entry " + text + " on " + text(from));
		}
		SignedInScreens.tapText(root, text);
	}

	/** Every item of the recycler view, bound anew by its adapter (also those not laid out). */
	@SuppressWarnings({"unchecked", "rawtypes"})
	static List<View> items(RecyclerView recycler) {
		List<View> items = new ArrayList<>();
		RecyclerView.Adapter adapter = recycler.getAdapter();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
			adapter.bindViewHolder(holder, i);
			items.add(holder.itemView);
		}
		return items;
	}

	/** Whether the screen shows the text (waiting for it a while). */
	public static boolean shows(Activity screen, String text) throws InterruptedException {
		return SignedInScreens.await(() -> SignedInScreens.find(screen.getWindow().getDecorView(), text)) != null;
	}

	/** Types the text into the text dialog shown last and presses its OK. */
	public static void enterInDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_dialog_text)).setText(text);
		SignedInScreens.tap(dialog.findViewById(R.id.btn_dialog_ok));
	}

	/** The texts of the dialog shown last. */
	public static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null) {
			return "(no dialog)";
		}
		StringBuilder out = new StringBuilder();
		texts(dialog.getWindow().getDecorView(), out);
		return out.toString();
	}

	/** Whether the dialog shown last holds the text. */
	public static boolean dialogShows(String text) {
		return SignedInScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
	}

	/** The texts the screen shows, a line each. */
	public static String text(Activity screen) {
		StringBuilder out = new StringBuilder();
		texts(screen.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				texts(list.getAdapter().getView(i, null, (ViewGroup) list), out);
			}
			return;
		}
		if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
			for (View item : items((RecyclerView) view)) {
				texts(item, out);
			}
			return;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), out);
		}
	}

	/** The first view of the type under the root. */
	public static <V extends View> V findType(View root, Class<V> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			V found = findType(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The next screen the activity started, or null. */
	public static Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}
}
