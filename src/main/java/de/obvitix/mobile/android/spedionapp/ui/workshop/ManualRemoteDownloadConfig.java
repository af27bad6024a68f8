/*
 * Configuration for the manual remote download, stored as XML in app preferences under the key
 * used by loadConfig and deserialized with Simple XML. The job entries sit directly under the root
 * element, with no wrapping list element; the list is optional.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.task.jobs.RemoteDownloadTaskJob;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ManualRemoteDownloadConfig {

    @ElementList(entry = "RemoteDownloadTaskJob", required = false, type = RemoteDownloadTaskJob.class, inline = true)
    public ArrayList<RemoteDownloadTaskJob> jobs;

    public static ManualRemoteDownloadConfig loadConfig(ContextWrapper contextWrapper) {
        return PrefsHelper.loadXmlPref(contextWrapper, "MANUAL_REMOTE_DOWNLOAD_MODUL_CONFIG", ManualRemoteDownloadConfig.class);
    }
}
