/*
 * Checks the position interval end to end. With GPSINTERVALTIMES at 00:00 and 23:59, creating the
 * processing service must schedule an alarm for PositionIntervalAlarmRecieverService at the next
 * of those times. After a fix is put into the GPS cache and the alarm is received, the service
 * must send a position message with form 1100 that carries that fix. setUp grants fine location,
 * enables the GPS provider and saves the preferences before creating the service; tearDown
 * destroys the service and stops the back-end.
 */
package de.obvitix.mobile.android.spedionapp.service.device.gps.intervall;

import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.gpsbased.GpsBasedFmsManagerTest.fix;
import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import androidx.test.core.app.ApplicationProvider;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm.PositionIntervalAlarmRecieverService;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.backend.standin.BackendStandIn;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Position messages at the times of day in GPSINTERVALTIMES, with the fix of the app's GPS cache,
 * sent to the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PositionIntervalMsgGeneratorTest {

    Application app;
    BackendStandIn backend;
    ServiceController<DataProcessingService> service;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn().start(0);
        app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PrefsHelper.savePref(app, "WEBSERVICE_URI", backend.getUrl());
        PrefsHelper.savePref(app, "DEVICE_IDENTIFICATION", "DEV1");
        // Two times of day; the test expects the alarm at whichever comes next after now.
        PrefsHelper.savePref(app, "GPSINTERVALTIMES", "00:00;23:59");
        PrefsHelper.savePref(app, "ACTION_DEFINITION",
                "<actiondefinitions><staticactions><actiondefinition label=\"Positionsmeldung\" form=\"1100\"/></staticactions></actiondefinitions>");
        // Reloads the action definitions so the position action with form 1100 is known before the
        // service starts.
        ActionDefinitionBuilder.getInstance(app).reload(app);
        PrefsHelper.savePref(app, "GPS_MIN_REQUIRED_ACCURACY_IN_METER", "50");
        PrefsHelper.savePref(app, "GPS_POLL_INTERVAL_ON_POWER", "1000");
        PrefsHelper.savePref(app, "GPS_POLL_INTERVAL_ON_BATTERY", "1000");
        service = Robolectric.buildService(DataProcessingService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        backend.stop();
    }

    @Test
    public void theAlarmAtAListedTimeSendsTheLastFixAsPositionMessage() throws Exception {
        // the next listed time of day: 23:59 today, or 00:00 after that
        Calendar expected = Calendar.getInstance();
        expected.set(Calendar.HOUR_OF_DAY, 23);
        expected.set(Calendar.MINUTE, 59);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        // If 23:59 today has already passed, for example when the test runs at 23:59:30, the next
        // time is one minute later: 00:00 tomorrow, since Calendar.add rolls the date over.
        if (!expected.after(Calendar.getInstance())) {
            expected.add(Calendar.MINUTE, 1);
        }
        // Stays -1 if no matching alarm exists, which makes the assertion fail; if there are
        // several, the loop keeps the last one for the receiver service.
        long scheduled = -1;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Alarms without an operation, or whose saved intent has no component, are skipped.
            Intent intent = alarm.operation != null ? shadowOf(alarm.operation).getSavedIntent() : null;
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(PositionIntervalAlarmRecieverService.class.getName())) {
                scheduled = alarm.getTriggerAtMs();
            }
        }
        assertEquals(expected.getTimeInMillis(), scheduled);

        // The message body must carry these coordinates exactly as written, in the attributes B
        // and L.
        fix(app, 52.51234, 13.40567, 0f);
        // what the alarm's receiver service does
        ((IDataProcessingService) service.get().onBind(new Intent())).alarmRecieved(10);

        // Polls until DEV1 has sent a message with form 1100 and both coordinates.
        await(() -> backend.store().sent("DEV1").stream().anyMatch(sent -> sent.body.contains("C=\"1100\"") && sent.body.contains("B=\"52.51234\"") && sent.body.contains("L=\"13.40567\"")));
    }
}
