package de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature;

import java.io.Serializable;
import java.util.List;

/**
 * What the trailer temperature worker knows: the values of the attached trailers, or why there are
 * none.
 */
public class TrailerTemperatureInfoResponse implements Serializable {

  private static final long serialVersionUID = -7705148412362917650L;

  public List<TrailerTemperatureInfo> trailerTemperatureInfoList;
  public TrailerTemperatureError error;

  public TrailerTemperatureInfoResponse(List<TrailerTemperatureInfo> trailerTemperatureInfoList, TrailerTemperatureError error) {
    this.trailerTemperatureInfoList = trailerTemperatureInfoList;
    this.error = error;
  }

  /**
   * The values of the trailer whose identifier (its PIN, which for trailers is the name) is given,
   * or null.
   */
  public TrailerTemperatureInfo findTrailerTemperatureInfoWithTrailerIdentifier(String trailerIdentifier) {
    if (trailerTemperatureInfoList != null && trailerIdentifier != null) {
      for (TrailerTemperatureInfo info : trailerTemperatureInfoList) {
        if (info.getVehicle() != null && trailerIdentifier.equals(info.getVehicle().getPin())) {
          return info;
        }
      }
    }
    return null;
  }
}
