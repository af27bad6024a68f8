/*
 * Tests PrefsHelper's string and typed loaders against the stored preferences and the defaults in
 * Prefs.defaults. The @After method resets every key these tests write, since the store outlives a
 * test.
 */
package de.obvitix.mobile.android.spedionapp.util.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import de.obvitix.mobile.android.spedionapp.preferences.Prefs;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The preference store every part of the app reads its settings and state from.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void forgetValues() {
		// Only keys written by these tests are reset; NO_SUCH_KEY and NO_SUCH_SWITCH are never
		// written.
		for (String key : new String[] { "BLUETOOTH_LOW_ENERGY_DEVICE_TIMEOUT", "SOME_LIST", "A_SWITCH", "A_NUMBER" }) {
			PrefsHelper.resetPref(app, key);
		}
	}

	@Test
	public void savedValuesAreReadBackAndResetToTheirDefault() {
		assertEquals(Prefs.defaults.get("BLUETOOTH_LOW_ENERGY_DEVICE_TIMEOUT"), PrefsHelper.loadPref(app, "BLUETOOTH_LOW_ENERGY_DEVICE_TIMEOUT"));
		// Without a saved value, the int loader falls back to the default of 300000.
		assertEquals(300000, PrefsHelper.loadIntPref(app, "BLUETOOTH_LOW_ENERGY_DEVICE_TIMEOUT"));
		PrefsHelper.savePref(app, "BLUETOOTH_LOW_ENERGY_DEVICE_TIMEOUT", "1000");
		// A second save replaces the first: 1000 is overwritten, so 2000 is read back.
		PrefsHelper.savePref(app, "BLUETOOTH_LOW_ENERGY_DEVICE_TIMEOUT", "2000");
		assertEquals(2000, PrefsHelper.loadIntPref(app, "BLUETOOTH_LOW_ENERGY_DEVICE_TIMEOUT"));
		// Saving null brings back the default, 300000, rather than storing nothing.
		PrefsHelper.savePref(app, "BLUETOOTH_LOW_ENERGY_DEVICE_TIMEOUT", null);
		assertEquals(300000, PrefsHelper.loadIntPref(app, "BLUETOOTH_LOW_ENERGY_DEVICE_TIMEOUT"));

		assertNull(PrefsHelper.loadPref(app, "NO_SUCH_KEY"));
		assertEquals("x", PrefsHelper.loadString(app, "NO_SUCH_KEY", "x"));
		PrefsHelper.saveObject(app, "SOME_LIST", new ArrayList<>(Arrays.asList("a", "b")));
		// The list is read back as an equal list of "a" and "b".
		assertEquals(Arrays.asList("a", "b"), PrefsHelper.loadObject(app, "SOME_LIST", null));
	}

	@Test
	public void typedValuesFallBackToTheirDefaults() {
		// "TRUE " with capitals and a trailing space still reads as true.
		PrefsHelper.savePref(app, "A_SWITCH", "TRUE ");
		assertTrue(PrefsHelper.loadBooleanPref(app, "A_SWITCH"));
		assertTrue(PrefsHelper.loadBooleanPref(app, "NO_SUCH_SWITCH", true));
		// An empty value counts as unset for the boolean loader that has a default, which returns
		// true, and as false for the one without.
		PrefsHelper.savePref(app, "A_SWITCH", "");
		assertTrue(PrefsHelper.loadBooleanPref(app, "A_SWITCH", true));
		assertFalse(PrefsHelper.loadBooleanPref(app, "A_SWITCH"));

		PrefsHelper.savePref(app, "A_NUMBER", "2,6");
		// "2,6" is read with a decimal comma, as 2.6 by the double loader and as 3 by the int
		// loader, which rounds it.
		assertEquals(3, PrefsHelper.loadIntPref(app, "A_NUMBER"));
		assertEquals(2.6, PrefsHelper.loadDoublePref(app, "A_NUMBER", 0), 0.0001);
		PrefsHelper.savePref(app, "A_NUMBER", "many");
		// "many" is not a number, so the long loader returns its default, 7.
		assertEquals(7, PrefsHelper.loadLongPref(app, "A_NUMBER", 7));
	}
}
