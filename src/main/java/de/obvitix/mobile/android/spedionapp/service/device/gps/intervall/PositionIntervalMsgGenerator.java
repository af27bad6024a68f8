/*
 * Sends a periodic position report: on each alarm, process builds the static Positionsmeldung
 * action and passes it to MainProcessingLogic.send. getTimerList supplies the GPSINTERVALTIMES
 * preference to the AbstractTimestampIntervalGenerator base, and a listener registered in the
 * constructor restarts the generator whenever that preference changes.
 */
package de.obvitix.mobile.android.spedionapp.service.device.gps.intervall;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm.PositionIntervalAlarmRecieverService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.MainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.IPrefChangeListener;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsChangeManager;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class PositionIntervalMsgGenerator extends
        AbstractTimestampIntervalGenerator implements IServiceWorker {

    private MainProcessingLogic mainProcessingLogic;

    public PositionIntervalMsgGenerator(MainProcessingLogic mainProcessingLogic) {
        this.mainProcessingLogic = mainProcessingLogic;

        // The listener field below is initialised before this constructor body runs, so it is
        // already non-null here.
        PrefsChangeManager.getInstance().registerListener("GPSINTERVALTIMES",
                prefChangeListener);
    }

    private IPrefChangeListener prefChangeListener = new IPrefChangeListener() {

        @Override
        public void onPrefChange(String key, String newValue) {
            LogEx.v("GPS Intervall hat sich ge\u00e4ndert auf: " + newValue);
            // start stops first, so the new interval list replaces the armed alarm rather than
            // adding a second chain.
            PositionIntervalMsgGenerator.this.start();
        }
    };

    @Override
    protected int getAlarmID() {
        return AbstractIntervalGenerator.PositionIntervalMsgGenerator;
    }

    @Override
    protected Class<?> getGenaratorClass() {
        // The alarm intent starts this service class rather than the generator itself.
        return PositionIntervalAlarmRecieverService.class;
    }

    @Override
    protected String getTimerList() {
        return PrefsHelper.loadPref(DataProcessingService.getDataprocessingContextWrapper(), "GPSINTERVALTIMES");
    }

    @Override
    public boolean isEnabled() {
        // Any non-empty GPSINTERVALTIMES string counts as enabled; its format is not checked here.
        return getTimerList().length() > 0;
    }

    @Override
    protected void process() {
        // The base class arms the next alarm after this, even if sending throws.
        LogEx.v("Intervall GPS Meldung wurde verarbeitet");

        mainProcessingLogic
                .send(ActionDefinitionBuilder
                        .getInstance(DataProcessingService.getDataprocessingContextWrapper())
                        .getStaticActionDefinition(StaticActionDefinitionTypes.Positionsmeldung)
                        .getAction(DataProcessingService.getDataprocessingContextWrapper()));
    }

}
