/*
 * Defines the operations a crash-reporting backend offers: initialization with an Android Context,
 * breadcrumbs, exception and warning logging, and setting the user identity and key/value
 * additionals.
 */
package de.obvitix.mobile.android.base.util.log;

import android.content.Context;

public interface ICrashHandler {
    void addBreadcrumb(String message);

    void initializeCrashHandler(Context context);

    void logException(String message, Throwable throwable);

    void logException(Throwable throwable);

    void logWarning(String message);

    void logWarning(String message, Throwable throwable);

    void setKeyValueAdditional(String key, String value);

    void setUser(String id, String username);

    void setUserAndKeyValueAdditionals(Integer customerId, String customerName, Integer vehicleId, Integer driverId);
}
