/*
 * Tests that a NavigateProcessBundle handed to DataProcessingService through its bound
 * IDataProcessingService starts an activity for the destination, read from Robolectric's
 * started-activity queue. With coordinates and NAVIGON the intent is an ACTION_VIEW geo URI; with
 * only an address, both NAVIGON and GOOGLE end the URI's query in the joined address.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.model.LatLng;

import de.obvitix.mobile.android.spedionapp.model.bundle.process.NavigateProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingService;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * A tour place handed to the service as navigation destination starts the navigation app chosen
 * in NAVIGATION_SOFTWARE.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationStarterServiceTest {

    @Test
    public void aPlaceToNavigateToStartsTheConfiguredNavigationAppWithItsCoordinates() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // NAVIGATION_SOFTWARE is saved before the service is created.
        PrefsHelper.savePref(app, "NAVIGATION_SOFTWARE", "NAVIGON");
        ServiceController<DataProcessingService> service = Robolectric.buildService(DataProcessingService.class).create();
        Place place = new Place();
        // The latitude and longitude come out in the geo URI in that order: 48.1, 11.5 gives
        // "geo:48.1,11.5".
        place.setLatLng(new LatLng(48.1, 11.5));
        NavigateProcessBundle bundle = new NavigateProcessBundle();
        bundle.putDestination(place);

        ((IDataProcessingService) service.get().onBind(new Intent())).process(bundle.buildBundle());

        // getNextStartedActivity takes the intent off the queue, so each check reads the start
        // caused by its own process call.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("geo:48.1,11.5", started.getDataString());
        service.destroy();
    }

    @Test
    public void aPlaceWithOnlyAnAddressIsSearchedWithTheWholeAddress() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Place place = new Place();
        place.STREET = "Main Street";
        // The house number keeps its space and '#', and the expected URI text below keeps them
        // too.
        place.HNR = "12 #3";
        place.ZIP = "20457";
        place.CITY = "Hamburg";
        place.NATION = "D";
        NavigateProcessBundle bundle = new NavigateProcessBundle();
        bundle.putDestination(place);
        // Both navigation apps are checked against the same bundle, each with a freshly created
        // service that is destroyed again.
        for (String navigation : new String[] { "NAVIGON", "GOOGLE" }) {
            PrefsHelper.savePref(app, "NAVIGATION_SOFTWARE", navigation);
            ServiceController<DataProcessingService> service = Robolectric.buildService(DataProcessingService.class).create();

            ((IDataProcessingService) service.get().onBind(new Intent())).process(bundle.buildBundle());

            Intent started = shadowOf(app).getNextStartedActivity();
            // getSchemeSpecificPart decodes the URI, so the raw address shows; each part is
            // followed by '+', giving STREET+HNR+ZIP+CITY+NATION+ with a trailing '+'.
            assertTrue(navigation, started.getData().getSchemeSpecificPart().endsWith("q=Main Street+12 #3+20457+Hamburg+D+"));
            service.destroy();
        }
        PrefsHelper.resetPref(app, "NAVIGATION_SOFTWARE"); // the preference store outlives the test
    }
}
