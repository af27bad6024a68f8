package de.obvitix.mobile.android.spedionapp.ui.tour.packagingManagement;

import static org.junit.Assert.assertTrue;

import de.obvitix.mobile.android.spedionapp.StartApp;
import de.obvitix.mobile.backend.standin.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the start: the load carriers counted in a place's packaging step go out with the place. */
@RunWith(RobolectricTestRunner.class)
public class PackagingStepTest {
	private final StartApp device = new StartApp();

	@After
	public void stop() {
		device.stop();
	}

	/** Two load carriers, each added and then counted: both load amounts are exported when the place is done. */
	@Test
	public void bothCountedLoadCarriersAreExported() throws Exception {
		device.launch();
		device.signIn("1234");
		device.step("press:Tours");
		assertTrue(device.screen(), shows("Lager Nord"));
		device.step("press:Lager Nord");
		device.step("press:Step");
		// each added carrier is counted in its row's load field, listed in the order of the names (Euro pallet first)
		for (String[] carrier : new String[][] {{"Gitterbox", "2"}, {"Euro pallet", "5"}}) {
			device.step("press:Select load carrier");
			device.step("press:" + carrier[0]);
			device.step("type:et_packaging_load_amount=" + carrier[1]);
		}
		device.step("press:Done");
		for (String state : new String[] {"Activate", "Arrived", "Done"}) {
			device.step("press:" + state);
		}
		String tour = null;
		for (int i = 0; i < 20 && (tour = sentTour("<ORDER P=\"GIBO\" A=\"2\" S=\"100\" Workflow=\"W1\" TYP=\"4\"")) == null; i++) {
			device.settle();
		}
		assertTrue(device.screen() + tour, tour != null && tour.contains("<ORDER P=\"EPAL\" A=\"5\" S=\"100\" Workflow=\"W1\" TYP=\"4\""));
	}

	/** The last tour the app sent that holds the text, or null. */
	private String sentTour(String part) {
		String found = null;
		for (Store.Sent sent : device.backend.store().sent(StartApp.DEVICE)) {
			if ("TOUR".equals(sent.root) && sent.body.contains(part)) {
				found = sent.body;
			}
		}
		return found;
	}

	/** Lets the app work until the screen shows the text (at most about half a minute). */
	private boolean shows(String text) throws Exception {
		for (int i = 0; i < 20 && device.find(text) == null; i++) {
			device.settle();
		}
		return device.find(text) != null;
	}
}
