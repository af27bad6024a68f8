package de.obvitix.mobile.android.spedionapp.model.trailermanagement;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

/**
 * Texts of the trailer management the customer replaces, by the name of a CustomerSpecificLabelKeys
 * constant.
 */
@Root(name = "CustomerSpecificLabels", strict = false)
public class CustomerSpecificLabels implements Serializable {

  private static final long serialVersionUID = -1327420861593310874L;

  @ElementMap(entry = "Label", key = "key", attribute = true, inline = true, required = false)
  public Map<String, String> labels = new HashMap<String, String>();
}
