/*
 * Runs the whole app through StartApp: a launchable activity is registered in the shadow package
 * manager, and the app is launched. The package name goes into vehicle 3's settings at the server
 * before sign-in, so login picks it up. The server then holds a maintenance message with the
 * remote maintenance command, and device.settle runs until an intent leaves the app. That intent
 * must name the registered activity.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import de.obvitix.mobile.android.spedionapp.StartApp;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the start: the server's remote support command starts the support app the settings name. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSupportCommandTest {
	private final StartApp device = new StartApp();

	@After
	public void stop() {
		device.stop();
	}

	@Test
	public void remoteSupportCommandStartsTheSupportApp() throws Exception {
		ComponentName support = new ComponentName("com.example.support", "com.example.support.Main");
		PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(packages).addActivityIfNotPresent(support);
		// A MAIN and LAUNCHER filter makes the package resolve to a launchable activity.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(packages).addIntentFilterForActivity(support, launcher);
		device.launch();
		device.backend.store().putSettings("vehicle", 3, Map.of("REMOTE_MAINTENANCE_PACKAGE_NAMES", support.getPackageName()));
		device.signIn("1234");

		device.backend.store().putMessage(StartApp.DEVICE, "<maintenance><START_REMOTE_MAINTENANCE_COMMAND/></maintenance>");
		// At most 20 settle rounds, ending at the first intent sent outside the app.
		for (int i = 0; i < 20 && device.outside.isEmpty(); i++) {
			device.settle();
		}
		// The current screen is the failure message, and null stands for no outside intent, so a
		// miss shows where the app stood.
		assertEquals(device.screen(), support, device.outside.isEmpty() ? null : device.outside.get(0).getComponent());
	}
}
