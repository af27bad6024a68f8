package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import de.obvitix.mobile.fms.model.TellTaleState;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * FMS tell tale status (FMS1): the 3-bit state of each dashboard symbol, position i holding tell
 * tale ID i+1.
 */
public class FmsTellTaleStatus {
    @Expose
    @SerializedName("states")
    public List<Integer> states = null;

    /**
     * A missing list gives an empty array; a null entry gives NotAvailable.
     */
    public TellTaleState[] Convert() {
        if (states == null) {
            return new TellTaleState[0];
        }
        TellTaleState[] result = new TellTaleState[states.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = TellTaleState.valueOfString(states.get(i) != null ? String.valueOf(states.get(i)) : null);
        }
        return result;
    }
}
