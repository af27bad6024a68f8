package de.obvitix.mobile.android.spedionapp.ui.poi;

import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.more;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.press;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.NavigationByUriStarterActivity;
import de.obvitix.mobile.android.spedionapp.ui.ScreenSteps;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;
import de.obvitix.mobile.android.spedionapp.ui.externalApps.ExternalAppsActivity;
import de.obvitix.mobile.android.spedionapp.ui.poi.mapsV2.GeofenceControlActivity;
import de.obvitix.mobile.android.spedionapp.ui.poi.mapsV2.MapsV2GoogleTrafficActivity;
import de.obvitix.mobile.android.spedionapp.ui.tools.ToolboxActivity;
import de.obvitix.mobile.android.spedionapp.ui.workshop.WorkshopActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 58-60, 64: POI search, traffic map, destination/navigation, geofences. The map views need Google Play
 * services, which this machine lacks; the screens show the lists, titles and intents around them.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

	@Rule
	public SignedInScreens screens = new SignedInScreens();

	/** Job 58: "show all" of a group lists its POIs around the truck; a POI opens its details. */
	@Test
	public void poiGroupListsItsPoisAndOneOpens() throws Exception {
		ScreenSteps.save("POI_MODUL_ENABLED=true", "POI_DEFINITION=<PoiDefinition><Icons/><PoiList><PoiListGroup label=\"Parking\" radius=\"100\" amount=\"10\">"
				+ "<PoiEntry name=\"Rest area North\" lat=\"52.53\" lon=\"13.41\" street=\"Nordring\" city=\"Berlin\"/>"
				+ "<PoiEntry name=\"Truck stop South\" lat=\"52.40\" lon=\"13.30\" city=\"Potsdam\"/></PoiListGroup></PoiList></PoiDefinition>");
		ScreenSteps.position(52.52, 13.40);
		PoiActivity poi = press(screens, more(screens), screens.app.getString(R.string.lbl_poi_title), PoiActivity.class);
		press(poi, "Parking");
		poi.findViewById(R.id.btn_poi_activity_show_all).performClick();
		PoiResultActivity result = ScreenSteps.next(screens, poi, PoiResultActivity.class);
		assertTrue(text(result), ScreenSteps.until(() -> text(result).contains("Truck stop South")));
		PoiListEntryShowActivity entry = press(screens, result, "Rest area North", PoiListEntryShowActivity.class);
		assertTrue(text(entry), text(entry).contains("Nordring"));
	}

	/** Job 59: the traffic map opens through its module (here an app entry naming it), which needs no Play services check. */
	@Test
	public void trafficMapOpensThroughItsModule() throws Exception {
		ScreenSteps.save("EXTERNAL_APPS_MODUL_ENABLED=true", "EXTERNAL_APPS_DEFINITION=<ExternalAppsDefinitionList>"
				+ "<ExternalAppsDefinition name=\"Traffic jams\"><ObvitixModule>TRAFFIC</ObvitixModule></ExternalAppsDefinition></ExternalAppsDefinitionList>");
		Activity apps = press(screens, more(screens), screens.app.getString(R.string.lbl_external_apps), ExternalAppsActivity.class);
		MapsV2GoogleTrafficActivity traffic = press(screens, apps, "Traffic jams", MapsV2GoogleTrafficActivity.class);
		assertTrue(text(traffic), text(traffic).contains(traffic.getString(R.string.lbl_traffic_map_activity)));
	}

	/** Job 60: a navigation link (from another app or a tour text) starts the navigation app with the destination. */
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
	 * Job 64: geofence control opens from the workshop. (The geofences are drawn on the map and the title names the one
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
