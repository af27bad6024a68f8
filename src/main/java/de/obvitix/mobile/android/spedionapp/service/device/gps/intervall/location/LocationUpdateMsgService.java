/*
 * Sends a location update action through the main processing logic each time its timer fires,
 * using an interval and an on/off switch read from preferences. The timespan base class does the
 * scheduling with the alarm ID and receiver class given here, and calls process() when the alarm
 * fires. While the service is enabled it also listens to the processing logic, so every message
 * saved in the outgoing queue restarts the timer.
 */
package de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.location;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm.LocationUpdateMsgAlarmRecieverService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogicListener;
import de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.AbstractIntervalGenerator;
import de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.AbstractTimespanIntervalGenerator;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class LocationUpdateMsgService extends AbstractTimespanIntervalGenerator implements IServiceWorker, IMainProcessingLogicListener {

    private IMainProcessingLogic mainProcessingLogic;
    private ContextWrapper context;

    /**
     * Interval cached from preferences; null means it has not been read yet or was cleared by
     * dispose().
     */
    private Integer interval;

    public LocationUpdateMsgService(IMainProcessingLogic mainProcessingLogic, ContextWrapper context) {

        this.mainProcessingLogic = mainProcessingLogic;
        this.context = context;

        // The listener is registered only if the preference is enabled at construction time, so
        // queue resets never reach a disabled service.
        if (isEnabled())
            this.mainProcessingLogic.addListener(this);
    }

    @Override
    public void dispose() {

        // Clearing the cache makes the next getTimerIntervall() read the preference again.
        interval = null;
        mainProcessingLogic.removeListener(this);

        super.dispose();
    }

    @Override
    protected int getAlarmID() {

        return AbstractIntervalGenerator.LocationUpdateMsgService;
    }

    @Override
    protected Class<?> getGenaratorClass() {

        return LocationUpdateMsgAlarmRecieverService.class;
    }

    @Override
    protected int getTimerIntervall() {

        // The preference is read once and reused on later calls until dispose() clears it.
        if (this.interval == null)

            interval = PrefsHelper.loadIntPref(context, "LOCATION_UPDATE_SERVICE_INTERVAL");

        return interval;
    }

    @Override
    public boolean isEnabled() {

        return PrefsHelper.loadBooleanPref(context, "LOCATION_UPDATE_SERVICE_ENABLED");
    }

    @Override
    public void onMessageSavedInOutgoingQueue() {

        LogEx.v("Saved Msg in Queue -> Reset");

        // Any outgoing message counts as activity, so the base generator's timer starts over and a
        // separate position update is postponed.
        reset();
    }

    @Override
    protected void process() {

        LogEx.v("Alarm happend -> Send Postion update");

        // The action is built fresh from its static definition on each alarm and handed to the
        // processing logic to send.
        Action action = ActionDefinitionBuilder.getAction(StaticActionDefinitionTypes.LocationUpdateMessage, context);

        mainProcessingLogic.send(action);
    }
}
