/*
 * Throttles crash-reporting events per tag and fills in user and key/value context for an
 * ICrashHandler implementation. withMaxSendInterval looks up the tag in a static map of tag to
 * last send time, which all handler instances share. Under the map's lock it records the new time
 * before sending, then runs the send callback outside the lock, and finally prunes the map under
 * the lock again. setUserAndKeyValueAdditionals turns the optional ids into key/value additionals
 * and a joined user string, using setKeyValueAdditional and setUser as supplied by subclasses.
 */
package de.obvitix.mobile.android.base.util.log;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class AbstractCrashHandler<T extends IMaxSendIntervalLogTag> implements ICrashHandler {
    /**
     * Upper bound on entries left after cleanupMap. The map can briefly hold one more, between a
     * put and the following cleanup.
     */
    private static final int MAX_MAP_SIZE = 100;
    private static final long MAX_DAYS_TO_KEEP;
    /**
     * Static, so throttling state is shared across every subclass and instance, keyed by the tag's
     * equals/hashCode. Every access in this class synchronizes on the map itself.
     */
    private static final HashMap<IMaxSendIntervalLogTag, Date> messagesWithLastSendDate;
    public static final String TAG_BRANDING = "appTheme";
    public static final String TAG_CUSTOMER_ID = "customer.id";
    public static final String TAG_CUSTOMER_NAME = "customer.name";
    public static final String TAG_DRIVER_ID = "driver.id";
    public static final String TAG_VEHICLE_ID = "vehicle.id";
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    static {
        HashMap<IMaxSendIntervalLogTag, Date> hashMap = new HashMap<>();
        messagesWithLastSendDate = hashMap;
        // Seven days in milliseconds, the same unit as the interval passed to
        // withMaxSendInterval, so both can go through the same age check.
        MAX_DAYS_TO_KEEP = 7L * 24 * 60 * 60 * 1000;
    }

    // Drops entries older than MAX_DAYS_TO_KEEP and then the oldest ones beyond MAX_MAP_SIZE
    private final void cleanupMap() {
        // Expired keys are collected first and removed after the loop, because removing from a
        // HashMap while iterating its entrySet would throw ConcurrentModificationException.
        // Callers must hold the map's lock, as withMaxSendInterval does.
        ArrayList expiredKeys = new ArrayList();
        for (Map.Entry<IMaxSendIntervalLogTag, Date> entry : messagesWithLastSendDate.entrySet()) {
            Object key = entry.getKey();
            if (DateUtilities.isOlderThan(entry.getValue(), MAX_DAYS_TO_KEEP)) {
                expiredKeys.add(key);
            }
        }
        Iterator it = expiredKeys.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            messagesWithLastSendDate.remove((IMaxSendIntervalLogTag) next);
        }
        HashMap<IMaxSendIntervalLogTag, Date> hashMap = messagesWithLastSendDate;
        if (hashMap.size() > MAX_MAP_SIZE) {
            Set<Map.Entry<IMaxSendIntervalLogTag, Date>> entries = hashMap.entrySet();
            // Sorts entries ascending by last send date, so the oldest come first.
            List sortedEntries = CollectionsKt.sortedWith(entries, new Comparator() {
                @Override
                public final int compare(Object first, Object second) {
                    return ComparisonsKt.compareValues((Date) ((Map.Entry) first).getValue(), (Date) ((Map.Entry) second).getValue());
                }
            });
            ArrayList sortedCopy = new ArrayList(sortedEntries);
            // Example: 130 entries left after the expiry pass give a sublist of the 30 oldest, and
            // removing them leaves exactly 100. The removal loop walks this copied list, not the
            // map's own entry set.
            List listSubList = sortedCopy.subList(0, sortedCopy.size() - MAX_MAP_SIZE);
            for (Object entry : listSubList) {
                messagesWithLastSendDate.remove(((Map.Entry) entry).getKey());
            }
        }
    }

    @Override
    public void setUserAndKeyValueAdditionals(Integer customerId, String customerName, Integer vehicleId, Integer driverId) {
        // Only the customer, vehicle and driver ids go into the user string. The customer name is
        // set only as a key/value additional.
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
        // Example: customerId 5 and driverId 9 give the user id "CustomerId:5 | DriverId:9"; with
        // all arguments null the id is an empty string. A limit of -1 means the list is never
        // truncated, and the username passed is always null.
        setUser(CollectionsKt.joinToString(userParts, " | ", "", "", -1, "...", null), null);
    }

    /**
     * Adapter for Runnable callers. maxSendIntervalMillis is in milliseconds.
     */
    public final void withMaxSendInterval(T tag, long maxSendIntervalMillis, final Runnable sendEventMethod) {
        Objects.requireNonNull(tag, "tag");
        Objects.requireNonNull(sendEventMethod, "sendEventMethod");
        // Wraps the Runnable in a Function1 that only null-checks the handler argument, runs the
        // Runnable and returns Unit.
        withMaxSendInterval(tag, maxSendIntervalMillis, new Function1() {
            @Override
            public Object invoke(Object handler) {
                invoke((AbstractCrashHandler) handler);
                return Unit.INSTANCE;
            }

            public final void invoke(AbstractCrashHandler handler) {
                Objects.requireNonNull(handler, "handler");
                sendEventMethod.run();
            }
        });
    }

    /**
     * Sends only if this tag was never sent or its last send is older than maxSendIntervalMillis.
     * Otherwise the event is silently dropped.
     */
    public final void withMaxSendInterval(T tag, long maxSendIntervalMillis, Function1 sendEventMethod) {
        Objects.requireNonNull(tag, "tag");
        Objects.requireNonNull(sendEventMethod, "sendEventMethod");
        HashMap<IMaxSendIntervalLogTag, Date> hashMap = messagesWithLastSendDate;
        boolean send;
        // The lookup, the decision and the timestamp update share one synchronized block, so two
        // threads with the same tag cannot both decide to send. The time is stored before sending,
        // so if the callback throws, the tag still counts as sent for the interval and cleanupMap
        // is skipped.
        synchronized (hashMap) {
            Date date = hashMap.get(tag);
            send = date == null || DateUtilities.isOlderThan(date, maxSendIntervalMillis);
            if (send) {
                Date actDateTime = DateUtilities.getActDateTime();
                hashMap.put(tag, actDateTime);
            }
        }
        if (send) {
            // Runs without holding the map lock, so other threads' throttling checks are not
            // blocked while the event is sent.
            sendEventMethod.invoke(this);
            synchronized (hashMap) {
                cleanupMap();
            }
        }
    }
}
