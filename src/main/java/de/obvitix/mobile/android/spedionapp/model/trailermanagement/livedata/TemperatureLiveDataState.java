package de.obvitix.mobile.android.spedionapp.model.trailermanagement.livedata;

/**
 * The rating of one live value of a trailer.
 */
public enum TemperatureLiveDataState {
  Ok,
  Warning,
  Critical
}
