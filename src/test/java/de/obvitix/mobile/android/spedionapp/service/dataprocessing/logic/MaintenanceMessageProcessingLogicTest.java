/*
 * Drives the maintenance processing logic through ServiceWithBackend: deliver puts XML into the
 * server's store and has the logic fetch it, and sent and sentXml poll what the app uploaded. The
 * first test stores a tour and then sends one maintenance message that sets two preferences and
 * deletes two tours by ID. The second configures a Bluetooth tachograph remote download, restarts
 * the service so it starts with that setup, asks for the task list and reads the uploaded
 * attachment. The preferences a test writes outlive it, so tearDown stops the service and then
 * resets each one.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.data.Administrator;
import de.obvitix.mobile.android.spedionapp.model.data.Customer;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A maintenance message from the server carries commands (here setting preferences, deleting tours,
 * asking for the tachograph download tasks),
 * each carried out by the maintenance processing logic and answered where the command asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceMessageProcessingLogicTest {

	/**
	 * Replaced in the second test once its preferences are set, so tearDown stops whichever
	 * instance is current.
	 */
	private ServiceWithBackend app;

	@Before
	public void setUp() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		PrefsHelper.savePref(context, "ACTION_DEFINITION", "<actiondefinitions/>");
		// reload makes the builder work from the value just saved, not from one loaded by an
		// earlier test.
		ActionDefinitionBuilder.getInstance(context).reload(context);
		app = new ServiceWithBackend();
	}

	@After
	public void tearDown() throws Exception {
		// The service is stopped before the preferences go, so it does not run on with half-reset
		// settings.
		app.stop();
		Application context = RuntimeEnvironment.getApplication();
		for (String key : new String[] { "ACTION_DEFINITION", "BUNDLE_DATA_MAX_AGE_IN_DAYS", "TEXTMESSAGE_FORMAT", "FMS_MANAGER_TYPE",
				"DTCO_REMOTE_DOWNLOAD_ENABLED", "DTCO_REMOTE_DOWNLOAD_PERIODIC_TASKS_LIST", "ADMINISTRATOR" }) {
			PrefsHelper.resetPref(context, key);
		}
	}

	@Test
	public void commandsOfAMaintenanceMessageAreCarriedOutAndAnswered() throws Exception {
		app.deliver("<TOUR ID=\"7301\" NR=\"T-17\" S=\"0\"><PLACE ID=\"1\" S=\"0\" NAME=\"Lager Nord\"/></TOUR>");
		// Waits for the first TOUR message with ID 7301 that the app sends back, which shows the
		// tour was taken in before the delete command arrives.
		assertNotNull(app.sent("TOUR", 7301, 1));

		// One delete names the stored tour and one names 7999, which was never delivered, so both
		// answer labels, OK and TourNotFound, are produced by one message.
		app.deliver("<maintenance ID=\"9500\">"
				+ "<SET_PREFERENCES><Preference key=\"BUNDLE_DATA_MAX_AGE_IN_DAYS\" value=\"7\"/>"
				+ "<Preference key=\"TEXTMESSAGE_FORMAT\" value=\"Extended\"/></SET_PREFERENCES>"
				+ "<DELETE_TOUR_BY_ID><TourId>7301</TourId><Silent>true</Silent></DELETE_TOUR_BY_ID>"
				+ "<DELETE_TOUR_BY_ID><TourId>7999</TourId></DELETE_TOUR_BY_ID></maintenance>");

		String deleted = app.sentXml("WorkflowAction", "label=\"TourDeleteByTourIdOK\"");
		assertNotNull(deleted);
		assertTrue(deleted, deleted.contains("tourID=\"7301\""));
		String notFound = app.sentXml("WorkflowAction", "label=\"TourDeleteByTourIdTourNotFound\"");
		assertNotNull(notFound);
		assertTrue(notFound, notFound.contains("tourID=\"7999\""));
		// stored yields null once the tour is gone from the tour storage.
		assertNull(app.stored(DataType.TOUR, 7301));
		Application context = RuntimeEnvironment.getApplication();
		// The preferences come back as the strings the command carried.
		assertEquals("7", PrefsHelper.loadPref(context, "BUNDLE_DATA_MAX_AGE_IN_DAYS"));
		assertEquals("Extended", PrefsHelper.loadPref(context, "TEXTMESSAGE_FORMAT"));
	}

	/** The server asks for the tachograph download tasks; the app answers with the list as an attachment. */
	@Test
	public void theTachographDownloadTaskListIsSentOnRequest() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		// The permissions are granted for the Bluetooth FMS manager type set below.
		shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		PrefsHelper.savePref(context, "ACTION_DEFINITION", "<actiondefinitions><staticactions>"
				+ "<actiondefinition label=\"SupportInfoWithAttachment\" form=\"99\"/></staticactions></actiondefinitions>");
		ActionDefinitionBuilder.getInstance(context).reload(context);
		PrefsHelper.savePref(context, "FMS_MANAGER_TYPE", "TruckBoxFmsManagerBluetooth");
		PrefsHelper.savePref(context, "DTCO_REMOTE_DOWNLOAD_ENABLED", "true");
		// A single task for driver card 1, with a period of 86400000 ms, which is one day.
		PrefsHelper.savePref(context, "DTCO_REMOTE_DOWNLOAD_PERIODIC_TASKS_LIST", "<PeriodicDtcoRemoteDownloadTaskDefinitionList>"
				+ "<Task id=\"1\" type=\"DownloadDriver1CardData\" periodLength=\"86400000\"/></PeriodicDtcoRemoteDownloadTaskDefinitionList>");
		// an activated device (the attachment goes up under its customer); the vehicle's TruckBox comes with the service start
		Administrator administrator = new Administrator();
		administrator.Customer = new Customer();
		administrator.Customer.Id = 1;
		administrator.saveAsPreference(context);
		// The service from setUp was created before these settings existed, so it is replaced by
		// one created with them.
		app.stop();
		app = new ServiceWithBackend();

		app.deliver("<maintenance ID=\"9501\"><REMOTE_DOWNLOAD_GET_TASK_LIST/></maintenance>");

		// the support info with the list uploaded as its attachment
		String answer = app.sentXml("ev", "DTCOTaskList.txt");
		assertNotNull(answer);
		// Keeps only what follows the last "/files/" up to the next quote, so an attribute ending
		// in "/files/abc" yields "abc", the key for the uploaded file in the server's store.
		String file = answer.replaceAll("(?s).*/files/([^\"]+)\".*", "$1");
		String list = new String(app.backend.store().file(file), StandardCharsets.UTF_8);
		// The uploaded list starts with its header and names the periodic driver card task.
		assertTrue(list, list.startsWith("RDL Tasklist") && list.contains("PeriodicDriverCardRemoteDownloadTask"));
	}
}
