/*
 * Parses the web service's list of per-trailer telematics values, whose entries sit inline under
 * the root with no wrapper element.
 */
package de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The web service's answer with the telematics values of the attached trailers.
 */
@Root(name = "TrailerTemperatureInfoList", strict = false)
public class TrailerTemperatureInfoList extends AbstractResult {

  /**
   * Starts empty rather than null; with no entry name given, entries are matched by the
   * TrailerTemperatureInfo root name.
   */
  @ElementList(inline = true, required = false)
  public List<TrailerTemperatureInfo> trailerTemperatureInfos = new ArrayList<TrailerTemperatureInfo>();
}
