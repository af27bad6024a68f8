/*
 * Runs the data processing service under Robolectric against a scripted TruckBox and back-end, and
 * checks the passive remote download path end to end. setUp starts the back-end, grants the
 * Bluetooth and location permissions, enables the shadow Bluetooth adapter and writes the
 * preferences before the service is created. Those preferences select the Bluetooth TruckBox
 * manager for the box's MAC and define one daily DownloadDriver1CardData task. The test registers
 * the box's answers to rdl_status and rdl_data, connects, advances the main looper so the status
 * poll fires, and checks that the back-end received an rdl message whose data unpacks to the bytes
 * the box returned.
 */
package de.obvitix.mobile.android.spedionapp.service.dtoc.download.passive.truckbox;

import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.MAC;
import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.await;
import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.connect;
import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.realtime;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.devices.standin.TruckBoxStandIn;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetooth;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.backend.standin.BackendStandIn;
import de.obvitix.mobile.dtco.file.DtcoBytes;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The passive remote download over the TruckBox (Bluetooth): the box has downloaded the driver card
 * itself; the app's periodic driver card task asks for the file and sends it to the back-end.
 */
@RunWith(RobolectricTestRunner.class)
public class TruckBoxRemoteDownloadManagerBluetoothTest {

    /**
     * Filled by setUp for each test and released by tearDown.
     */
    Application app;
    TruckBoxStandIn box;
    BackendStandIn backend;
    ServiceController<DataProcessingService> service;

    @Before
    public void setUp() throws Exception {
        // Started first because its URL is written into WEBSERVICE_URI a few lines below.
        backend = new BackendStandIn().start(0);
        app = ApplicationProvider.getApplicationContext();
        // Granted before the service is created, so the Bluetooth FMS manager it builds already
        // holds these permissions.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PrefsHelper.savePref(app, "WEBSERVICE_URI", backend.getUrl());
        PrefsHelper.savePref(app, "DEVICE_IDENTIFICATION", "DEV1");
        PrefsHelper.savePref(app, "FMS_MANAGER_TYPE", "TruckBoxFmsManagerBluetooth");
        PrefsHelper.savePref(app, "MAC_ADRESS_OF_BLUETOOTH_FMS_ADAPTER", MAC);
        // 600000 ms is ten minutes, far longer than the test's waits.
        PrefsHelper.savePref(app, "FMS_DATA_TIMEOUT_IN_MILLISEC", "600000");
        PrefsHelper.savePref(app, "DTCO_REMOTE_DOWNLOAD_ENABLED", "true");
        // periodLength 86400000 ms is one day; the single task of type DownloadDriver1CardData is
        // why the test later expects a request for FileType driver1.
        PrefsHelper.savePref(app, "DTCO_REMOTE_DOWNLOAD_PERIODIC_TASKS_LIST", "<PeriodicDtcoRemoteDownloadTaskDefinitionList>"
                + "<Task id=\"1\" type=\"DownloadDriver1CardData\" periodLength=\"86400000\"/></PeriodicDtcoRemoteDownloadTaskDefinitionList>");
        box = new TruckBoxStandIn(MAC);
        // create() comes after every preference is written, so the service builds its FMS manager
        // and periodic task from these values.
        service = Robolectric.buildService(DataProcessingService.class).create();
    }

    @After
    public void tearDown() {
        // The service goes first so it stops using the box and back-end before they are stopped.
        service.destroy();
        box.stop();
        backend.stop();
    }

    /**
     * A driver card download: its identification (card number and holder) is enough for the file name.
     */
    public static byte[] driverCard() {
        // Built with DtcoBytes so it can be compared byte for byte after the round trip through
        // box and back-end; the 16-character card number and the holder's surname are what the
        // expected file name is checked against.
        return new DtcoBytes().ef(0x0520, new DtcoBytes().u(0x0D, 1).text("DF00000000001000", 16).name("KBA", 36).time("2020-01-01T00:00:00Z")
                .time("2020-01-01T00:00:00Z").time("2030-01-01T00:00:00Z").name("Mustermann", 36).name("Max", 36).u(0x19800115, 4)
                .text("de", 2)).get();
    }

    @Test
    public void theDueDriverCardTaskFetchesTheBoxDownloadAndSendsIt() throws Exception {
        // the box downloaded the card after the task came due
        Instant downloaded = Instant.now().plusSeconds(60).truncatedTo(ChronoUnit.SECONDS);
        // Both answers are registered before connecting, so the box can reply as soon as the app
        // asks; the status lists one valid driver1 dataset, and truncating to whole seconds keeps
        // fractions out of the ISO time string.
        box.answer("rdl_status", "{\"datatype\":\"rdl_status\",\"stat\":0,\"datasets\":[[{\"type\":\"driver1\",\"time\":\"" + downloaded
                + "\",\"valid\":true}]]}");
        // Carries the driverCard() bytes as Base64, with the same type and timestamp as the status
        // entry.
        box.answer("rdl_data", "{\"datatype\":\"rdl_data\",\"type\":\"driver1\",\"filename\":\"C1.ddd\",\"timestamp\":\"" + downloaded
                + "\",\"data\":\"" + Base64.getEncoder().encodeToString(driverCard()) + "\"}");

        // The cast holds only because FMS_MANAGER_TYPE selected the Bluetooth TruckBox manager in
        // setUp.
        TruckBoxFmsManagerBluetooth fms = (TruckBoxFmsManagerBluetooth) service.get().getFmsManger();
        connect(app, box, fms);
        box.send(realtime(Instant.now().truncatedTo(ChronoUnit.SECONDS), 0, 1000, 400, ""));
        await(fms::isConnected);

        // the app asks for the status every 30 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The request must name FileType driver1 and DataSet 0, the index of the only dataset in
        // the status answer.
        await(() -> box.received.stream().anyMatch(line -> line.contains("\"FileType\":\"driver1\"") && line.contains("\"DataSet\":\"0\"")));
        // The upload follows the box's data answer, so this second wait covers the path from box
        // to back-end.
        await(() -> backend.store().sent("DEV1").stream().anyMatch(sent -> "rdl".equals(sent.root)));

        // The preceding await ensures at least one rdl message exists, so get() has a value.
        String message = backend.store().sent("DEV1").stream().filter(sent -> "rdl".equals(sent.root)).findFirst().get().body;
        // Only the end of the file name is checked: holder surname and card number from
        // driverCard(), then .ddd.
        assertTrue(message.contains("_M_Mustermann_DF00000000001000.ddd"));
        // The file travels in the data attribute as Base64 of gzip-compressed bytes; the group
        // captures everything between its quotes.
        Matcher data = Pattern.compile("data=\"([^\"]+)\"").matcher(message);
        assertTrue(data.find());
        // Decoding and unzipping must return driverCard() exactly, so no byte was lost or changed
        // between box and back-end.
        try (GZIPInputStream file = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data.group(1))))) {
            assertArrayEquals(driverCard(), file.readAllBytes());
        }
    }
}
