package de.obvitix.mobile.dtco.analysis.data.result;

import org.simpleframework.xml.Root;

/**
 * Base of the result entries written into the analysis result.
 */
@Root
public abstract class AbstractDtcoAnalysisResultEntry implements IDtcoAnalysisResultEntry {

	private static final long serialVersionUID = -2519183005566434735L;
}
