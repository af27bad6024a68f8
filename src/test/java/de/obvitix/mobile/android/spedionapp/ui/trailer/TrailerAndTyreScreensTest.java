package de.obvitix.mobile.android.spedionapp.ui.trailer;

import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.more;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.press;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.ui.ScreenSteps;
import de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.Settings;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;
import de.obvitix.mobile.android.spedionapp.ui.trailer.temperature.VehicleOverviewForTemperatureDataActivity;
import de.obvitix.mobile.android.spedionapp.ui.trailer.temperature.livedata.TemperatureLiveDataActivity;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Trailers attached by hand and their reefer temperatures, from "More" (the tyres are in PoiOrderAndTyreScreensTest). */
@RunWith(RobolectricTestRunner.class)
public class TrailerAndTyreScreensTest {

	/**
	 * Not a rule on its own: the chain below runs it inside the settings rule, so the saved
	 * settings are in place before the sign-in starts.
	 */
	public final SignedInScreens screens = new SignedInScreens();
	@Rule
	public final RuleChain chain = RuleChain.outerRule(ScreenSteps.settings()).around(screens);

	/**
	 * The definitions know one trailer type, Reefer, and one vehicle type, Tractor, which may pull
	 * only Reefer and at most one trailer; a truck with no trailer still has room, so a refused
	 * Tanker can fail only on its type.
	 */
	private static String definitions(String inputModes) {
		return "TRAILER_MANAGEMENT_DEFINITIONS=<TrailerManagementDefinitions>" + inputModes
				+ "<TrailerList><TrailerManagementTrailer type=\"Reefer\"/></TrailerList>"
				+ "<VehicleList><TrailerManagementVehicle type=\"Tractor\" trailerCapacity=\"1\"><allowedTrailers>"
				+ "<TrailerManagementTrailer type=\"Reefer\"/></allowedTrailers></TrailerManagementVehicle></VehicleList>"
				+ "<LoadCarrierList/></TrailerManagementDefinitions>";
	}

	/** The signed-in truck as a tractor (its sub category), the trailer management screen from "More" and its add dialog. */
	private TrailerManagementActivity addTrailer() throws Exception {
		// The sub category must be Tractor to match the vehicle type in the definitions, and it is
		// saved back to the preference before the screen reads it.
		Vehicle truck = Vehicle.loadFromPreference(screens.app);
		truck.setSubCategory("Tractor");
		truck.saveAsPreference(screens.app);
		// The stored vehicle management data is reset before the screen opens, so what a test
		// reads back afterwards comes from its own steps.
		PrefsHelper.resetPref(screens.app, "VEHICLE_MANAGEMENT_DATA");
		TrailerManagementActivity trailers = press(screens, more(screens), screens.app.getString(R.string.trailer_management), TrailerManagementActivity.class);
		// Idling after the tap lets the add dialog appear before its trailer entry is clicked.
		SignedInScreens.tap(trailers.findViewById(R.id.btt_add_something));
		SignedInScreens.idle();
		SignedInScreens.clickInDialog(screens.app.getString(R.string.trailer_management_trailer));
		return trailers;
	}

	/** A trailer typed in by name is attached to the truck and shown under it. */
	@Test
	@Settings("TRAILER_MANAGMENT_MODUL_ENABLED=true")
	public void trailerTypedInIsAttached() throws Exception {
		ScreenSteps.save(definitions("<TrailerManagementInputModes><InputMode>FreeText</InputMode></TrailerManagementInputModes>"));
		TrailerManagementActivity trailers = addTrailer();
		// With free text input, the type is picked first and the name is typed after it.
		SignedInScreens.clickInDialog("Reefer");
		ScreenSteps.enterInDialog("TR-77");
		// Waits until the list shows the name; the screen text serves as the failure message.
		assertTrue(text(trailers), ScreenSteps.until(() -> text(trailers).contains("TR-77")));
		assertEquals("TR-77", VehicleManagementData.loadFromPreference(screens.app).getFirstTrailer().getName());
	}

	/** A trailer named online whose type the truck may not pull is refused as a type not allowed, not as a lack of room. */
	@Test
	@Settings("TRAILER_MANAGMENT_MODUL_ENABLED=true")
	public void trailerOfATypeNotAllowedIsRefusedForItsType() throws Exception {
		// With the online check, the typed name goes to the back end instead of a type list, so
		// the test types right after the dialog opens.
		ScreenSteps.save(definitions("<TrailerManagementInputModes><InputMode>OnlinePinCheck</InputMode></TrailerManagementInputModes>"
				+ "<TrailerManagementOnlinePinInputModes><InputMode>FreeText</InputMode></TrailerManagementOnlinePinInputModes>"));
		// Back end record for the typed name, whose sub category Tanker is not among the tractor's
		// allowed trailers.
		screens.backend.store().putVehicle(1, "trailer", null, null, Map.of("id", "5", "pin", "TANK1", "name", "TANK1", "sub_category", "Tanker"));
		addTrailer();
		ScreenSteps.enterInDialog("TANK1");
		assertTrue(ScreenSteps.dialogText(), ScreenSteps.until(() -> ScreenSteps.dialogShows(screens.app.getString(R.string.trailer_registration_error_subtype_not_allowed))));
	}

	/** A reefer attached by its name (checked online with the back end) shows its live temperatures from the back end. */
	@Test
	@Settings({"TRAILER_MANAGMENT_MODUL_ENABLED=true", "TRAILER_TEMPERATURE_MODULE_ENABLED=true"})
	public void attachedReeferShowsItsTemperatures() throws Exception {
		ScreenSteps.save(definitions("<TrailerManagementInputModes><InputMode>OnlinePinCheck</InputMode></TrailerManagementInputModes>"
				+ "<TrailerManagementOnlinePinInputModes><InputMode>FreeText</InputMode></TrailerManagementOnlinePinInputModes>"));
		// Trailer record with id 4 and sub category Reefer, so the online check accepts it.
		screens.backend.store().putVehicle(1, "trailer", null, null, Map.of("id", "4", "pin", "REEFER1", "name", "REEFER1", "sub_category", "Reefer"));
		// The temperature record names the same vehicle id 4 and name, which ties the reading of
		// -18.5 to the attached trailer.
		screens.backend.store().putData("trailerTemperatureInfo", "3", ("<TrailerTemperatureInfoList><TrailerTemperatureInfo><vehicle id=\"4\" name=\"REEFER1\"/>"
				+ "<Temp1>-18.5</Temp1><SetPoint1>-18.0</SetPoint1></TrailerTemperatureInfo></TrailerTemperatureInfoList>").getBytes(StandardCharsets.UTF_8));
		TrailerManagementActivity trailers = addTrailer();
		ScreenSteps.enterInDialog("REEFER1");
		assertTrue(text(trailers), ScreenSteps.until(() -> text(trailers).contains("REEFER1")));

		press(screens, more(screens), screens.app.getString(R.string.temperature_data), VehicleOverviewForTemperatureDataActivity.class);
		// The temperature overview starts the live data screen itself; the test takes that intent
		// and opens the screen with it.
		Intent live = ScreenSteps.awaitStarted(screens);
		TemperatureLiveDataActivity temperatures = screens.open(TemperatureLiveDataActivity.class, live);
		assertTrue(text(temperatures), ScreenSteps.until(() -> text(temperatures).contains("-18.5")));
	}
}
