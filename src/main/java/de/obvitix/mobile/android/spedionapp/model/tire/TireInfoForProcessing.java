package de.obvitix.mobile.android.spedionapp.model.tire;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The tire data of the vehicle (and its trailers) as a tire sensor system delivers it: one state
 * per tire and the events of the system.
 */
public class TireInfoForProcessing implements Serializable {

    private static final long serialVersionUID = -2205312914871045516L;

    public ArrayList<TireStateForProcessing> tireStates = new ArrayList<TireStateForProcessing>();
    public ArrayList<TireEventForProcessing> tireEvents = new ArrayList<TireEventForProcessing>();

    public String source;
    public String sensorSystemManufacturer;
    public String sensorSystemVersion;

    /**
     * Whether the data may go to the web service yet.
     */
    public boolean isSendToObvitixBackendAllowed;
    /**
     * Set once a full round of the sensor system's data has been read.
     */
    public boolean isParsingCycleDone;

    public TireInfoForProcessing(boolean isSendToObvitixBackendAllowed) {
        this.isSendToObvitixBackendAllowed = isSendToObvitixBackendAllowed;
    }

    /**
     * The most serious state of all tires, or null when no tire has a state.
     */
    public TireStateLevel getTotalTireStateLevel() {
        TireStateLevel result = null;
        for (TireStateForProcessing state : tireStates) {
            if (state.stateLevel != null && (result == null || state.stateLevel.ordinal() > result.ordinal())) {
                result = state.stateLevel;
            }
        }
        return result;
    }

    public void addTireEvent(TireEventForProcessing event) {
        tireEvents.add(event);
    }

    public void removeTireEventByTag(String tag) {
        Iterator<TireEventForProcessing> iterator = tireEvents.iterator();
        while (iterator.hasNext()) {
            if (tag.equals(iterator.next().tag)) {
                iterator.remove();
            }
        }
    }

    public TireStateForProcessing getTireStateByTag(String tag) {
        for (TireStateForProcessing state : tireStates) {
            if (tag.equals(state.tag)) {
                return state;
            }
        }
        return null;
    }

    /**
     * The state with that tag, added as a new state when there is none yet.
     */
    public TireStateForProcessing getOrAddTireStateByTag(String tag) {
        TireStateForProcessing state = getTireStateByTag(tag);
        if (state == null) {
            state = new TireStateForProcessing();
            state.tag = tag;
            tireStates.add(state);
        }
        return state;
    }

    public TireStateForProcessing getTireStateBySensorID(String sensorId) {
        for (TireStateForProcessing state : tireStates) {
            if (sensorId.equals(state.sensorId)) {
                return state;
            }
        }
        return null;
    }

    /**
     * Drops the states of the tires of that trailer (vehicleId), after it was unloaded.
     */
    public void removeTireStatesAfterUnloadingTrailer(Integer trailerId) {
        tireStates.removeIf(state -> trailerId != null && trailerId.equals(state.vehicleId));
    }

    /**
     * How many tire states are on the given axle.
     */
    public int getTireCountOnAxle(Integer axle) {
        int count = 0;
        for (TireStateForProcessing state : tireStates) {
            if (axle != null && axle.equals(state.axle)) {
                count++;
            }
        }
        return count;
    }

    /**
     * All tire states, one per line, for the logs.
     */
    public String toStringRepresentation() {
        StringBuilder sb = new StringBuilder();
        sb.append("TireInfo (Source=").append(source).append(";System=").append(sensorSystemManufacturer)
                .append(" ").append(sensorSystemVersion).append(")\n");
        for (TireStateForProcessing state : tireStates) {
            state.appendStringRepresentation(sb);
        }
        return sb.toString();
    }
}
