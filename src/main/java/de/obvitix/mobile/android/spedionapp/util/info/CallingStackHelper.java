package de.obvitix.mobile.android.spedionapp.util.info;

/**
 * Finds a frame of the current thread's call stack.
 */
public class CallingStackHelper {

    /**
     * The frame at depth in Thread.getStackTrace() (on Android 0 is VMStack.getThreadStackTrace,
     * 1 Thread.getStackTrace, 2 this method, 3 its caller ...), as "Class.method(File:line)". A
     * depth beyond the stack gives "".
     */
    public static String getStackInfo(int depth) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (depth < 0 || depth >= stack.length) {
            return "";
        }
        StackTraceElement frame = stack[depth];
        String className = frame.getClassName();
        return className.substring(className.lastIndexOf('.') + 1) + "." + frame.getMethodName()
                + "(" + frame.getFileName() + ":" + frame.getLineNumber() + ")";
    }
}
