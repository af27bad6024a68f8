/*
 * Checks that a request for trailer temperatures makes the service fetch them from the back end
 * and pass them to a registered listener. setUp enables the trailer management and temperature
 * modules, saves the truck and creates the service. The test stores one temperature record,
 * registers a listener, sends a TrailerTemperatureInfoGetBundle through the service's binder and
 * waits until the listener gets a response.
 */
package de.obvitix.mobile.android.spedionapp.service.trailer.temperature;

import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import de.obvitix.mobile.android.spedionapp.model.bundle.get.TrailerTemperatureInfoGetBundle;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfoResponse;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingService;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.backend.standin.BackendStandIn;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The trailer temperatures of the back-end (stand-in), fetched when a screen asks the service for
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class TrailerTemperatureServiceWorkerTest {

    Application app;
    BackendStandIn backend;
    ServiceController<DataProcessingService> service;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn().start(0);
        app = ApplicationProvider.getApplicationContext();
        PrefsHelper.savePref(app, "WEBSERVICE_URI", backend.getUrl());
        PrefsHelper.savePref(app, "DEVICE_IDENTIFICATION", "DEV1");
        // Both modules are switched on before create(), since the service reads its preferences
        // while it is being created.
        PrefsHelper.savePref(app, "TRAILER_MANAGMENT_MODUL_ENABLED", "true");
        PrefsHelper.savePref(app, "TRAILER_TEMPERATURE_MODULE_ENABLED", "true");
        // The back-end data below is stored under "3", the same number this vehicle is built with.
        new Vehicle(3, "5555", "TRUCK1", "AB-C-1", null).saveAsPreference(app);
        service = Robolectric.buildService(DataProcessingService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        backend.stop();
    }

    @Test
    public void theTemperaturesOfTheBackEndReachTheListener() throws Exception {
        // One record whose Temp1 of -18.5 is the value checked at the end.
        backend.store().putData("trailerTemperatureInfo", "3", ("<TrailerTemperatureInfoList><TrailerTemperatureInfo>"
                + "<Timestamp>2026-03-04T10:00:00Z</Timestamp><Temp1>-18.5</Temp1><SetPoint1>-20.0</SetPoint1>"
                + "</TrailerTemperatureInfo></TrailerTemperatureInfoList>").getBytes(StandardCharsets.UTF_8));
        // A CopyOnWriteArrayList, because the listener can add while await reads the list from the
        // test thread.
        List<TrailerTemperatureInfoResponse> received = new CopyOnWriteArrayList<>();
        // Registered before the request is sent through onBind's binder, so the response cannot
        // arrive with no listener.
        service.get().addTrailerTemperatureListener(received::add);

        ((IDataProcessingService) service.get().onBind(new Intent())).get(new TrailerTemperatureInfoGetBundle().buildBundle());

        await(() -> !received.isEmpty());
        // A null error means the fetch and parsing worked, not just that a response arrived.
        assertNull(received.get(0).error);
        // Compared with a tolerance of 1e-9 because the value is parsed from text into a
        // floating-point number.
        assertEquals(-18.5, received.get(0).trailerTemperatureInfoList.get(0).Temp1, 1e-9);
    }
}
