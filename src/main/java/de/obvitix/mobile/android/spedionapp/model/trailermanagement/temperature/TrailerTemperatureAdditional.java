package de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A further value of the trailer's telematics, as label and text.
 */
@Root(name = "TrailerTemperatureAdditional", strict = false)
public class TrailerTemperatureAdditional implements Serializable {

  private static final long serialVersionUID = -5260493870371623894L;

  @Element(name = "Key", required = false)
  public String Key;

  @Element(name = "Value", required = false)
  public String Value;

  /**
   * Shown only with a label.
   */
  public boolean isValid() {
    return Key != null && Key.length() > 0;
  }
}
