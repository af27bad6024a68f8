/*
 * Holds view filter settings that map to XML through Simple XML: a list of per-type filters plus
 * display flags that all default to true. fromXML and toXml convert between this object and XML
 * text, and getDtcoFilterByType looks up the filter for a given algorithm type.
 */
package de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition;

import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, elements in the XML that have no matching field are ignored when
 * reading.
 */
@Root(name = "DtcoViewFilterDefinition", strict = false)
public class DtcoViewFilterDefinition implements Serializable {

	private static final long serialVersionUID = 6593450047241286950L;
	
	@ElementList(name = "DtcoViewFilterList")
	public ArrayList<DtcoViewFilter> DtcoViewFilterList = new ArrayList<DtcoViewFilter>();

	/**
	 * Because the element is optional, XML without this flag leaves the field at its initial value
	 * of true. The same holds for the other flags below.
	 */
	@Element(required = false)
	public boolean Show = true;
	
	@Element(required = false)
	public boolean ShowDriving = true;
	
	@Element(required = false)
	public boolean ShowRest = true;
	
	@Element(required = false)
	public boolean ShowWork = true;

	@Element(required = false)
	public boolean ShowWarnings = true;

	@Element(required = false)
	public boolean ShowInfos = true;

	@Element(required = false)
	public boolean ShowSummary = true;

	public static DtcoViewFilterDefinition fromXML(String xml) throws Exception {
		return SimpleXMLSerializer.deserializeFromString(DtcoViewFilterDefinition.class, xml);
	}

	/**
	 * The list is scanned in order and the first match is returned, so any later duplicate of the
	 * same type is never reached.
	 */
	public DtcoViewFilter getDtcoFilterByType(DtcoViewFilterType dtcoViewFilterType) {
		for (DtcoViewFilter dtcoViewFilter : DtcoViewFilterList) {
			if(dtcoViewFilter.type == dtcoViewFilterType)
				return dtcoViewFilter;
		} 
		// When no filter matches, a new default filter is returned, so callers never receive null
		// from this lookup.
		return new DtcoViewFilter();
	}

	public String toXml() {
		try {
			return SimpleXMLSerializer.serializeToString(this);
		} catch (Exception e) {
			// On failure an unchecked exception is thrown rather than returning invalid XML.
			throw new RuntimeException(e);
		}
	}
}
