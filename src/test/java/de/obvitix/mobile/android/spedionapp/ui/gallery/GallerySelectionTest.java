/*
 * Launches the whole app through StartApp and edits the back end's vehicle settings to add a
 * "Capture" action limited to two photos. It writes three small JPEGs into the app's gallery
 * folder, then signs in and drives the screens with step commands to select all three pictures.
 * The third selection must be refused with a toast, and the sent capture event must name only the
 * first two pictures. sentAction searches the messages the back end received for that event, and
 * the @After method stops the device after every test.
 */
package de.obvitix.mobile.android.spedionapp.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.graphics.Bitmap;

import de.obvitix.mobile.android.spedionapp.StartApp;
import de.obvitix.mobile.backend.standin.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** From the start: the gallery of a photo list takes no more pictures than the list has room for. */
@RunWith(RobolectricTestRunner.class)
public class GallerySelectionTest {
	/**
	 * One StartApp per test instance, shared by the test and stop().
	 */
	private final StartApp device = new StartApp();

	@After
	public void stop() {
		device.stop();
	}

	@Test
	public void aThirdPictureIsRefusedWhenTwoAreAllowed() throws Exception {
		// The app is launched first, and the action settings and pictures are put in place before
		// sign-in.
		device.launch();
		// the dispatcher adds a "Capture" of up to two photos to the truck's actions
		String actions = device.backend.store().setting("vehicle", 3, "ACTION_DEFINITION");
		// The new actiondefinition is put right after the opening tag of the "Work" function, so
		// it becomes the first entry inside it. It uses form 13 and allows at most two photos.
		device.backend.store().putSettings("vehicle", 3, Map.of("ACTION_DEFINITION", actions.replace("<function label=\"Work\">",
				"<function label=\"Work\"><actiondefinition label=\"Capture\" form=\"13\"><input id=\"1\" mode=\"13\" label=\"Damage\" "
				+ "maxFotos=\"2\" next=\"end\"/></actiondefinition>")));
		// Three pictures against a limit of two: only the first two may end up in the action.
		String[] pictures = {"3_1234_15122026_101500.jpg", "3_1234_15122026_101600.jpg", "3_1234_15122026_101700.jpg"};
		for (String name : pictures) {
			File picture = new File(GalleryHelper.getGalleryPath(new ContextWrapper(RuntimeEnvironment.getApplication())), name);
			try (OutputStream out = new FileOutputStream(picture)) {
				// Each file is a real 40×30 JPEG written at quality 90, so the gallery can decode
				// it.
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		device.signIn("1234");
		device.step("press:dashboard_infobar");
		device.step("press:Capture");
		device.step("press:btn_foto_list_activity_take_foto");
		device.step("press:Gallery");
		// Each picture is opened and confirmed in turn. The confirmation of the third goes over
		// the limit, which produces the toast checked below.
		for (String name : pictures) {
			device.step("press:" + name);
			device.step("press:btn_imageview_rightbutton");
		}
		assertEquals("Select up to 2 pictures", ShadowToast.getTextOfLatestToast());
		device.step("press:button_use_foto");
		device.step("press:btn_foto_list_activity_ok");
		String action = null;
		// Sending is asynchronous, so the test settles the app up to 20 times and stops as soon as
		// the event shows up.
		for (int i = 0; i < 20 && (action = sentAction()) == null; i++) {
			device.settle();
		}
		assertTrue(device.screen() + action, action != null && action.contains(pictures[0]) && action.contains(pictures[1])
				&& !action.contains(pictures[2]));
	}

	/** The capture action the app sent, or null. */
	private String sentAction() {
		for (Store.Sent sent : device.backend.store().sent(StartApp.DEVICE)) {
			// A capture event has root "ev", and its body carries C="13", matching the form of the
			// action added above.
			if ("ev".equals(sent.root) && sent.body.contains(" C=\"13\"")) {
				return sent.body;
			}
		}
		return null;
	}
}
