/*
 * Exercises the browsing screens of a signed-in app under Robolectric, using the WebView shadows
 * instead of real page loads. Three tests save website definitions, go from More through the
 * website chooser to the browser, and then act on the browser's WebView or tab controller directly
 * in place of a page: loading the start URL, a file input, a window closing itself. The last test
 * dispatches a tour whose place comment is HTML and follows it from the dashboard through the
 * place screen into the offline browser. Results are read from the shadow's last loaded URL or
 * data, started intents, dialogs and answers collected from callbacks.
 */
package de.obvitix.mobile.android.spedionapp.ui.web;

import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.more;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.press;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.started;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.await;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.click;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.ScreenSteps;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardActivity;
import de.obvitix.mobile.android.spedionapp.ui.tour.PlaceActivity;
import de.obvitix.mobile.android.spedionapp.ui.tour.TourActivity;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The website chooser from "More", the in-app browser and the offline browser. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	@Rule
	public SignedInScreens screens = new SignedInScreens();

	/** A chosen website opens in the browser at its start page; a password-protected one is refused for a wrong password. */
	@Test
	public void chosenWebsiteOpensInTheBrowser() throws Exception {
		// Dispatch portal has a start URL and a whitelist; Payroll is guarded by the password 77.
		ScreenSteps.save("WEBSITE_MODULE_ENABLED=true", "WEBSITE_DEFINITION=<WebsiteDefinitionList>"
				+ "<WebsiteDefinition name=\"Dispatch portal\" startURL=\"https://portal.example/start\"><WhiteList><string>portal.example</string></WhiteList>"
				+ "</WebsiteDefinition>"
				+ "<WebsiteDefinition name=\"Payroll\" startURL=\"https://pay.example/\" password=\"77\"/></WebsiteDefinitionList>");
		Activity chooser = press(screens, more(screens), screens.app.getString(R.string.lbl_internet), WebsiteChooserActivity.class);
		WebBrowserActivity browser = press(screens, chooser, "Dispatch portal", WebBrowserActivity.class);
		WebView page = ScreenSteps.findType(browser.getWindow().getDecorView(), WebView.class);
		assertTrue(ScreenSteps.text(browser) + ScreenSteps.dialogText(), page != null);
		// The browser must load the start URL of the chosen definition.
		assertEquals("https://portal.example/start", shadowOf(page).getLastLoadedUrl());

		// Payroll asks for its password first; 76 differs from the stored 77 and must be refused.
		press(chooser, "Payroll");
		ScreenSteps.enterInDialog("76");
		assertTrue(ScreenSteps.dialogShows(chooser.getString(R.string.lbl_activity_start_protection_failure)));
		// The refusal leaves the chooser without starting any screen.
		assertNull(started(chooser));
	}

	/** The page's file input opens the gallery; when the gallery is left without a choice, the page is answered with none. */
	@Test
	public void cancelledFileChoiceAnswersThePage() throws Exception {
		ScreenSteps.save("WEBSITE_MODULE_ENABLED=true", "WEBSITE_DEFINITION=<WebsiteDefinitionList>"
				+ "<WebsiteDefinition name=\"Dispatch portal\" startURL=\"https://portal.example/start\"><WhiteList><string>portal.example</string></WhiteList>"
				+ "</WebsiteDefinition></WebsiteDefinitionList>");
		Activity chooser = press(screens, more(screens), screens.app.getString(R.string.lbl_internet), WebsiteChooserActivity.class);
		WebBrowserActivity browser = press(screens, chooser, "Dispatch portal", WebBrowserActivity.class);
		WebView page = ScreenSteps.findType(browser.getWindow().getDecorView(), WebView.class);
		// Collects what the page is answered with; the method reference stands in for the page's
		// callback.
		List<Object> answers = new ArrayList<>();
		// Returning true means the chrome client takes the request and must answer the callback
		// later.
		assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, answers::add, null));
		Intent toGallery = shadowOf(browser).getNextStartedActivityForResult().intent;
		// Cancelling with no data must still answer the callback, once and with null, so the list
		// ends as a single null.
		shadowOf(browser).receiveResult(toGallery, Activity.RESULT_CANCELED, null);
		assertEquals(Collections.singletonList(null), answers);
	}

	/** A page in a background tab that closes its window takes only its own tab away; the selected tab stays. */
	@Test
	public void backgroundTabClosingItsWindowLeavesTheSelectedTab() throws Exception {
		// A maximum of three tabs lets the browser open a second tab beside the first.
		ScreenSteps.save("WEBSITE_MODULE_ENABLED=true", "WEBSITE_MAX_TABS_TO_OPEN=3", "WEBSITE_DEFINITION=<WebsiteDefinitionList>"
				+ "<WebsiteDefinition name=\"Dispatch portal\" startURL=\"https://portal.example/start\"><WhiteList><string>portal.example</string></WhiteList>"
				+ "</WebsiteDefinition></WebsiteDefinitionList>");
		Activity chooser = press(screens, more(screens), screens.app.getString(R.string.lbl_internet), WebsiteChooserActivity.class);
		WebBrowserActivity browser = press(screens, chooser, "Dispatch portal", WebBrowserActivity.class);
		WebView page = ScreenSteps.findType(browser.getWindow().getDecorView(), WebView.class);
		// The new tab is created without being selected, so the first page stays the selected one.
		WebView popup = browser.webViewAndCustomTabController.createNewWebTab().tabWebView;
		shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
		// Closing the popup's window removes only its own tab, leaving one.
		assertEquals(1, browser.webViewAndCustomTabController.totalNumberOfWebTabs());
		assertEquals(page, browser.webViewAndCustomTabController.getCurrentSelectedWebTab().tabWebView);
	}

	/** Offline pages: the HTML text of a tour's place opens in the offline browser, which loads that page. */
	@Test
	public void htmlOfAPlaceOpensInTheOfflineBrowser() throws Exception {
		String html = "<html><head><title>Anfahrt</title></head><body>Tor 3</body></html>";
		// The place view shows the place's CMT attribute in HTML text format under the title
		// Directions, which the place screen turns into a link text built from the page title.
		screens.settings("TOUR_MODUL_ENABLED", "true", "PLACE_PROCESSING_DEFINITION", "<PlaceProcessingDefintion>"
						+ "<ProcessingDefintion type=\"1\" typeLabel=\"Loading\"><State id=\"100\" label=\"Done\"/></ProcessingDefintion></PlaceProcessingDefintion>",
				"TOUR_VIEW_DEFINITION", "<TourViewDefinition><EntriesToShow><ViewDefinitionEntry attributeName=\"NAME\"/></EntriesToShow></TourViewDefinition>",
				"ORDER_VIEW_DEFINITION", "<OrderViewDefinitionList/>", "PLACE_SIGNATURE_DEFINITION", "<SignatureDefintion/>",
				"PLACE_VIEW_DEFINITION", "<PlaceViewDefinitionList><PlaceViewDefinition name=\"Default\"><EntrysToShow>"
						+ "<ViewDefinitionEntry attributeName=\"CMT\" title=\"Directions\"><HTMLTextFormat/></ViewDefinitionEntry></EntrysToShow></PlaceViewDefinition></PlaceViewDefinitionList>");
		screens.startWork("");
		// Angle brackets are written as entities because the HTML sits inside an XML attribute;
		// parsing undoes them, so the place comment is the HTML again.
		screens.dispatch("<TOUR ID=\"7001\" NR=\"T-17\" S=\"0\"><PLACE ID=\"1\" NR=\"L1\" S=\"0\" TYP=\"1\" SORT=\"1\" NAME=\"Lager Nord\" CMT=\""
				+ html.replace("<", "&lt;").replace(">", "&gt;") + "\"/></TOUR>");
		DashboardActivity dashboard = screens.open(DashboardActivity.class, new Intent(screens.app, DashboardActivity.class));
		SignedInScreens.tap(dashboard.findViewById(R.id.home_btn_tour));
		TourActivity tours = screens.follow(dashboard, TourActivity.class);
		click(tours.getWindow().getDecorView(), "Lager Nord");
		PlaceActivity place = screens.follow(tours, PlaceActivity.class);
		// The link text is the html_text_format_desc pattern filled with the page title in quotes
		// plus a trailing space, here from the title Anfahrt.
		TextView link = (TextView) await(() -> find(place.getWindow().getDecorView(),
				MessageFormatWithQuoteEscaping.format(place.getString(R.string.html_text_format_desc), "\"Anfahrt\" ")));
		((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
		// Clicking the link's first clickable span starts the offline browser from the place
		// screen.
		OfflineWebBrowserActivity browser = screens.follow(place, OfflineWebBrowserActivity.class);
		// The offline browser loads the comment as data, and it must equal the unescaped HTML
		// exactly.
		assertEquals(html, shadowOf(browser.getWebView()).getLastLoadDataWithBaseURL().data);
		assertTrue(ScreenSteps.shows(browser, "Anfahrt"));
	}
}
