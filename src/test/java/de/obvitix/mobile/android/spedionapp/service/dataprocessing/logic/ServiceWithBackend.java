package de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataSource;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataStorageManager;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.backend.standin.BackendStandIn;
import de.obvitix.mobile.backend.standin.Store;

import java.util.function.Supplier;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Test helper: the DataProcessingService as the system creates it, for a device with a vehicle, talking to the
 * back-end stand-in. What the test puts in for the device is fetched by the app as after a login, and what the
 * app sends is read back from the stand-in.
 */
final class ServiceWithBackend {

	static final String DEVICE = "DEV1";

	final BackendStandIn backend;
	final ServiceController<DataProcessingService> service;

	ServiceWithBackend() throws Exception {
		backend = new BackendStandIn().start(0);
		Application app = RuntimeEnvironment.getApplication();
		PrefsHelper.savePref(app, "WEBSERVICE_URI", backend.getUrl());
		PrefsHelper.savePref(app, "DEVICE_IDENTIFICATION", DEVICE);
		Vehicle vehicle = new Vehicle();
		vehicle.Id = 3;
		PrefsHelper.saveObject(app, "VEHICLE", vehicle);
		// the storages outlive a service instance (process-wide), so what earlier tests stored goes first
		for (DataType type : new DataType[] { DataType.TOUR, DataType.INCOMINGTEXTMSG, DataType.OUTGOINGTEXTMSG }) {
			DataStorageManager.getInstance().getStorage(type).deleteAll(DataSource.WEBSERVICE);
		}
		service = Robolectric.buildService(DataProcessingService.class).create();
	}

	MainProcessingLogic logic() {
		return (MainProcessingLogic) service.get().getMainProcessingLogic();
	}

	/** The dispatcher puts the message in; the app fetches its messages (as after a login). */
	void deliver(String xml) throws Exception {
		backend.store().putMessage(DEVICE, xml);
		logic().onLoginFinished();
	}

	IMessage stored(DataType type, long id) throws Exception {
		return DataStorageManager.getInstance().getStorage(type).getByID(id);
	}

	/**
	 * The count-th message (1 = first) with this root element and ID the app sent to the server, read as the app
	 * reads it (null if none comes within 10 s). Matched by ID too, as a service of an earlier test may still send.
	 */
	AbstractMessage sent(String root, long id, int count) throws Exception {
		Pattern rootWithId = Pattern.compile("^<" + root + "\\b[^>]*\\sID=\"" + id + "\"");
		Store.Sent found = await(() -> backend.store().sent(DEVICE).stream()
				.filter(s -> root.equals(s.root) && rootWithId.matcher(s.body.trim()).find())
				.skip(count - 1).findFirst().orElse(null));
		return found == null ? null : AbstractMessage.deserializeFromXml(found.body.trim());
	}

	/** The XML of the first message with this root element the app sent that contains the text. */
	String sentXml(String root, String containing) throws Exception {
		Store.Sent found = await(() -> backend.store().sent(DEVICE).stream()
				.filter(s -> root.equals(s.root) && s.body.contains(containing)).findFirst().orElse(null));
		return found == null ? null : found.body.trim();
	}

	/** Runs the main looper until the value is there (null after 10 s). */
	static <T> T await(Supplier<T> value) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = value.get();
			if (v != null) {
				return v;
			}
			Thread.sleep(10);
		}
		return null;
	}

	/**
	 * Stops both once the app has sent what it queued (so little of this test reaches a later one); the settings
	 * made for them go, as they outlive the test (process-wide store).
	 */
	void stop() throws InterruptedException {
		await(() -> logic().getOutgoingQueueSize() == 0 ? Boolean.TRUE : null);
		service.destroy();
		backend.stop();
		for (String key : new String[] { "WEBSERVICE_URI", "DEVICE_IDENTIFICATION", "VEHICLE" }) {
			PrefsHelper.resetPref(RuntimeEnvironment.getApplication(), key);
		}
	}
}
