package de.obvitix.mobile.dtco.analysis;

import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisContext;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivityList;

/**
 * Analyses activity lists and hands the results to the registered listeners.
 */
public interface IDtcoActivityDataAnalysator {

    void analyse(IDtcoActivityList activityData, DTCOAnalysisContext analysisContext);

    void register(IDtcoActivityAnalysisResultListener listener);

    void unRegister(IDtcoActivityAnalysisResultListener listener);
}
