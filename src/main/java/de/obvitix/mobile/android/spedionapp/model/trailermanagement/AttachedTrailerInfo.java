package de.obvitix.mobile.android.spedionapp.model.trailermanagement;

import org.simpleframework.xml.Root;

/**
 * An attached trailer as reported in messages.
 */
@Root(name = "Trailer", strict = false)
public class AttachedTrailerInfo extends AttachedObjectInfo {

  private static final long serialVersionUID = -8734110281657223601L;
}
