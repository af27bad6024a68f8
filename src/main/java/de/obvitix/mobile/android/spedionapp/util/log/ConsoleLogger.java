package de.obvitix.mobile.android.spedionapp.util.log;

import de.obvitix.mobile.base.utils.log.LogHelper;

public class ConsoleLogger {

    /**
     * The stack trace as printed to the console, preceded by a line break.
     */
    public static String getStackTrace(Throwable tr) {
        return "\n" + LogHelper.getStackTrace(tr);
    }
}
