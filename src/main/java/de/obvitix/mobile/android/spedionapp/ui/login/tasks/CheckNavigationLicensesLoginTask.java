/*
 * Login step that, for two pairs of preference keys (navigation licenses first, then the
 * barcode-scanner config), reads a stored XML license activation request and fills in versions
 * detected from the stored navigation version text. It then sends the request to the web services
 * in turn and stores the XML-serialized response under the matching info key. The first service
 * that answers ends the attempt. A missing or empty request clears the info key instead. Request
 * and response are both written to the verbose log and to a navigation log file.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;
import de.obvitix.mobile.navigation.base.license.NavigationLicenseActivation;
import de.obvitix.mobile.navigation.base.license.NavigationLicenseActivationEntry;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckNavigationLicensesLoginTask extends AbstractLoginTask {

    /**
     * Group 1 captures the text after the label up to the end of its line, since '.' does not
     * match a newline; e.g. in "Navi Version: 10.2.1\nMap Version: M5" the new pattern yields
     * "M5".
     */
    private static Pattern ALK_OLD_MAP_Version_Pattern = Pattern.compile("Data Version: (.+)(\n|$)");
    private static Pattern ALK_NEW_MAP_Version_Pattern = Pattern.compile("Map Version: (.+)(\n|$)");

    /**
     * Only the part before the first dot of this value is kept; see setVersions.
     */
    private static Pattern Alk_Copilot_Major_Version_Pattern = Pattern.compile("Navi Version: (.+)(\n|$)");

    @Override
    public void cancel() {

    }

    @Override
    public void doTask(LoginData data, ContextWrapper context, IProgressUpdater updater) {

        // Both calls run the same flow with their own request key and info key, navigation first,
        // then barcode scanner.
        loadLicense(context, "NAVIGATION_LICENSE_ACTIVATION", "NAVI_LICENSES_INFO");
        loadLicense(context, "SCANDIT_BARCODE_SCANNER_CONFIG", "SCANDIT_LICENSES_INFO");
    }

    @Override
    public String getShortDescription(ContextWrapper context) {
        return context.getString(R.string.login_navi_licenses);
    }

    private void loadLicense(ContextWrapper context, String PREF_NAVIGATION_LICENSE_ACTIVATION, String PREF_NAVIGATION_LICENSES_INFO)
    {
        String NaviLicenseActivationString = PrefsHelper.loadPref(context, PREF_NAVIGATION_LICENSE_ACTIVATION);
        if(NaviLicenseActivationString != null && NaviLicenseActivationString.length() > 0)
        {
            try
            {
                // The stored XML is turned back into the request object; setVersions then changes
                // entry versions on this object, so the request that is sent carries the detected
                // versions, not the stored ones.
                NavigationLicenseActivation naviLicenseRequest = (NavigationLicenseActivation) SimpleXMLSerializer.deserializeFromString(NavigationLicenseActivation.class, NaviLicenseActivationString);

                if (naviLicenseRequest != null) {

                    setVersions(context, naviLicenseRequest);

                    try {

                        RestfulSimpexClient serviceClient = RestfulSimpexClient.createClient(context);
                        RestfulSimpexException lastException = null;

                        // Tries each configured web service in order until one answers; a
                        // RestfulSimpexException only moves on to the next service, while any
                        // other exception leaves the loop for the catch below.
                        for (int i = 0; i < serviceClient.NrOfWebservices(); i++) {
                            try {

                                String requestLog = "NaviLicenseRequest:\n" + SimpleXMLSerializer.serializeToString(naviLicenseRequest);
                                addToNaviLog(requestLog);

                                // The server's answer is serialized back to XML and stored under
                                // the info key before it is logged.
                                String NavigationLicenseResponseAsString = SimpleXMLSerializer.serializeToString(serviceClient.activateNavigationLicenses(naviLicenseRequest));
                                PrefsHelper.savePref(context, PREF_NAVIGATION_LICENSES_INFO, NavigationLicenseResponseAsString);

                                String responseLog = "NaviLicenseResponse:\n" + NavigationLicenseResponseAsString;
                                addToNaviLog(responseLog);

                                // Success on any service ends the whole method and skips the error
                                // handling below.
                                return;
                            } catch (RestfulSimpexException ex) {
                                // Only the most recent failure is kept; earlier ones are dropped.
                                lastException = ex;
                            }
                        }

                        // Reached only when every service failed; the inherited handler decides
                        // whether the failure can be tolerated, and a false result turns it into a
                        // LoginException carrying the server's message.
                        if (!handleRestfulSimpexException(lastException, context))
                            throw new LoginException(
                                    "Fehler beim Prüfen der Navigationslizenzen:"
                                            + lastException.getMessage());

                    } catch (Exception e) {
                        // Exceptions from client creation, serialization or the request loop are
                        // logged and rethrown as a LoginException with their message.
                        LogEx.e(e);
                        throw new LoginException("Fehler beim Prüfen der Navigationslizenzen:" + e.getMessage());
                    }
                }
            } catch (Exception e) {
                // Catches what escapes the inner block, such as a failed deserialization, logs it
                // and lets the method return.
                LogEx.e(e);
            }
        }
        else
        {
            // No stored request: the info key is emptied so no previously saved response remains.
            PrefsHelper.savePref(context, PREF_NAVIGATION_LICENSES_INFO, "");
        }
    }

    private void addToNaviLog(String messageToAdd)
    {
        LogEx.v(messageToAdd);
        LogFileWriter.writeLargeLog(messageToAdd, "/Logs/", "NaviLog.txt");
    }

    /**
     * Sets each requested entry's Version from the stored NAVI_VERSION_INFO text according to its
     * VersionDetectionAlgo; entries with no or an unknown algorithm keep their version, and a null
     * entry list is skipped.
     */
    private void setVersions(ContextWrapper context, NavigationLicenseActivation request)
    {
        ArrayList<NavigationLicenseActivationEntry> allEntries = request.RequestedLicenses;
        if (allEntries != null)
        {
            for (NavigationLicenseActivationEntry entry : allEntries)
            {
                String alogorithm = entry.VersionDetectionAlgo;
                if (alogorithm != null)
                {
                    if (alogorithm.equals("AlkMapVersion"))
                    {
                        String naviInfo = PrefsHelper.loadPref(context, "NAVI_VERSION_INFO");

                        // The newer "Map Version" label is tried first; text holding only "Data
                        // Version: 5" gives null here and then "5" from the older pattern. If
                        // neither matches, Version ends up null.
                        entry.Version = getVersionValue(naviInfo, ALK_NEW_MAP_Version_Pattern);
                        if (entry.Version == null)
                        {
                            // fall back to the older "Data Version" format
                            entry.Version = getVersionValue(naviInfo, ALK_OLD_MAP_Version_Pattern);
                        }
                    }
                    else if (entry.VersionDetectionAlgo.equals("AlkCopilotMajorVersion"))
                    {
                        String naviInfo = PrefsHelper.loadPref(context, "NAVI_VERSION_INFO");
                        String naviInfoVersion = getVersionValue(naviInfo, Alk_Copilot_Major_Version_Pattern);

                        if (naviInfoVersion != null)
                        {
                            // Splitting on a literal dot keeps the major part, e.g. "10.2.1" gives
                            // "10"; a value without dots is used whole, and trim drops stray
                            // spaces or a carriage return. Without a match, Version is left as it
                            // was.
                            String[] versionSplit = naviInfoVersion.split("\\.");
                            if (versionSplit != null && versionSplit.length > 0)
                            {
                                String majorVersion = versionSplit[0];
                                if (majorVersion != null)
                                {
                                    entry.Version = majorVersion.trim();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns group 1 of the first match of the pattern in naviInfo, or null when naviInfo is
     * null, nothing matches or matching throws (the exception is logged).
     */
    public String getVersionValue(String naviInfo, Pattern pattern)
    {
        String fullMatch = null;
        try
        {
            if (naviInfo != null)
            {
                Matcher matcher = pattern.matcher(naviInfo);
                if (matcher.find())
                {
                    fullMatch = matcher.group(1);
                }
            }
        }
        catch(Exception e)
        {
            LogEx.e(e);
        }
        return fullMatch;
    }
}
