package de.obvitix.mobile.android.spedionapp.util.log;

import ba.a_2;
import ba.b_2;

import de.obvitix.mobile.android.base.util.log.IMaxSendIntervalLogTag;

public enum ObvitixAppMaxSendIntervalLogTag implements IMaxSendIntervalLogTag {
    PrefDatabaseReadException,
    GPSNotWorking;

    /**
     * Built once from values() when the class loads; every getEntries call returns this same
     * instance.
     */
    private static final a_2 entries = b_2.a(ObvitixAppMaxSendIntervalLogTag.values());

    public static a_2<ObvitixAppMaxSendIntervalLogTag> getEntries() {
        return entries;
    }
}
