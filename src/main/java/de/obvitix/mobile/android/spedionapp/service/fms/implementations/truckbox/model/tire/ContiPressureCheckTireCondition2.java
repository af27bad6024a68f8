package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.tire;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Conti Pressure Check tire condition 2: per tire the extended range pressure and the required
 * (target) pressure, both in kPa.
 */
public class ContiPressureCheckTireCondition2 {
    @Expose
    @SerializedName("extPress")
    public List<Double> extPress = null;

    @Expose
    @SerializedName("reqPress")
    public List<Double> reqPress = null;
}
