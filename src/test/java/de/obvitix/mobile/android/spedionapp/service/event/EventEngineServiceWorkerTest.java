package de.obvitix.mobile.android.spedionapp.service.event;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.model.bundle.process.LoginFinishedProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingService;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.backend.standin.BackendStandIn;
import de.obvitix.mobile.backend.standin.Store;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The event engine of the running service builds its rules from the definition the server put in
 * EVENT_ENGINE_DEFINITION: a signed-in driver makes the UserSignedInEventGenerator fire and the
 * PublishEventListener send its form to the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EventEngineServiceWorkerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final BackendStandIn backend = new BackendStandIn();
	private ServiceController<DataProcessingService> service;

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
		backend.stop();
	}

	private static String signedInEvent(String enabled, int form) {
		return "<Event><UserSignedInEventGeneratorConfig enabled=\"" + enabled + "\" id=\"" + form + "\" eventOnSignedIn=\"true\"/>"
				+ "<PublishEventListenerConfig description=\"Angemeldet\" onEventForm=\"" + form + "\"/></Event>";
	}

	/** The forms of the actions the stand-in got from the device, oldest first. */
	private List<String> formsAtServer() {
		List<String> forms = new ArrayList<>();
		for (Store.Sent sent : backend.store().sent("DEV1")) {
			if ("ev".equals(sent.root)) {
				forms.add(sent.body.replaceAll("(?s)^<ev [^>]*?\\bC=\"(\\d+)\".*", "$1"));
			}
		}
		return forms;
	}

	/**
	 * The disabled rule (form 601) builds no generator, and elements the app does not know are
	 * left out: only form 602 is sent. A 601 would be sent first, as its rule comes first.
	 */
	@Test
	public void signedInRulePublishesItsFormWhileDisabledRulesAndUnknownElementsAreLeftOut() throws Exception {
		// the preference store outlives a test in this JVM
		PrefsHelper.resetAllPrefs(app);
		PrefsHelper.resetAllFixPrefsIncludingAdminKeys(app);
		backend.start(0);
		PrefsHelper.savePref(app, "WEBSERVICE_URI", backend.getUrl());
		PrefsHelper.savePref(app, "DEVICE_IDENTIFICATION", "DEV1");
		PrefsHelper.savePref(app, "SIGNEDIN", "true");
		new Driver().saveAsPreference(new ContextWrapper(app));
		PrefsHelper.savePref(app, EventEngineServiceWorker.EVENT_ENGINE_DEFINITION, "<EventEngineDefinition><FutureRule/>"
				+ signedInEvent("false", 601)
				+ signedInEvent("true", 602).replace("<Event>", "<Event><FutureEventGeneratorConfig enabled=\"true\"/>")
				+ "</EventEngineDefinition>");
		service = Robolectric.buildService(DataProcessingService.class).create();

		IDataProcessingService.Stub.asInterface(service.get().onBind(new Intent()))
				.process(new LoginFinishedProcessBundle().buildBundle());

		for (int i = 0; i < 1000 && !formsAtServer().contains("602"); i++) {
			Thread.sleep(10);
		}
		assertTrue(formsAtServer().toString(), formsAtServer().contains("602"));
		assertFalse(formsAtServer().contains("601"));
	}
}
