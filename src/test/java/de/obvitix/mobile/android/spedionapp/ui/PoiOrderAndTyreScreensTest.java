package de.obvitix.mobile.android.spedionapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;

import de.obvitix.mobile.android.spedionapp.StartApp;
import de.obvitix.mobile.backend.standin.Store;
import de.obvitix.mobile.devices.standin.PlayServicesStandIn;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the start, on the views a driver sees: the POI search by position, an order's amount changed
 * on its screen, the tyres of the axles side by side.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PoiOrderAndTyreScreensTest {
	private final StartApp device = new StartApp();
	@Rule
	public PlayServicesStandIn maps = new PlayServicesStandIn();

	@After
	public void stop() {
		device.stop();
	}

	/** "Search near me" lists the group's POIs around the truck; a POI opens its details; the map shows them all. */
	@Test
	@Config(shadows = PlayServicesStandIn.Available.class)
	public void poiSearchNearTheTruckListsTheDispatchersPois() throws Exception {
		device.launch();
		device.backend.store().putSettings("vehicle", 3, Map.of("POI_DEFINITION", "<PoiDefinition><Icons/><PoiList>"
				+ "<PoiListGroup label=\"Parking\" radius=\"100\" amount=\"10\">"
				+ "<PoiEntry name=\"Rest area North\" lat=\"52.53\" lon=\"13.41\" street=\"Nordring\" city=\"Berlin\"/>"
				+ "<PoiEntry name=\"Truck stop South\" lat=\"52.40\" lon=\"13.30\" city=\"Potsdam\"/></PoiListGroup></PoiList></PoiDefinition>"));
		device.signIn("1234");
		ScreenSteps.position(52.52, 13.40);
		device.step("press:More");
		device.step("press:POIs");
		assertTrue(device.screen(), until(() -> device.find("Parking") != null));
		device.step("press:Parking");
		device.step("press:Search near me");
		assertTrue(device.screen(), until(() -> device.find("Truck stop South") != null && device.find("Rest area North") != null));
		device.step("press:Rest area North");
		assertTrue(device.screen(), device.screen().contains("Nordring"));
		device.step("back");
		device.step("press:POIs on map");
		assertTrue(maps.markers.values().toString(), until(() -> maps.markerAt(new LatLng(52.40, 13.30)) != null));
		assertEquals("Truck stop South", maps.markerAt(new LatLng(52.40, 13.30)).getTitle());
		assertEquals("Rest area North", maps.markerAt(new LatLng(52.53, 13.41)).getTitle());
	}

	/** A tour from dispatch is listed; its place is activated; its order's amount is raised on the order's screen and sent. */
	@Test
	public void orderAmountChangedOnItsScreenReachesTheBackEnd() throws Exception {
		device.launch();
		device.signIn("1234");
		device.step("press:Tours");
		assertTrue(device.screen(), until(() -> device.find("Lager Nord") != null));
		device.step("press:Lager Nord");
		device.step("press:Activate");
		assertTrue(until(() -> sent("TOUR", "<PLACE S=\"70\"")));
		device.step("press:Freight 11");
		assertNotNull(device.screen(), device.find("EPAL"));
		device.step("press:Amount");
		// the picker shows the amount a digit each (five), with a "+" above each digit: the ones go up by one; no Back here
		assertNull(device.screen(), device.find("btn_dialog_back"));
		View ones = device.find("2");
		SignedInScreens.tap(((ViewGroup) ones.getParent()).getChildAt(0));
		device.step("press:OK");
		assertNotNull(device.screen(), device.find("13"));
		device.step("press:OK");
		assertTrue(until(() -> sent("TOUR", "A=\"13\"")));
	}

	/**
	 * A two-axle truck's tyres from the back end (in kPa) show side by side, each with its pressure in bar and
	 * the colour of its state.
	 */
	@Test
	public void tyresOfTwoAxlesShowSideBySideWithTheirPressures() throws Exception {
		device.launch();
		device.signIn("1234");
		device.backend.store().putData("tireInfo", "3", ("<TireInfo><TireStates>"
				+ "<TireState axle=\"1\" tire=\"-1\" pressure=\"820\" temp=\"31\" stateLevel=\"OK\"/>"
				+ "<TireState axle=\"1\" tire=\"1\" pressure=\"610\" temp=\"33\" stateLevel=\"WARNING\"/>"
				+ "<TireState axle=\"2\" tire=\"-1\" pressure=\"900\" temp=\"30\" stateLevel=\"OK\"/>"
				+ "<TireState axle=\"2\" tire=\"1\" pressure=\"450\" temp=\"35\" stateLevel=\"ERROR\"/></TireStates></TireInfo>")
				.getBytes(StandardCharsets.UTF_8));
		device.step("press:More");
		device.step("swipe:left");
		device.step("press:Tyres");
		assertTrue(device.screen(), until(() -> device.find("4.5") != null));
		for (String[] axle : new String[][] {{"8.2", "6.1"}, {"9.0", "4.5"}}) {
			View left = device.find(axle[0]);
			View right = device.find(axle[1]);
			assertNotNull(device.screen(), left);
			assertNotNull(device.screen(), right);
			int[] l = new int[2];
			int[] r = new int[2];
			left.getLocationOnScreen(l);
			right.getLocationOnScreen(r);
			assertTrue(device.screen() + " left " + l[0] + ", right " + r[0], l[0] + left.getWidth() <= r[0]);
		}
		assertNotEquals(colour(device.find("8.2")), colour(device.find("6.1")));
		assertNotEquals(colour(device.find("6.1")), colour(device.find("4.5")));
	}

	/** The colour of the view as drawn, a quarter down its middle (above its text). */
	private static int colour(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 4);
	}

	private boolean sent(String root, String part) {
		for (Store.Sent sent : device.backend.store().sent(StartApp.DEVICE)) {
			if (root.equals(sent.root) && sent.body.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/** Lets the app work (screen by screen, as the runner waits) until the condition holds. */
	private boolean until(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
			device.settle();
		}
		return condition.getAsBoolean();
	}
}
