package de.obvitix.mobile.android.spedionapp.model.trailermanagement;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * How the trailer management screen shows an automatic attach or detach: the sound it plays and
 * how long it stays open.
 */
@Root(name = "AutomaticAttachSettings", strict = false)
public class AutomaticAttachSettings implements Serializable {

  private static final long serialVersionUID = -2968140373552309721L;

  /**
   * The name of the sound, null for none.
   */
  @Attribute(name = "sound", required = false)
  private String sound;

  /**
   * Milliseconds.
   */
  @Attribute(name = "trailerManagementOpenDuration", required = false)
  private long trailerManagementOpenDuration = 30000;

  public String getSound() {
    return sound;
  }

  public long getTrailerManagementOpenDuration() {
    return trailerManagementOpenDuration;
  }
}
