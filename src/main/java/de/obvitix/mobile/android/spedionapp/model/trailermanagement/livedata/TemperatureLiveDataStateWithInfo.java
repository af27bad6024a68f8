/*
 * Pairs a rating with its explaining text, and is serializable so it can travel inside the
 * serializable trailer values that hold it.
 */
package de.obvitix.mobile.android.spedionapp.model.trailermanagement.livedata;

import java.io.Serializable;

/**
 * A rating with the text that explains it.
 */
public class TemperatureLiveDataStateWithInfo implements Serializable {

  private static final long serialVersionUID = 6349108842136217650L;

  public TemperatureLiveDataState state;
  public String info;

  /**
   * Leaves both state and info null.
   */
  public TemperatureLiveDataStateWithInfo() {
  }

  public TemperatureLiveDataStateWithInfo(TemperatureLiveDataState state, String info) {
    this.state = state;
    this.info = info;
  }
}
