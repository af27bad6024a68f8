package de.obvitix.mobile.android.spedionapp.model.trailermanagement;

import org.simpleframework.xml.Root;

/**
 * An attached load carrier as reported in messages, with the trailer it stands on.
 */
@Root(name = "LoadCarrier", strict = false)
public class AttachedLoadCarrierInfo extends AttachedObjectInfo {

  private static final long serialVersionUID = 4106618539285774925L;
}
