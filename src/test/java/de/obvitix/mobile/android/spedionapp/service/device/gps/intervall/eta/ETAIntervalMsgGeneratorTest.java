/*
 * Checks ETA messages end to end. With the ETA module on and an interval of 60000 ms, the
 * processing service schedules an alarm for ETAUpdateMsgIntervalAlarmRecieverService about one
 * interval ahead. The test installs a navigation wrapper package and registers its binder before
 * creating the service. A destination is then set through the service's binder and the alarm is
 * received, and the back-end must get a message with form 8104, the ETA distance 12.5 and the
 * current fix. Everything runs in one method, and the service and back-end are released in
 * finally.
 */
package de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.eta;

import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.gpsbased.GpsBasedFmsManagerTest.fix;
import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.model.LatLng;

import de.obvitix.mobile.android.spedionapp.model.bundle.process.NavigateProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm.ETAUpdateMsgIntervalAlarmRecieverService;
import de.obvitix.mobile.android.spedionapp.util.navigation.service.AbstractServiceBasedNavigationConnection;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.backend.standin.BackendStandIn;
import de.obvitix.mobile.navigation.base.AbstractNavigationWrapperServiceTest.NavigationWrapperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * ETA messages at the interval in NAVIGATION_ETA_INTERVALL_MSG_TIMESPAN, with the ETA the
 * navigation (its wrapper stand-in) reports for the destination, sent to the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ETAIntervalMsgGeneratorTest {

    @Test
    public void theEtaOfTheRoutedDestinationIsSentAtItsInterval() throws Exception {
        BackendStandIn backend = new BackendStandIn().start(0);
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PrefsHelper.savePref(app, "WEBSERVICE_URI", backend.getUrl());
        PrefsHelper.savePref(app, "DEVICE_IDENTIFICATION", "DEV1");
        PrefsHelper.savePref(app, "GPS_MIN_REQUIRED_ACCURACY_IN_METER", "50");
        PrefsHelper.savePref(app, "NAVIGATION_SOFTWARE", "PTV");
        PrefsHelper.savePref(app, "NAVIGATION_ETA_MODUL_ENABLED", "true");
        PrefsHelper.savePref(app, "NAVIGATION_ETA_INTERVALL_MSG_TIMESPAN", "60000");
        // the PTV navigation's wrapper app, installed and bound
        PackageInfo wrapperApp = new PackageInfo();
        // An installed package with the wrapper's package name; the bind intent below targets this
        // package.
        wrapperApp.packageName = "de.obvitix.mobile.navigation.ptv";
        shadowOf(app.getPackageManager()).installPackage(wrapperApp);
        // Creates the wrapper service, whose binder is handed out when an intent with BIND_ACTION
        // and that package is bound.
        NavigationWrapperService wrapper = Robolectric.setupService(NavigationWrapperService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(AbstractServiceBasedNavigationConnection.BIND_ACTION).setPackage(wrapperApp.packageName),
                new ComponentName(wrapperApp.packageName, "Wrapper"), wrapper.onBind(new Intent()));
        ServiceController<DataProcessingService> service = Robolectric.buildService(DataProcessingService.class).create();
        try {
            long scheduled = -1;
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
                Intent intent = alarm.operation != null ? shadowOf(alarm.operation).getSavedIntent() : null;
                if (intent != null && intent.getComponent() != null
                        && intent.getComponent().getClassName().equals(ETAUpdateMsgIntervalAlarmRecieverService.class.getName())) {
                    scheduled = alarm.getTriggerAtMs();
                }
            }
            // The alarm must lie 60000 ms after now, with 5000 ms of leeway for the time spent
            // creating the service.
            assertEquals(System.currentTimeMillis() + 60000, scheduled, 5000);

            fix(app, 52.51234, 13.40567, 0f);
            Place place = new Place();
            // The destination is a place at 48.1, 11.5, put into a navigate bundle and given to
            // the service through its binder.
            place.setLatLng(new LatLng(48.1, 11.5));
            NavigateProcessBundle bundle = new NavigateProcessBundle();
            bundle.putDestination(place);
            IDataProcessingService binder = (IDataProcessingService) service.get().onBind(new Intent());
            binder.process(bundle.buildBundle());
            // Runs the pending main-looper tasks before the alarm is triggered.
            shadowOf(Looper.getMainLooper()).idle();
            // what the alarm's receiver service does
            binder.alarmRecieved(111);

            // Polls until DEV1 has sent a message with form 8104, the ETA distance 12.5 and the
            // fix's latitude.
            await(() -> backend.store().sent("DEV1").stream().anyMatch(sent -> sent.body.contains("C=\"8104\"")
                    && sent.body.contains("ETADistance=\"12.5\"") && sent.body.contains("B=\"52.51234\"")));
        } finally {
            service.destroy();
            backend.stop();
        }
    }
}
