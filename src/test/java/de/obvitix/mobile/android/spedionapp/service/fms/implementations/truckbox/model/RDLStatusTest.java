/*
 * Reads an RDLStatus from JSON with the TruckBox Gson setup and checks which download
 * findNewestValidRDLOfType picks for each type. datasets is a list of lists, and dataSetNumber is
 * the index of the inner list that holds the chosen entry. The stat field alone decides
 * isRDLRunning.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.obvitix.mobile.android.spedionapp.service.dtoc.download.passive.RemoteDownloadType;

import java.time.Instant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Which of the box's remote downloads the app asks for: per type the newest valid one, by its data
 * set number.
 */
@RunWith(RobolectricTestRunner.class)
public class RDLStatusTest {

    static RDLStatus status(String json) {
        return TruckBoxGsonBuilder.create().fromJson(json, RDLStatus.class);
    }

    @Test
    public void theNewestValidDownloadOfATypeIsTakenWithItsDataSetNumber() {
        // Inner list 1 holds the newest driver1 entry, but it is invalid. The entry in list 2 is
        // spelt "Driver1" and is still chosen, so invalid entries are skipped and type matching
        // ignores case. This gives dataSetNumber 2.
        RDLStatus status = status("{\"stat\":0,\"datasets\":["
                + "[{\"type\":\"driver1\",\"time\":\"2026-01-01T08:00:00Z\",\"valid\":true},{\"type\":\"vehicle\",\"time\":\"2026-01-01T08:00:00Z\",\"valid\":true}],"
                + "[{\"type\":\"driver1\",\"time\":\"2026-01-02T08:00:00Z\",\"valid\":false}],"
                + "[{\"type\":\"Driver1\",\"time\":\"2026-01-01T09:00:00Z\",\"valid\":true}]]}");

        RDLInfo driver1 = status.findNewestValidRDLOfType(RemoteDownloadType.Driver1);
        assertEquals(Instant.parse("2026-01-01T09:00:00Z"), driver1.getTimestamp().toInstant());
        assertEquals(2, driver1.dataSetNumber);
        // The only vehicle entry is in list 0, so its number is 0.
        assertEquals(0, status.findNewestValidRDLOfType(RemoteDownloadType.Vehicle).dataSetNumber);
        // A type with no entry gives null.
        assertNull(status.findNewestValidRDLOfType(RemoteDownloadType.Driver2));
        assertFalse(status.isRDLRunning());
        // stat 1 means a download is running, and stat 0 above means none is.
        assertTrue(status("{\"stat\":1}").isRDLRunning());
    }
}
