package de.obvitix.mobile.android.base.util.log;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import ha.l_2;

import ia.k_2;
import ia.t_2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.time.a_2;
import kotlin.time.c_2;
import kotlin.time.d_2;

import v9.g0_2;

/**
 * Base for crash handlers whose events can be rate-limited per tag. The last-send map is static,
 * so the limit is shared by all instances and handler types.
 */
public abstract class AbstractCrashHandler<T extends IMaxSendIntervalLogTag> implements ICrashHandler {
    private static final int MAX_MAP_SIZE = 100;
    private static final long MAX_DAYS_TO_KEEP;
    private static final HashMap<IMaxSendIntervalLogTag, Date> messagesWithLastSendDate;
    public static final String TAG_BRANDING = "appTheme";
    public static final String TAG_CUSTOMER_ID = "customer.id";
    public static final String TAG_CUSTOMER_NAME = "customer.name";
    public static final String TAG_DRIVER_ID = "driver.id";
    public static final String TAG_VEHICLE_ID = "vehicle.id";
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(k_2 marker) {
            this();
        }

        private Companion() {
        }
    }

    static {
        HashMap<IMaxSendIntervalLogTag, Date> hashMap = new HashMap<>();
        messagesWithLastSendDate = hashMap;
        a_2.a_3 durationCompanion = a_2.i;
        // Seven days, kept in the same long form as the interval passed to
        // withMaxSendInterval_8Mi8wO0, so both can go through the same age check.
        MAX_DAYS_TO_KEEP = c_2.s(7, d_2.DAYS);
    }

    // Drops entries older than MAX_DAYS_TO_KEEP and then the oldest ones beyond MAX_MAP_SIZE
    private final void cleanupMap() {
        // Expired keys are collected first and removed afterwards, so the map is not modified
        // while its entry set is being iterated.
        ArrayList arrayList = new ArrayList();
        for (Map.Entry<IMaxSendIntervalLogTag, Date> entry : messagesWithLastSendDate.entrySet()) {
            Object key = entry.getKey();
            if (DateUtilities.isOlderThan(entry.getValue(), a_2.n(MAX_DAYS_TO_KEEP))) {
                arrayList.add(key);
            }
        }
        Iterator it = arrayList.iterator();
        t_2.d(it, "iterator(...)");
        while (it.hasNext()) {
            Object next = it.next();
            t_2.d(next, "next(...)");
            messagesWithLastSendDate.remove((IMaxSendIntervalLogTag) next);
        }
        // Example: with 105 entries left after expiry, the first 5 in sorted order are removed,
        // leaving exactly MAX_MAP_SIZE.
        HashMap<IMaxSendIntervalLogTag, Date> hashMap = messagesWithLastSendDate;
        if (hashMap.size() > MAX_MAP_SIZE) {
            Set<Map.Entry<IMaxSendIntervalLogTag, Date>> entries = hashMap.entrySet();
            t_2.d(entries, "<get-entries>(...)");
            List sortedEntries = w9.t_2.q0(entries, new Comparator() {
                @Override
                public final int compare(Object first, Object second) {
                    return y9.a_2.d((Date) ((Map.Entry) first).getValue(), (Date) ((Map.Entry) second).getValue());
                }
            });
            // Removals go to the map, not to this copy, so iterating the sublist stays valid while
            // entries are deleted.
            ArrayList sortedCopy = new ArrayList(sortedEntries);
            List listSubList = sortedCopy.subList(0, sortedCopy.size() - MAX_MAP_SIZE);
            t_2.d(listSubList, "subList(...)");
            for (Object obj : listSubList) {
                messagesWithLastSendDate.remove(((Map.Entry) obj).getKey());
            }
        }
    }

    @Override
    public void setUserAndKeyValueAdditionals(Integer customerId, String customerName, Integer vehicleId, Integer driverId) {
        // Only non-null ids go into the user string, e.g. "CustomerId:12 | DriverId:7". The
        // customer name is only set as a key-value additional.
        List userParts = new ArrayList();
        if (customerId != null) {
            setKeyValueAdditional(TAG_CUSTOMER_ID, customerId.toString());
            userParts.add("CustomerId:" + customerId);
        }
        if (customerName != null) {
            setKeyValueAdditional(TAG_CUSTOMER_NAME, customerName);
        }
        if (vehicleId != null) {
            setKeyValueAdditional(TAG_VEHICLE_ID, vehicleId.toString());
            userParts.add("VehicleId:" + vehicleId);
        }
        if (driverId != null) {
            setKeyValueAdditional(TAG_DRIVER_ID, driverId.toString());
            userParts.add("DriverId:" + driverId);
        }
        setUser(w9.t_2.f0(userParts, " | ", null, null, 0, null, null, 62, null), null);
    }

    /**
     * Adapter for Runnable callers. Here j is taken as milliseconds and converted before
     * delegating.
     */
    public final void withMaxSendInterval(T tag, long j, final Runnable sendEventMethod) {
        t_2.e(tag, "tag");
        t_2.e(sendEventMethod, "sendEventMethod");
        a_2.a_3 durationCompanion = a_2.i;
        withMaxSendInterval_8Mi8wO0(tag, c_2.t(j, d_2.MILLISECONDS), new l_2() {
            @Override
            public Object e(Object obj) {
                invoke((AbstractCrashHandler) obj);
                return g0_2.a;
            }

            public final void invoke(AbstractCrashHandler withMaxSendInterval) {
                t_2.e(withMaxSendInterval, "$this$withMaxSendInterval");
                sendEventMethod.run();
            }
        });
    }

    /**
     * Sends only if this tag was never sent or its last send is older than j. Otherwise the event
     * is silently dropped.
     */
    public final void withMaxSendInterval_8Mi8wO0(T tag, long j, l_2 sendEventMethod) {
        t_2.e(tag, "tag");
        t_2.e(sendEventMethod, "sendEventMethod");
        HashMap<IMaxSendIntervalLogTag, Date> hashMap = messagesWithLastSendDate;
        Date date = hashMap.get(tag);
        if (date == null || DateUtilities.isOlderThan(date, a_2.n(j))) {
            // The timestamp is stored before sending. If sendEventMethod throws, the tag still
            // counts as sent and cleanupMap does not run.
            Date actDateTime = DateUtilities.getActDateTime();
            hashMap.put(tag, actDateTime);
            sendEventMethod.e(this);
            // Cleanup runs only after a send, so the map shrinks back to MAX_MAP_SIZE on the next
            // allowed event.
            cleanupMap();
        }
    }
}
