package de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Why no trailer temperatures are available, with the text shown for it.
 */
public enum TrailerTemperatureError {
  NO_TRAILER_ATTACHED(R.string.trailer_temperature_no_trailer_attached),
  TrailerTemperatureVehicleNotEquipped(R.string.trailer_temperature_vehicle_not_equipped),
  RESTFUL_SIMPEX_ERROR(R.string.trailer_temperature_loading_error),
  RESTFUL_SIMPEX_ERROR_TrailerTemperatureNoDataAvailable(R.string.no_temperature_data_available_short_text);

  private final Integer description;

  TrailerTemperatureError(Integer description) {
    this.description = description;
  }

  /**
   * The string resource id of the text.
   */
  public Integer getDescription() {
    return description;
  }
}
