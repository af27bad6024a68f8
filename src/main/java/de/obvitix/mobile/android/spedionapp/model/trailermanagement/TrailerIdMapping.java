package de.obvitix.mobile.android.spedionapp.model.trailermanagement;

import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

/**
 * Maps the trailer ids the FMS adapter reports to the trailer names of the trailer management.
 */
@Root(name = "TrailerIdMapping", strict = false)
public class TrailerIdMapping {

  @ElementMap(entry = "Trailer", key = "fmsId", attribute = true, inline = true, required = false)
  public Map<String, String> trailers = new HashMap<String, String>();
}
