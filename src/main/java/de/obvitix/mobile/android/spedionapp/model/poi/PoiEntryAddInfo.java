package de.obvitix.mobile.android.spedionapp.model.poi;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * An extra line of information about a point of interest, as label and value.
 */
@Root(name = "PoiEntryAddInfo", strict = false)
public class PoiEntryAddInfo implements Serializable {

	private static final long serialVersionUID = -1140362829180463625L;

	@Attribute(name = "label", required = false)
	public String label;

	@Attribute(name = "value", required = false)
	public String value;
}
