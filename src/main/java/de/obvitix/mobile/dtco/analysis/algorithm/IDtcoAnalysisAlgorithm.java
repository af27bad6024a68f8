package de.obvitix.mobile.dtco.analysis.algorithm;

import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivityList;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;

/**
 * One rule of the drive and rest analysis. Per run it is reset, calculated and then writes its
 * entry into the result.
 */
public interface IDtcoAnalysisAlgorithm
{
	void reset();

	void calc(IDtcoActivityList activities, DTCOAnalysisContext context);

	void setResult(IDtcoAnalysisResult result);
}
