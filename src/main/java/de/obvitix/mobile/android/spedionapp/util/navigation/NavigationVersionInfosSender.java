/*
 * Reports navigation version details through the main processing logic only when they changed. The
 * last sent details are kept in memory and in preferences. checkAndSend compares the current
 * details against them, and send posts a maintenance message and records the new details. The
 * constructor loads the stored copy, so a restart does not resend unchanged details.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.NaviInfosUpdateMaintenanceMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class NavigationVersionInfosSender {


    private final static String LAST_SEND_INFOS_PREF_KEY = "NAVI_VERSION_INFO_PARSED";
    private final ContextWrapper context;
    private final IMainProcessingLogic msgService;
    /**
     * Reference for the change check; while it is null, the next complete set of details is sent.
     */
    private NavigationVersionInfos lastSendInfos = null;


    public NavigationVersionInfosSender(ContextWrapper context, IMainProcessingLogic msgService) {

        this.context = context;
        this.msgService = msgService;
        loadLastSendInfos();
    }

    private boolean isNotNullOrEmpty(String text) {
        return !isNullOrEmpty(text);
    }

    private boolean isNullOrEmpty(String text) {
        return text == null || text.equals("");
    }

    /**
     * A missing or unreadable stored value leaves lastSendInfos null, so the next check sends.
     */
    private void  loadLastSendInfos() {
        try{
            lastSendInfos = PrefsHelper.loadObject(context, LAST_SEND_INFOS_PREF_KEY, null);
        }catch (Exception ex)
        {
            LogEx.e("Loading of last infos failed", ex);
        }
    }

    /**
     * The details become the new reference in memory and in preferences right after the message is
     * handed over.
     */
    private void send(NavigationVersionInfos infos)
    {
        msgService.send(new NaviInfosUpdateMaintenanceMessage(infos));

        lastSendInfos = infos;
        PrefsHelper.saveObject(context,LAST_SEND_INFOS_PREF_KEY, infos);
        LogEx.v("Send Navi Infos ...");
    }

    /**
     * Current details without a non-empty serial and version code never cause a send. Example:
     * stored {S, 7, map M1} and current {S, 7, map M2} are both complete, equals gives false, so
     * the result is true.
     */
    private boolean versionInfoUpdateRequired(final NavigationVersionInfos lastInfos, final NavigationVersionInfos currentInfos) {
        if (isNotNullOrEmpty(currentInfos.getNaviSerial()) && isNotNullOrEmpty(currentInfos.getNaviVersionCode()))
        {
            //Nothing sent yet - send
            if (lastInfos == null) {
                return true;
            }

            //Reference values incomplete - send
            if (isNullOrEmpty(lastInfos.getNaviSerial()) || isNullOrEmpty(lastInfos.getNaviVersionCode()))
            {
                return true;
            }

            //Are the Values different? Nothing more needs to be tested
            if (!lastInfos.equals(currentInfos))
            {
                return true;
            }
        }
        return false;
    }

    public void checkAndSend(final NavigationInfos currentValues)
    {
        // Null values or null version details are ignored without sending.
        if (currentValues != null && currentValues.getNaviVersionInfos() != null && versionInfoUpdateRequired(lastSendInfos, currentValues.getNaviVersionInfos()))
        {
            send(currentValues.getNaviVersionInfos());
        }
    }
}
