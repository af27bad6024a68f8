/*
 * Runs the top command once and returns its whole printed output as one string. The output is also
 * logged, and an error text is returned instead if reading or waiting fails.
 */
package de.obvitix.mobile.android.spedionapp.util.info;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CpuUsageHelper {

    /**
     * Exec the top command and retrieve the current CPU usage information
     *
     * @return The CPU usage information
     */
    public static String getCPUUsageLog() {
        BufferedReader bufferedReader = null;
        StringBuilder sb = null;
        try {
            // "-n 1" makes top print a single snapshot and exit, so the read loop below ends.
            Process process = Runtime.getRuntime().exec("top -m 20 -d 1 -n 1");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            sb = new StringBuilder();
            // The output is read fully before waitFor so the process cannot stall on a full output
            // pipe.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            process.waitFor();
            LogEx.i("CPU Usage = " + sb);
        } catch (IOException e) {
            LogEx.e(e);
            return "Exception at getting CPU usage: " + e.getMessage();
        } catch (InterruptedException e) {
            LogEx.e(e);
            return "Exception at getting CPU usage: " + e.getMessage();
        } finally {
            // Null when exec itself threw.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // sb is set here, because both exception paths return early.
        return sb.toString();
    }
}
