/*
 * Runs a DataProcessingService under Robolectric that points at a local BackendStandIn. Its binder
 * is registered with the shadow application, so a DataServiceProvider's bindService reaches it.
 * The test then goes one round trip: bind, add an outgoing text message with ProcessBundle, see
 * its text arrive at the server, and ask for a MessageSummaryGetBundle. Answers come back through
 * the client's visitors, which write into atomic holders. Each step polls those holders with
 * await, which keeps idling the main looper. The setup order matters: preferences reset, server
 * started, its URL saved, and only then the service created and bound.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.MessageSummary;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.MessageSummaryGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AbstractProcessBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AddProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.text.AbstractTextMessage;
import de.obvitix.mobile.android.spedionapp.ui.DataServiceProvider;
import de.obvitix.mobile.android.spedionapp.ui.IDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.backend.standin.BackendStandIn;
import de.obvitix.mobile.backend.standin.Store;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * A screen's DataServiceProvider binds the running DataProcessingService and talks to it through
 * IDataProcessingService, with the back-end stand-in behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataProcessingServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final BackendStandIn backend = new BackendStandIn();
	/**
	 * Created anew in each startService and destroyed in stopService.
	 */
	private ServiceController<DataProcessingService> service;

	@Before
	public void startService() throws Exception {
		// the preference store outlives a test in this JVM
		PrefsHelper.resetAllPrefs(app);
		PrefsHelper.resetAllFixPrefsIncludingAdminKeys(app);
		// The URL is saved only after start, because getUrl is read from the running server.
		backend.start(0);
		PrefsHelper.savePref(app, "WEBSERVICE_URI", backend.getUrl());
		// Both values are saved before the service is created below, so it has them from its
		// onCreate.
		PrefsHelper.savePref(app, "DEVICE_IDENTIFICATION", "DEV1");
		// The action is the interface name, and the same intent is passed to onBind, so the
		// provider receives the binder the service returns for it.
		Intent intent = new Intent(app, DataProcessingService.class).setAction(IDataProcessingService.class.getName());
		// Only onCreate runs here, and the service is bound but never started with a start
		// command.
		service = Robolectric.buildService(DataProcessingService.class, intent).create();
		// what bindService hands to the provider's connection
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DataProcessingService.class),
				service.get().onBind(intent));
	}

	@After
	public void stopService() {
		// The service goes before the server, so the server is still up for anything the service
		// does while it shuts down.
		service.destroy();
		backend.stop();
	}

	/** Runs the main looper (where the provider hands answers to the visitors) until the condition holds. */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Up to 1000 rounds of a 10 ms sleep give roughly the 10 s named in the failure message.
		// Each round idles the main looper first, so callbacks posted there run before the
		// condition is checked again.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The condition is checked once more after the loop, so it still passes if it became true
		// on the last round.
		assertTrue("condition not reached in 10 s", condition.getAsBoolean());
	}

	@Test
	public void boundClientGetsItsGetAnsweredAndItsProcessBundleCarriedOut() throws Exception {
		// Atomic holders let the anonymous client and the await lambdas share results, which plain
		// local variables could not, since lambdas need them effectively final.
		AtomicBoolean connected = new AtomicBoolean();
		AtomicReference<AddProcessBundle> added = new AtomicReference<>();
		AtomicReference<MessageSummary> summary = new AtomicReference<>();
		IDataServiceClient client = new IDataServiceClient() {
			// Only outgoing text messages are asked for, and the summary check at the end reads
			// that one type.
			public List<DataType> getDataTypes() {
				return Collections.singletonList(DataType.OUTGOINGTEXTMSG);
			}

			public IGetBundleVisitor getGetBundleVisitor() {
				return new AbstractGetBundleVistor() {
					@Override
					public void visit(MessageSummaryGetBundle bundle) {
						try {
							summary.set(bundle.getSummary());
						} catch (Exception e) {
							throw new IllegalStateException(e);
						}
					}
				};
			}

			public IProcessBundleVisitor getGetProcessVisitor() {
				return new AbstractProcessBundleVistor() {
					@Override
					public void visit(AddProcessBundle bundle) {
						added.set(bundle);
					}
				};
			}

			public IGetBundleVisitor getGetInfoBundleVisitor() {
				// This test uses no info visitors, so none is supplied.
				return null;
			}

			public IProcessBundleVisitor getInfoProcessVisitor() {
				return null;
			}

			public void onDataServiceConnected() {
				connected.set(true);
			}
		};
		// setup() takes the activity through to resumed, so the provider is given a running
		// activity.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DataServiceProvider provider = new DataServiceProvider(activity, client);
		provider.onCreate();
		// No bundle may be sent before onDataServiceConnected has fired, so the test waits for it.
		await(connected::get);
		AbstractTextMessage text = AbstractTextMessage.create(activity);
		text.setMessageText("Stau auf der A8");
		// The UID made here is the ID later compared with the one in the AddProcessBundle the
		// client gets back.
		text.generateUIDForMessage();

		// as the message screen sends it: stored as outgoing text message, then sent to the server
		provider.ProcessBundle(new AddProcessBundle(DataType.OUTGOINGTEXTMSG, text).buildBundle());
		await(() -> added.get() != null);
		assertEquals(text.getID(), added.get().getMsg().getID());
		// The upload is recognised by its text among everything the server stored for device DEV1.
		await(() -> backend.store().sent("DEV1").stream().map((Store.Sent sent) -> sent.body).anyMatch(body -> body.contains("Stau auf der A8")));

		provider.GetBundle(new MessageSummaryGetBundle().buildBundle());
		await(() -> summary.get() != null);
		// the server has not yet confirmed it
		assertTrue(summary.get().get(DataType.OUTGOINGTEXTMSG).nrOfUnReadOrNotTransmittedMessagesOrNrOfTours >= 1);
		// Ends the provider before stopService destroys the service.
		provider.onDestroy();
	}
}
