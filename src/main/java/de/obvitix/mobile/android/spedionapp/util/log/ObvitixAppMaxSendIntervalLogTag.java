/*
 * Lists the two log tags this app hands to its crash handler, and exposes them through a Kotlin
 * EnumEntries list built once from values().
 */
package de.obvitix.mobile.android.spedionapp.util.log;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import de.obvitix.mobile.android.base.util.log.IMaxSendIntervalLogTag;

public enum ObvitixAppMaxSendIntervalLogTag implements IMaxSendIntervalLogTag {
    PrefDatabaseReadException,
    GPSNotWorking;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(ObvitixAppMaxSendIntervalLogTag.values());

    public static EnumEntries<ObvitixAppMaxSendIntervalLogTag> getEntries() {
        return entries;
    }
}
