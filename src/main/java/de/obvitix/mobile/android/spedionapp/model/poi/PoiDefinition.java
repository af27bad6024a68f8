package de.obvitix.mobile.android.spedionapp.model.poi;

import de.obvitix.mobile.android.spedionapp.model.base.Translatation;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The points of interest of the customer, from the "POI_DEFINITION" preference: the groups with
 * their entries, the icons they use and the translation of their labels.
 */
@Root(name = "PoiDefinition", strict = false)
public class PoiDefinition {

	@Element(name = "PoiList", required = false)
	public PoiList poiList;

	@Element(name = "Icons", required = false)
	public Icons poiIcons;

	@Element(name = "translation", required = false)
	public Translatation translation;

	/**
	 * More entries than this are not put on the map.
	 */
	@Attribute(name = "maxAmountOfEntriesOnMap", required = false)
	public int maxAmountOfEntriesOnMap = 100;
}
