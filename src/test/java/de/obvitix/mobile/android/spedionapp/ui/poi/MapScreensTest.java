package de.obvitix.mobile.android.spedionapp.ui.poi;

import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.more;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.press;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.NavigationByUriStarterActivity;
import de.obvitix.mobile.android.spedionapp.ui.ScreenSteps;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardActivity;
import de.obvitix.mobile.android.spedionapp.ui.externalApps.ExternalAppsActivity;
import de.obvitix.mobile.android.spedionapp.ui.poi.mapsV2.GeofenceControlActivity;
import de.obvitix.mobile.android.spedionapp.ui.poi.mapsV2.MapsV2GoogleTrafficActivity;
import de.obvitix.mobile.android.spedionapp.ui.poi.mapsV2.PositionSelectMapsV2Activity;
import de.obvitix.mobile.android.spedionapp.ui.poi.mapsV2.ShowPlaceOnMapsV2Activity;
import de.obvitix.mobile.android.spedionapp.ui.roaming.FunctioninRoamingNotAvailableWarningActivity;
import de.obvitix.mobile.android.spedionapp.ui.textmessage.MessageActivity;
import de.obvitix.mobile.android.spedionapp.ui.textmessage.MessageWriteActivity;
import de.obvitix.mobile.android.spedionapp.ui.tools.ToolboxActivity;
import de.obvitix.mobile.android.spedionapp.ui.workshop.WorkshopActivity;
import de.obvitix.mobile.devices.standin.PlayServicesStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Traffic map, destination/navigation, geofences, a position picked for a message (the POI search
 * is in PoiOrderAndTyreScreensTest). The maps come from the Play services stand-in; the tests marked with its
 * {@link PlayServicesStandIn.Available} find Play services installed, the others do not.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

	@Rule
	public SignedInScreens screens = new SignedInScreens();
	@Rule
	public PlayServicesStandIn maps = new PlayServicesStandIn();

	/** The traffic map opens through its module (here an app entry naming it), which needs no Play services check. */
	@Test
	public void trafficMapOpensThroughItsModule() throws Exception {
		ScreenSteps.save("EXTERNAL_APPS_MODUL_ENABLED=true", "EXTERNAL_APPS_DEFINITION=<ExternalAppsDefinitionList>"
				+ "<ExternalAppsDefinition name=\"Traffic jams\"><ObvitixModule>TRAFFIC</ObvitixModule></ExternalAppsDefinition></ExternalAppsDefinitionList>");
		Activity apps = press(screens, more(screens), screens.app.getString(R.string.lbl_external_apps), ExternalAppsActivity.class);
		MapsV2GoogleTrafficActivity traffic = press(screens, apps, "Traffic jams", MapsV2GoogleTrafficActivity.class);
		assertTrue(text(traffic), text(traffic).contains(traffic.getString(R.string.lbl_traffic_map_activity)));
	}

	/** A navigation link (from another app or a tour text) starts the navigation app with the destination. */
	@Test
	public void navigationLinkStartsTheNavigationToIt() throws Exception {
		Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("Navigation:52.52,13.405"));
		ResolveInfo handler = screens.app.getPackageManager().resolveActivity(geo.setPackage(screens.app.getPackageName()), 0);
		assertEquals(NavigationByUriStarterActivity.class.getName(), handler.activityInfo.name);
		NavigationByUriStarterActivity starter = screens.open(NavigationByUriStarterActivity.class, geo.setClassName(screens.app, handler.activityInfo.name));
		Intent navigation = ScreenSteps.awaitStarted(screens);
		assertEquals("google.navigation:q=52.52,13.405", navigation.getDataString());
		assertTrue(starter.isFinishing());
	}

	/**
	 * With Play services a navigation link offers the map: it shows the place, and its navigation button starts
	 * the navigation there; while roaming (the map not allowed in roaming by setting) a warning names the map instead.
	 */
	@Test
	@Config(shadows = PlayServicesStandIn.Available.class)
	public void navigationLinkShowsThePlaceOnTheMapUnlessRoaming() throws Exception {
		Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("Navigation:52.52,13.405")).setClass(screens.app, NavigationByUriStarterActivity.class);
		String showOnMap = screens.app.getString(R.string.lbl_place_choice_maps);
		shadowOf(screens.app.getSystemService(TelephonyManager.class)).setIsNetworkRoaming(true);
		NavigationByUriStarterActivity roaming = screens.open(NavigationByUriStarterActivity.class, geo);
		assertTrue(ScreenSteps.until(() -> ShadowDialog.getLatestDialog() != null));
		SignedInScreens.clickInDialog(showOnMap);
		FunctioninRoamingNotAvailableWarningActivity warning = screens.follow(roaming, FunctioninRoamingNotAvailableWarningActivity.class);
		assertTrue(text(warning), text(warning).contains(showOnMap + " is not available while roaming."));

		shadowOf(screens.app.getSystemService(TelephonyManager.class)).setIsNetworkRoaming(false);
		NavigationByUriStarterActivity starter = screens.open(NavigationByUriStarterActivity.class, geo);
		assertTrue(ScreenSteps.until(() -> ShadowDialog.getLatestDialog().isShowing()));
		SignedInScreens.clickInDialog(showOnMap);
		ShowPlaceOnMapsV2Activity map = screens.follow(starter, ShowPlaceOnMapsV2Activity.class);
		assertTrue(maps.markers.values().toString(), ScreenSteps.until(() -> maps.markerAt(new LatLng(52.52, 13.405)) != null));
		SignedInScreens.tap(map.findViewById(R.id.imageButtonNavi));
		assertEquals("google.navigation:q=52.52,13.405", ScreenSteps.awaitStarted(screens).getDataString());
	}

	/** A position picked on the map goes into the message as a navigation link and is sent with it. */
	@Test
	@Config(shadows = PlayServicesStandIn.Available.class)
	public void positionPickedOnTheMapIsSentInTheMessage() throws Exception {
		screens.settings("TEXTMESSAGE_IS_CENTRAL_OFFICE_DEFAULT_RECEIVER", "true", "TEXTMESSAGE_IS_POSITON_ADD_BUTTON_ENABLED", "true");
		DashboardActivity dashboard = screens.open(DashboardActivity.class, new Intent(screens.app, DashboardActivity.class));
		SignedInScreens.tap(dashboard.findViewById(R.id.home_btn_msg));
		MessageActivity centre = screens.follow(dashboard, MessageActivity.class);
		SignedInScreens.tap(centre.findViewById(R.id.home_btn_msg_send_container));
		MessageWriteActivity write = screens.follow(centre, MessageWriteActivity.class);
		((EditText) write.findViewById(R.id.et_messagewrite_text)).setText("Parked at ");
		SignedInScreens.tap(write.findViewById(R.id.btn_messagewrite_add_pos));
		Intent toMap = shadowOf(write).peekNextStartedActivity();
		PositionSelectMapsV2Activity map = screens.follow(write, PositionSelectMapsV2Activity.class);
		maps.tapMap(new LatLng(48.137155, 11.5));
		SignedInScreens.tap(map.findViewById(R.id.btt_ok));
		assertTrue(map.isFinishing());
		shadowOf(write).receiveResult(toMap, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		SignedInScreens.click(write.getWindow().getDecorView(), "Send");
		assertNotNull(screens.awaitSent("ext_textmsg", "<Text>Parked at &quot;Navigation:48.137155,11.5&quot;</Text>"));
	}

	/**
	 * Geofence control opens from the workshop. (The geofences are drawn on the map and the title names the one
	 * of the position once the map follows it: both need the Maps SDK of Play services.)
	 */
	@Test
	public void geofenceControlOpensFromTheWorkshop() throws Exception {
		ScreenSteps.save("GEOFENCE_CONFIG_MODUL_ENABLED=true");
		ToolboxActivity tools = press(screens, more(screens), screens.app.getString(R.string.lbl_toolbox_title), ToolboxActivity.class);
		WorkshopActivity workshop = press(screens, tools, screens.app.getString(R.string.lbl_toolbox_workshop), WorkshopActivity.class);
		GeofenceControlActivity control = press(screens, workshop, screens.app.getString(R.string.geofence_control), GeofenceControlActivity.class);
		assertTrue(text(control), text(control).contains(control.getString(R.string.geofence_control)));
	}
}
