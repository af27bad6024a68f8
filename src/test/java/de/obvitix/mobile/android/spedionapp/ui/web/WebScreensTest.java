package de.obvitix.mobile.android.spedionapp.ui.web;

import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.more;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.press;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.ScreenSteps;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 65: the website chooser from "More" and the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	@Rule
	public SignedInScreens screens = new SignedInScreens();

	/** A chosen website opens in the browser at its start page; a password-protected one is refused for a wrong password. */
	@Test
	public void chosenWebsiteOpensInTheBrowser() throws Exception {
		ScreenSteps.save("WEBSITE_MODULE_ENABLED=true", "WEBSITE_DEFINITION=<WebsiteDefinitionList>"
				+ "<WebsiteDefinition name=\"Dispatch portal\" startURL=\"https://portal.example/start\"><WhiteList><string>portal.example</string></WhiteList>"
				+ "</WebsiteDefinition>"
				+ "<WebsiteDefinition name=\"Payroll\" startURL=\"https://pay.example/\" password=\"77\"/></WebsiteDefinitionList>");
		Activity chooser = press(screens, more(screens), screens.app.getString(R.string.lbl_internet), WebsiteChooserActivity.class);
		WebBrowserActivity browser = press(screens, chooser, "Dispatch portal", WebBrowserActivity.class);
		WebView page = ScreenSteps.findType(browser.getWindow().getDecorView(), WebView.class);
		assertTrue(ScreenSteps.text(browser) + ScreenSteps.dialogText(), page != null);
		assertEquals("https://portal.example/start", shadowOf(page).getLastLoadedUrl());

		press(chooser, "Payroll");
		ScreenSteps.enterInDialog("76");
		assertTrue(ScreenSteps.dialogShows(chooser.getString(R.string.lbl_activity_start_protection_failure)));
		assertNull(started(chooser));
	}
}
