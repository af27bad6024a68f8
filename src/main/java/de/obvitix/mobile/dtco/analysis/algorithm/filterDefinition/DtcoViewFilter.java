package de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Whether one view is shown (and its algorithm run) and whether it lists the used times too. Both
 * default to true, as does a filter missing from the definition.
 */
@Root(name = "DtcoViewFilter", strict = false)
public class DtcoViewFilter implements Serializable {

	private static final long serialVersionUID = -2050722575542562848L;

	@Element(required = false)
	public DtcoViewFilterType type;

	@Element(required = false)
	public boolean show = true;

	@Element(required = false)
	public boolean showUsedTimes = true;
}
