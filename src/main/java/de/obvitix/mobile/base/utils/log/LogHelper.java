package de.obvitix.mobile.base.utils.log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogHelper {

    /**
     * The full stack trace as printed by printStackTrace, or "" for null.
     */
    public static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
