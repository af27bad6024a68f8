package de.obvitix.mobile.android.spedionapp.model.poi;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The groups of points of interest, in the order the driver picks them from.
 */
@Root(name = "PoiList", strict = false)
public class PoiList {

	@ElementList(inline = true, required = false)
	public List<PoiListGroup> poiListGroupList = new ArrayList<PoiListGroup>();
}
