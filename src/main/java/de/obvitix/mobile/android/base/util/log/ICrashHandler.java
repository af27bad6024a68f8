package de.obvitix.mobile.android.base.util.log;

import android.content.Context;

public interface ICrashHandler {
    void addBreadcrumb(String str);

    void initializeCrashHandler(Context context);

    void logException(String str, Throwable th);

    void logException(Throwable th);

    void logWarning(String str);

    void logWarning(String str, Throwable th);

    void setKeyValueAdditional(String str, String str2);

    void setUser(String str, String str2);

    /**
     * AbstractCrashHandler implements this by setting each non-null id as an additional and
     * setting a combined user string.
     */
    void setUserAndKeyValueAdditionals(Integer num, String str, Integer num2, Integer num3);
}
