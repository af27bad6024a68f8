/*
 * Decodes system status CAN messages and keeps the active trailer learning state, which comes from
 * bits 4-6 of byte 4. Each message and each resulting state is reported to the state machine.
 * Other filters read the state through the is... queries, which all answer true while no message
 * has been decoded since construction or reset. Each message also rebuilds the
 * trailer-search-ongoing event in the shared result from the latest state.
 */
package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser.filter;

import de.obvitix.mobile.android.spedionapp.model.tire.TireEventForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.TireInfoForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateCode;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateLevel;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser.ActiveTrailerLearningState;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser.ContiTireCheckStateMachine;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser.ICanFilter;
import de.obvitix.mobile.android.spedionapp.util.encoding.ByteArrayConverter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.math.DecodeBitHelper;

public class CPCSystemStatusCanFilter implements ICanFilter {
    private static byte[] CAN_ID = ByteArrayConverter.decodeHexString("0xFF01");
    private ContiTireCheckStateMachine stateMachine;

    /**
     * Null until the first decode and again after reset.
     */
    private ActiveTrailerLearningState activeTrailerLearningState = null;
    private String ATL_ONGOING_TAG = "ATL_ONGOING_TAG";

    public CPCSystemStatusCanFilter(ContiTireCheckStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    @Override
    public void reset() {
        activeTrailerLearningState = null;
    }

    @Override
    public byte[] getCanID() {
        return CAN_ID;
    }

    /**
     * Counts decoded messages for the log line only, and reset leaves it untouched.
     */
    private int cnt = 0;

    @Override
    public void decode(byte[] canMessage, TireInfoForProcessing result) {
        // Only atlState drives logic, and the other fields are decoded just for logging. atlState
        // is three bits wide, so 0 to 7.
        int systemID = canMessage[0] & 0x3;
        int systemState = DecodeBitHelper.unsigned(canMessage[1]);
        int us_ttn_function_state = (canMessage[4] >>> 1) & 0x1;
        int singleWheelExchangeState = (canMessage[4] >>> 3) & 0x1;
        int atlState = (canMessage[4] >>> 4) & 0x7;
        LogEx.v("Conti  CPCSystemStatus: " + ByteArrayConverter.toHexString(canMessage) + "|systemID:" + systemID + "|systemState:" + systemState + "|ttm:" + us_ttn_function_state + "|singleWheelExchange:" + singleWheelExchangeState + "|ATL:" + atlState + "|i:" + cnt);

        stateMachine.onCPCSystemStatusAvailable();

        // Drops the event added for an earlier message, so the ongoing event is present only while
        // the latest state is 0.
        result.removeTireEventByTag(ATL_ONGOING_TAG);

        // State 0 means ongoing and 4 means off. Every other value (1-3, 5-7) counts as finished,
        // so 2 calls onATLScanFinished.
        if (atlState == 0) {
            activeTrailerLearningState = ActiveTrailerLearningState.LearningOngoing;
            result.addTireEvent(new TireEventForProcessing(TireStateLevel.NONE, TireStateCode.TRAILER_SEARCH_ONGOING, null, ATL_ONGOING_TAG));
            stateMachine.onATLScanRunning();
        } else if (atlState == 4) {
            activeTrailerLearningState = ActiveTrailerLearningState.Off;
            stateMachine.onATLDisabled();
        } else {
            activeTrailerLearningState = ActiveTrailerLearningState.LearningFinished;
            stateMachine.onATLScanFinished();
        }

        cnt++;
    }

    public ActiveTrailerLearningState getActiveTrailerLearningState() {
        return activeTrailerLearningState;
    }

    /**
     * With no state yet, enabled, finished and ongoing all report true at once, so callers see
     * learning as active and in every phase.
     */
    public boolean isActiveTrailerLearningEnabled() {
        return activeTrailerLearningState == null || activeTrailerLearningState != ActiveTrailerLearningState.Off;
    }

    public boolean isActiveTrailerLearningFinished() {
        return activeTrailerLearningState == null || activeTrailerLearningState == ActiveTrailerLearningState.LearningFinished;
    }

    public boolean isActiveTrailerLearningOngoing() {
        return activeTrailerLearningState == null || activeTrailerLearningState == ActiveTrailerLearningState.LearningOngoing;
    }
}
