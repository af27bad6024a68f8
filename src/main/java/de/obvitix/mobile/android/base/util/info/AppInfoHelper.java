/*
 * Answers two questions about the device the app runs on: whether some other package is installed,
 * asked of the PackageManager, and the name of the current process, taken from the platform on API
 * 28 and later and otherwise read from /proc/self/cmdline.
 */
package de.obvitix.mobile.android.base.util.info;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AppInfoHelper {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package it can't find, so reaching
            // the next line means the package is installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The name of the current process, e.g. "de.example.app:remote" for a service declared with
     * android:process=":remote"; null when it can't be read.
     */
    public static String readProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try (InputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int length = 0;
            int read;
            // cmdline holds the name followed by a zero byte, so reading stops at that zero, at
            // end of stream (-1) or after 256 bytes, which cuts off a longer name.
            while (length < buffer.length && (read = in.read()) > 0) {
                buffer[length++] = (byte) read;
            }
            // An empty file or a leading zero byte leaves length at 0 and gives null.
            return length == 0 ? null : new String(buffer, 0, length, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
