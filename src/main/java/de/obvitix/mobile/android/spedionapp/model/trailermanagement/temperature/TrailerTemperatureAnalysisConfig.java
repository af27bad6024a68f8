package de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * How far a trailer temperature may be off its set point before it is rated Warning or Critical,
 * from the "TRAILER_TEMPERATURE_ANALYSIS_CONFIG" preference.
 */
@Root(name = "TrailerTemperatureAnalysisConfig", strict = false)
public class TrailerTemperatureAnalysisConfig {

  @Attribute(name = "enabled", required = false)
  public boolean enabled = false;

  @Attribute(name = "warningThresholdInDegreesCelsius", required = false)
  public double warningThresholdInDegreesCelsius = 2.0;

  @Attribute(name = "criticalThresholdInDegreesCelsius", required = false)
  public double criticalThresholdInDegreesCelsius = 5.0;
}
