package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * PTO drive engagement (PTODE): 1 when at least one PTO is engaged.
 */
public class PTODriveEngagement {
    @Expose
    @SerializedName("ptoEng")
    public Integer ptoEng;
}
