/*
 * Checks RestfulSimpexCommunicationService and RestfulSimpexClient against the BackendStandIn HTTP
 * server, whose URL and device ID the app reads from preferences. setUp clears all preferences,
 * starts the backend on a free port and stores one driver and one vehicle. communication builds
 * the service with a send AlarmTrigger and a chosen receive trigger, and collects received
 * messages and send failures through listeners. Tests fire the triggers by hand and poll with
 * await, because sending and fetching run off the test thread. The push test also starts an MQTT
 * broker process whose address both backend and app get.
 */
package de.obvitix.mobile.android.spedionapp.service.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.data.Administrator;
import de.obvitix.mobile.android.spedionapp.model.data.Customer;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.TextAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessageTransmissionFailedListener;
import de.obvitix.mobile.android.spedionapp.model.msg.text.AbstractTextMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.preferences.FixPrefs;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.ErrorResultRestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.communication.trigger.ITrigger;
import de.obvitix.mobile.android.spedionapp.service.communication.trigger.alarm.AlarmTrigger;
import de.obvitix.mobile.android.spedionapp.service.communication.trigger.alarm.PushAlarmTrigger;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm.MsgRecieveAlarmRecieverService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm.MsgSendAlarmRecieverService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.mqtt.MqttConnectionState;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.backend.standin.BackendStandIn;
import de.obvitix.mobile.backend.standin.Store;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The server jobs of the communication service and its client against the back-end stand-in
 * (stubs/backend), and the push trigger through a mosquitto broker started here; the app reaches
 * both through its preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class RestfulSimpexCommunicationServiceTest {

	/**
	 * The same ID is saved as DEVICE_IDENTIFICATION and used as the key for messages in the
	 * backend store.
	 */
	private static final String DEVICE = "DEV1";

	private final Application app = RuntimeEnvironment.getApplication();
	private final BackendStandIn backend = new BackendStandIn();
	/**
	 * Listener callbacks fill these lists while await polls them from the test thread, so
	 * copy-on-write lists are used.
	 */
	private final List<IMessage> received = new CopyOnWriteArrayList<>();
	private final List<CommunicationServiceException> failures = new CopyOnWriteArrayList<>();
	private DataProcessingService service;
	private AlarmTrigger sendTrigger;
	private RestfulSimpexCommunicationService communication;
	private Process broker;

	@Before
	public void setUp() throws Exception {
		// the preference store outlives a test in this JVM
		PrefsHelper.resetAllPrefs(app);
		// Fix preferences, admin keys included, are cleared too, so no administrator or vehicle
		// login carries over.
		PrefsHelper.resetAllFixPrefsIncludingAdminKeys(app);
		// Port 0 lets the backend pick a free port; getUrl then gives the WEBSERVICE_URI saved
		// next.
		backend.start(0);
		PrefsHelper.savePref(app, "WEBSERVICE_URI", backend.getUrl());
		PrefsHelper.savePref(app, "DEVICE_IDENTIFICATION", DEVICE);
		// Driver PIN 1234 (id 7) and vehicle PIN 5555 (id 3, TRUCK1) both belong to customer 1.
		backend.store().putDriver(1, Map.of("id", "7", "pin", "1234", "first_name", "Max", "last_name", "Muster"));
		backend.store().putVehicle(1, "vehicle", null, null, Map.of("id", "3", "pin", "5555", "name", "TRUCK1"));
		// buildService(...).get() gives the service object without running its lifecycle
		// callbacks; it serves only as the context and owner of the triggers.
		service = Robolectric.buildService(DataProcessingService.class).get();
	}

	@After
	public void tearDown() throws Exception {
		if (communication != null) {
			communication.stop();
		}
		backend.stop();
		if (broker != null) {
			// waitFor makes sure the broker process has ended before the next test may start
			// another.
			broker.destroy();
			broker.waitFor();
		}
	}

	/**
	 * The communication service as the DataProcessingService builds it: the send alarm trigger and
	 * the given receive trigger.
	 */
	private RestfulSimpexCommunicationService communication(ITrigger receiveTrigger) {
		sendTrigger = new AlarmTrigger(service, null, MsgSendAlarmRecieverService.class, AlarmTrigger.ALARM_ID_MsgSendAlarmRecieverService);
		communication = new RestfulSimpexCommunicationService(sendTrigger, receiveTrigger, service);
		// Each test starts with an empty outgoing queue, so only its own messages are sent.
		communication.deleteAllMsgsFromQueue();
		communication.registerMsgReciever(received::add);
		// The cast picks the register overload for transmission failures.
		communication.register((IMessageTransmissionFailedListener) (message, e) -> failures.add(e));
		return communication;
	}

	private AbstractTextMessage text(String text, int offset) {
		AbstractTextMessage message = AbstractTextMessage.create(app);
		message.setMessageText(text);
		// Each message of a test is given its own offset when its UID is generated.
		message.generateUIDForMessage(offset);
		return message;
	}

	/** The texts of the text messages the stand-in holds from the device, oldest first. */
	private List<String> textsAtServer() {
		List<String> texts = new ArrayList<>();
		for (Store.Sent sent : backend.store().sent(DEVICE)) {
			if ("ext_textmsg".equals(sent.root)) {
				// (?s) lets .* span line breaks, so the Text element's content is taken from a
				// body of several lines.
				texts.add(sent.body.replaceAll("(?s).*<Text>(.*)</Text>.*", "$1"));
			}
		}
		return texts;
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// At most 1000 rounds of 10 ms, about 10 seconds, before the assertion fails.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue("condition not reached in 10 s", condition.getAsBoolean());
	}

	@Test
	public void logsDeviceInByAdministratorThenVehicleAndDriverPin() throws Exception {
		RestfulSimpexClient client = RestfulSimpexClient.createClient(app);
		backend.store().putAdministrator("admin", "geheim", 1);

		// After the administrator login, the vehicle and then the driver are set by PIN; the
		// device record then names driver 7 and vehicle 3.
		assertEquals(1, client.runAdministratorLogin("admin", "geheim", new ContextWrapper(app)).getAdministrator().Customer.Id);
		assertEquals("TRUCK1", client.setVehicle("5555", new ContextWrapper(app)).getName());
		assertEquals("Max", client.setDriver("1234").getFirstName());
		String device = new String(new URL(backend.getUrl() + "admin/devices/" + DEVICE).openStream().readAllBytes());
		assertTrue(device, device.contains("driver=\"7\" vehicle=\"3\""));
		try {
			client.setDriver("9999");
			fail("unknown PIN accepted");
		} catch (ErrorResultRestfulSimpexException e) {
			// An unknown PIN is refused with error code 486, marked as not temporary, so it is not
			// meant to be retried.
			assertEquals(486, e.getErrorCode());
			assertFalse(e.isTemporaryFailure());
		}
	}

	@Test
	public void fetchesTourPutIntoTheStandIn() throws Exception {
		// messages are fetched only while a vehicle is logged in
		RestfulSimpexClient.createClient(app).setVehicle("5555", new ContextWrapper(app)).saveAsPreference(new ContextWrapper(app));
		long id = backend.store().putMessage(DEVICE, "<TOUR NR=\"T-17\"><PLACE ID=\"1\" NAME=\"Lager Nord\" CITY=\"Ulm\"/></TOUR>");
		AlarmTrigger receiveTrigger = new AlarmTrigger(service, null, MsgRecieveAlarmRecieverService.class, AlarmTrigger.ALARM_ID_MsgRecieveAlarmRecieverService);
		communication(receiveTrigger);

		// Firing the alarm by hand runs the fetch that a real receive alarm would start.
		receiveTrigger.OnAlarmRecieved();

		await(() -> !received.isEmpty());
		TourMessage tour = (TourMessage) received.get(0);
		// The tour takes the ID under which the backend stored the message.
		assertEquals(Long.valueOf(id), tour.getID());
		assertEquals("T-17", tour.number);
		assertEquals("Lager Nord", tour.placeList.get(0).NAME);
	}

	@Test
	public void queuedMessagesWaitOutATemporaryFailureAndArriveInOrder() throws Exception {
		communication(null);
		int port = backend.getPort();
		backend.stop(); // not reachable: a temporary failure

		// Both sends fail while the server is down; the failure is temporary, so both messages
		// stay queued.
		communication.send(text("Erste", 1));
		communication.send(text("Zweite", 2));
		await(() -> !failures.isEmpty());
		assertTrue(failures.get(0).isTemporaryFailure());
		assertEquals(2, communication.getOutgoingQueueSize());

		// Restarting on the same port keeps the saved URI valid; the send alarm then empties the
		// queue in sending order.
		backend.start(port);
		sendTrigger.OnAlarmRecieved();
		await(() -> communication.getOutgoingQueueSize() == 0);
		assertEquals(List.of("Erste", "Zweite"), textsAtServer());
	}

	@Test
	public void messageTheServerRefusesForGoodIsDroppedAndTheQueueGoesOn() throws Exception {
		RestfulSimpexClient client = RestfulSimpexClient.createClient(app);
		client.setDriver("1234"); // a driver without a vehicle: the server refuses the device's messages (488)
		communication(null);

		communication.send(text("Abgelehnt", 1));
		// A permanent refusal is reported and the message is dropped, so the queue empties without
		// it being sent.
		await(() -> !failures.isEmpty() && communication.getOutgoingQueueSize() == 0);
		assertFalse(failures.get(0).isTemporaryFailure());

		// With a vehicle logged in, the next message is accepted, and only it reaches the server.
		client.setVehicle("5555", new ContextWrapper(app));
		communication.send(text("Angenommen", 2));
		await(() -> communication.getOutgoingQueueSize() == 0 && !textsAtServer().isEmpty());
		assertEquals(List.of("Angenommen"), textsAtServer());
	}

	@Test
	public void deletingTheRefusedMessageWhileItFailsKeepsTheNextOneQueued() throws Exception {
		RestfulSimpexClient client = RestfulSimpexClient.createClient(app);
		client.setDriver("1234"); // a driver without a vehicle: the server refuses the device's messages (488)
		communication(null);
		int port = backend.getPort();
		// The server is stopped first so both messages are queued before any attempt.
		backend.stop();
		communication.send(text("Abgelehnt", 1));
		communication.send(text("Danach", 2));
		await(() -> !failures.isEmpty());
		// as a user who sees the refusal: the vehicle is logged in and the refused message deleted
		communication.register((IMessageTransmissionFailedListener) (message, e) -> {
			if (!e.isTemporaryFailure() && communication.getOutgoingQueueSize() == 2) {
				client.setVehicle("5555", new ContextWrapper(app));
				communication.deleteFirstMsgFromQueue();
			}
		});

		backend.start(port);
		sendTrigger.OnAlarmRecieved();
		await(() -> communication.getOutgoingQueueSize() == 0 && !textsAtServer().isEmpty());
		assertEquals(List.of("Danach"), textsAtServer());
	}

	/** An empty attachment can never go up; the retry sends its message without it, and the queue goes on. */
	@Test
	public void messageWithAnEmptyAttachmentGoesWithoutItAndTheQueueGoesOn() throws Exception {
		Administrator administrator = new Administrator();
		administrator.Customer = new Customer("Spedition", 1); // attachments go up under the customer
		administrator.saveAsPreference(new ContextWrapper(app));
		communication(null);
		AbstractTextMessage withEmptyFile = text("Verzeichnis", 1);
		// A text attachment with empty content is added to the first message.
		withEmptyFile.addAttachmentToList(new TextAttachment("DirContent.txt", "", new ContextWrapper(app)));

		communication.send(withEmptyFile);
		communication.send(text("Danach", 2));
		await(() -> !failures.isEmpty());
		// The retry after the first failure sends the message without its attachment, and both
		// texts arrive in order.
		sendTrigger.OnAlarmRecieved();
		await(() -> communication.getOutgoingQueueSize() == 0);
		assertEquals(List.of("Verzeichnis", "Danach"), textsAtServer());
	}

	@Test
	public void pushTriggerThroughTheBrokerLeadsToAFetch() throws Exception {
		int port;
		// The ServerSocket finds a free port and is closed again, so the broker can bind that
		// port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// The absolute path is used if it exists, otherwise the name is looked up on the PATH.
		String mosquitto = new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto";
		broker = new ProcessBuilder(mosquitto, "-p", String.valueOf(port)).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Waits until the broker accepts TCP connections before anyone connects to it.
		await(() -> {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return true;
			} catch (IOException e) {
				return false;
			}
		});
		// The backend publishes triggers to this broker, and the app's push service URL points to
		// the same one.
		backend.store().setPushBroker("tcp://127.0.0.1:" + port);
		PrefsHelper.savePref(app, "OBVITIX_MESSAGE_PUSHSERVICE_URLS", "tcp://127.0.0.1:" + port);
		// The customer and the logged-in vehicle form the trigger topic and allow fetching.
		new Customer("Spedition", 1).saveAsPreference(new ContextWrapper(app));
		RestfulSimpexClient.createClient(app).setVehicle("5555", new ContextWrapper(app)).saveAsPreference(new ContextWrapper(app));
		PushAlarmTrigger pushTrigger = new PushAlarmTrigger(service, null, MsgRecieveAlarmRecieverService.class, AlarmTrigger.ALARM_ID_MsgRecieveAlarmRecieverService);
		AtomicInteger triggers = new AtomicInteger();
		// The timestamp before the start; a change in it shows that a fetch succeeded.
		String lastFetch = PrefsHelper.loadPref(app, FixPrefs.WEBSERVICE_LAST_SUCCESSFUL_CONNECT_TIMESTAMP);
		pushTrigger.register(triggers::incrementAndGet);
		communication(pushTrigger).start();

		// the worker connects one second after its start; the connect itself triggers a first fetch
		for (int i = 0; i < 100 && pushTrigger.getState() != MqttConnectionState.Connected; i++) {
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			Thread.sleep(100);
		}
		await(() -> !lastFetch.equals(PrefsHelper.loadPref(app, FixPrefs.WEBSERVICE_LAST_SUCCESSFUL_CONNECT_TIMESTAMP)));
		// The connect gives exactly one trigger, and its fetch finds no message yet.
		assertEquals(1, triggers.get());
		assertTrue(received.isEmpty());

		// the stand-in publishes the trigger to SIMPEX_MESSAGE_TRIGGER_TO_VEHICLE/1/3
		backend.store().putMessage(DEVICE, "<ext_textmsg><Text>Bitte melden</Text></ext_textmsg>");

		await(() -> !received.isEmpty());
		// The published trigger is the second one, and its fetch delivers the new text message.
		assertEquals(2, triggers.get());
		assertEquals("Bitte melden", ((AbstractTextMessage) received.get(0)).getMessageText());
	}
}
