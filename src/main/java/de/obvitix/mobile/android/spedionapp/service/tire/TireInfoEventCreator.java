/*
 * Turns tire readings into TireInfo action messages sent through MainProcessingLogic, and
 * throttles them. A reading is skipped when its flag forbids sending. Otherwise it is sent on the
 * first call, when the last send is older than the configured interval, or when the total tire
 * state level differs from the last level sent. createTireEvent returns null for readings without
 * valid data. lastSend and lastSendLevel change only after a message has actually been sent.
 */
package de.obvitix.mobile.android.spedionapp.service.tire;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.model.msg.tire.TireInfoForMessaging;
import de.obvitix.mobile.android.spedionapp.model.tire.TireInfoForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateLevel;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.MainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.TireBluetoothServiceWorker;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Date;

public class TireInfoEventCreator {
    private final MainProcessingLogic mainProcessingLogic;
    private final Context context;
    private Date lastSend = null;
    private TireStateLevel lastSendLevel = null;
    /**
     * Read from preferences on first use and cached, so later preference changes are not seen by
     * this instance.
     */
    private Integer tireInfoMsgIntervall;


    public TireInfoEventCreator(MainProcessingLogic mainProcessingLogic, Context context) {
        this.mainProcessingLogic = mainProcessingLogic;
        this.context = context;
    }

    private IMessage createTireEvent(TireInfoForProcessing tireInfo) {
        TireInfoForMessaging info = new TireInfoForMessaging(tireInfo);
        if (info.containsValidDataForSending()) {
            Action action = new Action();
            action.tireInfo = info;
            // The event code is the form number of the static TireInfo action definition.
            action.eventcode = ActionDefinitionBuilder.getInstance(mainProcessingLogic.getDataProcessingService().getContext()).getStaticActionDefinitionFormNr(StaticActionDefinitionTypes.TireInfo);
            return action;
        }
        return null;
    }

    private int getTireInfoMsgIntervall() {
        if (this.tireInfoMsgIntervall == null) {
            this.tireInfoMsgIntervall = PrefsHelper.loadIntPref(this.context, "TIRE_INFO_MESSAGE_INTERVAL");
        }
        return this.tireInfoMsgIntervall;
    }

    public void onNewTireInfo(TireInfoForProcessing tireInfo) {
        if (tireInfo.isSendToObvitixBackendAllowed == false)
            return;

        // check if we are allowed to send tireInfo message:
        if (lastSend == null || DateUtilities.isOlderThan(this.lastSend, getTireInfoMsgIntervall())
                || (this.lastSendLevel != null && this.lastSendLevel != tireInfo.getTotalTireStateLevel())) {
            IMessage msg = createTireEvent(tireInfo);
            if (msg != null) {
                LogEx.i("Send TireInfo Age:" + DateUtilities.getDurationFromNow2(this.lastSend) + " HasLevelChange:" + (this.lastSendLevel != tireInfo.getTotalTireStateLevel()));
                this.mainProcessingLogic.send(msg);

                // Updated only on success, so a reading without sendable data does not restart the
                // interval.
                this.lastSend = DateUtilities.getActDateTime();
                this.lastSendLevel = tireInfo.getTotalTireStateLevel();
            } else {
                // Nothing is recorded here, so the next reading is checked against the same last
                // send.
                TireBluetoothServiceWorker.writeLog("TireInfo contains no data to send");
            }
        }
    }


}
