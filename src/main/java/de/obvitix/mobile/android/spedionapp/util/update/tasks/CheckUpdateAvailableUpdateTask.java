/*
 * Checks one update URL: it downloads the XML update description with up to ten attempts,
 * deserializes it, and stores it in the UpdateTaskInfo. It then decides whether the task chain may
 * continue. An emergency update whose version is larger than the installed one passes at once;
 * otherwise the description's own relevance result decides, and its downgrade flag is copied into
 * the task info. Logging can be turned off through the constructor so that plain queries stay
 * quiet.
 */
package de.obvitix.mobile.android.spedionapp.util.update.tasks;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.HTTPSConnectionHelper;
import de.obvitix.mobile.android.spedionapp.model.data.TestableUpdateDescription;
import de.obvitix.mobile.android.spedionapp.model.data.UpdateDescription;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.info.NetworkInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateException;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.defintion.AbstractUpdateTask;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.defintion.UpdateTaskInfo;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Prüft, ob ein Update verfügbar ist.
 * Lädt dafür die {@link UpdateDescription} von der URL aus der {@link UpdateTaskInfo} und prüft, ob das Update
 * für das Gerät relevant ist.
 *
 */
public class CheckUpdateAvailableUpdateTask extends AbstractUpdateTask {

    /**
     * With the 10 s connect and read timeouts, a completely failing download can take several
     * minutes before the exception is thrown.
     */
    private static final int MAX_NR_OF_TRIES = 10;
    /**
     * Controls only the messages written through writeLogIfEnabled; the retry errors in
     * downloadUpdateDescription are always logged.
     */
    private boolean isLogWritingEnabled;

    public CheckUpdateAvailableUpdateTask() {
        isLogWritingEnabled = true;
    }

    public CheckUpdateAvailableUpdateTask(boolean isLogWritingEnabled) {
        this.isLogWritingEnabled = isLogWritingEnabled;
    }

    /**
     * Ließt die UpdateDescription herunter
     *
     * @return Update-Descriptor
     * @throws AppUpdateException wenn alle Versuche fehlgeschlagen sind
     */
    private UpdateDescription downloadUpdateDescription(String updateFilePath, ContextWrapper context) throws AppUpdateException {

        // 10 * 1000 ms, used for both the connect timeout and the read timeout.
        int connectionTimeout = 10 * 1000;
        NetworkInfoHelper.startTag(5);
        checkNetworkConnection(context);

        try {
            // Any exception in an attempt, including an XML parse error, is logged with the
            // attempt number and retried at once without delay; only the tenth failure leads to
            // the exception at the end.
            for (int i = 1; i <= MAX_NR_OF_TRIES; i++) {
                HttpURLConnection connection = null;
                Scanner s = null;
                try {
                    URL url = new URL(updateFilePath);
                    LogEx.v("checkForUpdate start " + updateFilePath);
                    connection = HTTPSConnectionHelper.getConnection(url);
                    // Timeout für das lesen von Daten setzen
                    connection.setReadTimeout(connectionTimeout);
                    // Timeout für das warten auf das Öffnen einer Verbindung setzen
                    connection.setConnectTimeout(connectionTimeout);
                    // Each attempt uses a new connection and a new Scanner, so a failed attempt
                    // leaves nothing open for the next one.
                    String data = "";

                    InputStream is = connection.getInputStream();
                    s = new Scanner(is);

                    StringBuilder content = new StringBuilder();
                    while (s.hasNext()) {
                        // nextLine drops the line breaks, so the lines are joined directly. For
                        // example, "<a>" and "<b/>" on two lines become "<a><b/>".
                        content.append(s.nextLine());
                    }
                    s.close();
                    connection.disconnect();

                    data = content.toString();

                    // Daten sind richtig erhalten:
                    return SimpleXMLSerializer.deserializeFromString(UpdateDescription.class, data);

                } catch (Exception e) {
                    LogEx.e("checkForUpdate fehlgeschlagen " + i, e);
                } finally {
                    // Also runs after a failed attempt, so the connection is released before the
                    // next try.
                    if (s != null) {
                        s.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        } finally {
            // Runs whether the loop returns a result or ends after all attempts, so the
            // startTag(5) above is always paired with this call.
            NetworkInfoHelper.stopTag(5);
        }

        // Reached only after all ten attempts have failed.
        throw new AppUpdateException(AppUpdateException.AppUpdateErrorCode.DOWNLOAD_FAILURE);
    }

    private void writeLogIfEnabled(String message) {
        if (isLogWritingEnabled) {
            AbstractUpdateTask.writeLog(message);
        }
    }

    @Override
    public boolean doTask(UpdateTaskInfo taskInfo) throws AppUpdateException {

        // A missing or empty URL returns false instead of throwing, so the chain in
        // AppUpdateCheck.start moves on to the next URL.
        if (taskInfo == null || taskInfo.updatePathUrl == null || taskInfo.updatePathUrl.length() == 0) {
            // Ohne Update-URL kann kein Update geprüft werden.
            return false;
        }

        // Lese Update-Description ein.
        UpdateDescription updateDescription = downloadUpdateDescription(taskInfo.updatePathUrl, taskInfo.context);
        // Stored even when this method later returns false, so the task info always holds the last
        // description downloaded.
        taskInfo.updateDescription = updateDescription;

        // Notfall-Updates mit neuerer Version werden ohne weitere Relevanzprüfung übernommen
        if (updateDescription.isEmergencyUpdate()) {
            String emergencyUpdateVersionName = updateDescription.getUpdateVersionName();
            ParsedVersionString newEmergencyVersion = ParsedVersionString.parse(emergencyUpdateVersionName);

            String currentVersion = updateDescription.getCurrentVersion(taskInfo.context);
            ParsedVersionString currentAppVersion = ParsedVersionString.parse(currentVersion);
            // This early return skips the relevance check, so isDowngrade is not set by this call
            // for an emergency update.
            if (currentAppVersion.isOtherVersionLargerThanThis(newEmergencyVersion)) {
                return true;
            }
            // An emergency update that is not newer than the installed app is only logged, and
            // then goes through the normal relevance check below.
            writeLogIfEnabled("~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
            writeLogIfEnabled("Emergency Update already installed: " + updateDescription.getUpdateUrl() + " CurrentVersion=" + updateDescription.getCurrentVersion(taskInfo.context) + ";NewVersion=" + updateDescription.getUpdateVersionName());
        }

        TestableUpdateDescription.UpdateRelevanceResult relevantForDevice = updateDescription.getUpdateRelevantForDevice(taskInfo.context);
        // Set on the shared task info so the tasks later in the chain can read it.
        taskInfo.isDowngrade = relevantForDevice.isAppDowngrade;

        String currentVersionName = updateDescription.getCurrentVersion(taskInfo.context);
        Long currentVersionCode = updateDescription.getCurrentVersionCode(taskInfo.context);
        // Both branches log the same version data; the second also logs the reason the update was
        // rejected.
        if (relevantForDevice.isRelevantForDevice) {
            writeLogIfEnabled("~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
            writeLogIfEnabled("Update is available: " + updateDescription.getUpdateUrl() +
                    " CurrentVersionName=" + currentVersionName +
                    ";CurrentVersionCode=" + currentVersionCode +
                    ";NewVersionName=" + updateDescription.getUpdateVersionName() +
                    ";NewVersionCode=" + updateDescription.getLongUpdateVersionCode());
            writeLogIfEnabled(NetworkInfoHelper.getObvitixAppNetworkUsageStatSingleLine());
        } else {
            writeLogIfEnabled("~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
            writeLogIfEnabled("Update is not relevant for device: " + updateDescription.getUpdateUrl() +
                    " CurrentVersionName=" + currentVersionName +
                    ";CurrentVersionCode=" + currentVersionCode +
                    ";NewVersionName=" + updateDescription.getUpdateVersionName() +
                    ";NewVersionCode=" + updateDescription.getLongUpdateVersionCode() +
                    " | " + relevantForDevice.reason);
        }

        // The relevance result alone decides whether the chain continues.
        return relevantForDevice.isRelevantForDevice;
    }

    /**
     * Übersetzt die Version in den Anzuzeigenden Actual Version String
     */
    public String getActualVersion(String version, ContextWrapper context) {
        // A null or empty version gives the installed app's version; any other value goes to the
        // overload that takes a version string.
        if (version == null || version.equals("")) {
            return DeviceInfoHelper.getAppVersion(context);
        } else {
            return DeviceInfoHelper.getAppVersion(context, version);
        }
    }
}
