package de.obvitix.mobile.android.spedionapp.model.trailermanagement.livedata;

/**
 * One row of the live data of a trailer: label, value, icon and, where rated, its state. The first
 * row of a trailer carries the trailer's id.
 */
public class TemperatureLiveData {

  public String key;
  public String value;
  /**
   * Drawable resource id, 0 for none.
   */
  public int icon;
  public TemperatureLiveDataStateWithInfo state;
  public int trailerId;

  public TemperatureLiveData(String key, String value) {
    this.key = key;
    this.value = value;
  }

  public TemperatureLiveData(String key, String value, int icon) {
    this(key, value);
    this.icon = icon;
  }

  public TemperatureLiveData(String key, String value, int icon, TemperatureLiveDataStateWithInfo state) {
    this(key, value, icon);
    this.state = state;
  }

  public TemperatureLiveData(String key, String value, int icon, int trailerId) {
    this(key, value, icon);
    this.trailerId = trailerId;
  }
}
