package de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 84, 85: a maintenance message from the server carries commands (here setting preferences and deleting tours),
 * each carried out by the maintenance processing logic and answered where the command asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceMessageProcessingLogicTest {

	private ServiceWithBackend app;

	@Before
	public void setUp() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		PrefsHelper.savePref(context, "ACTION_DEFINITION", "<actiondefinitions/>");
		ActionDefinitionBuilder.getInstance(context).reload(context);
		app = new ServiceWithBackend();
	}

	@After
	public void tearDown() throws Exception {
		app.stop();
		Application context = RuntimeEnvironment.getApplication();
		for (String key : new String[] { "ACTION_DEFINITION", "BUNDLE_DATA_MAX_AGE_IN_DAYS", "TEXTMESSAGE_FORMAT" }) {
			PrefsHelper.resetPref(context, key);
		}
	}

	@Test
	public void commandsOfAMaintenanceMessageAreCarriedOutAndAnswered() throws Exception {
		app.deliver("<TOUR ID=\"7301\" NR=\"T-17\" S=\"0\"><PLACE ID=\"1\" S=\"0\" NAME=\"Lager Nord\"/></TOUR>");
		assertNotNull(app.sent("TOUR", 7301, 1));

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
		assertNull(app.stored(DataType.TOUR, 7301));
		Application context = RuntimeEnvironment.getApplication();
		assertEquals("7", PrefsHelper.loadPref(context, "BUNDLE_DATA_MAX_AGE_IN_DAYS"));
		assertEquals("Extended", PrefsHelper.loadPref(context, "TEXTMESSAGE_FORMAT"));
	}
}
