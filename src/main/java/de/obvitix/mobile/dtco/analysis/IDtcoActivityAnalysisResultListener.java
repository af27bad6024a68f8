package de.obvitix.mobile.dtco.analysis;

import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;

/**
 * Gets the results of the analyses started with IDtcoActivityDataAnalysator.analyse.
 */
public interface IDtcoActivityAnalysisResultListener {

    void onResult(IDtcoAnalysisResult result);
}
