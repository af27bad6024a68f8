/*
 * Gson model of tachograph values. Status entries are held as an integer list indexed by position,
 * and getStatus reads them as flags.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TachographData {
    @Expose
    @SerializedName("vehSpeed")
    public Double vehSpeed;
    @Expose
    @SerializedName("stats")
    public List<Integer> stats = null;
    @Expose
    @SerializedName("driver1")
    public List<Integer> driver1 = null;
    @Expose
    @SerializedName("driver2")
    public List<Integer> driver2 = null;

    /**
     * The key must not be negative. An index past the end, a null entry or 0 gives false, so with
     * stats [1, 0] key 0 is true, and keys 1 and 5 are false.
     */
    public boolean getStatus(int key) {
        // true if the status entry at the given index exists and is set
        return (stats != null && stats.size() > key) && (stats.get(key) != null && stats.get(key) >= 1);
    }
}
