/*
 * Runs a set of driving, rest, work and summary analysis algorithms over a tachograph activity
 * list and collects their output in one DtcoAnalysisResult. The constructors store the repository
 * and location service, then build the algorithm list once from the settings and the view filter.
 * analyseSync merges the list, resets the algorithms, runs each calc into the shared result, and
 * then sets the last activity, card slot and state. analyse hands that result to the registered
 * listeners, and file or byte input is first parsed into a driver-card activity list.
 */
package de.obvitix.mobile.dtco.analysis;

import de.obvitix.mobile.base.utils.log.LogHelper;
import de.obvitix.mobile.dtco.analysis.algorithm.AbstractDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisAlgorithmSettingsWithTemplates;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisContext;
import de.obvitix.mobile.dtco.analysis.algorithm.IDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.algorithm.drivingTime.DailyDrivingTimeDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.algorithm.drivingTime.DoubleWeekDrivingTimeDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.algorithm.drivingTime.WeeklyDrivingTimeDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilterDefinition;
import de.obvitix.mobile.dtco.analysis.algorithm.restTime.DailyRestDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.algorithm.restTime.DailyRestForDrivingTimeDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.algorithm.restTime.DrivingPauseDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.algorithm.restTime.WeekRestDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.algorithm.summary.DriveAndRestTimeSummaryAlgorithm;
import de.obvitix.mobile.dtco.analysis.algorithm.worktime.DailyWorkTimeDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.algorithm.worktime.WeeklyWorkTimeDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.algorithm.worktime.WorkingPauseDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.data.activity.AbstractActivityList;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivityList;
import de.obvitix.mobile.dtco.analysis.data.activity.driverCard.DriverCardActivityList;
import de.obvitix.mobile.dtco.analysis.data.result.DtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.dtco.file.driver.DriverDtcoFile;
import de.obvitix.mobile.dtco.model.driverInput.IDriveAndRestDriverInputRepository;
import de.obvitix.mobile.dtco.model.location.ILocationService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DtcoActivityDataAnalysator implements IDtcoActivityDataAnalysator {
    /**
     * CopyOnWriteArrayList lets listeners register or unregister, even from inside onResult, while
     * notiyListeners iterates over a snapshot of the list.
     */
    private final List<IDtcoActivityAnalysisResultListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Insertion order is execution order: reset and calc both walk this list, so an algorithm
     * added earlier has calculated before any later one that holds a reference to it.
     */
    private final List<IDtcoAnalysisAlgorithm> analysisAlgos = new ArrayList<>();
    private final IDriveAndRestDriverInputRepository driveAndRestDriverInputRepository;
    private final ILocationService locationService;
    /**
     * Only the threshold constructor sets this; while it is null, analyseSync reports
     * DriveAndRestState.UNDEFINED.
     */
    private DriverAndRestStateAnalysator driverAndRestStateAnalysator;
    
    public DtcoActivityDataAnalysator(DriveAndRestStateThresholds thresholds, DTCOAnalysisAlgorithmSettingsWithTemplates algSettings, DtcoViewFilterDefinition viewFilterDefinition, IDriveAndRestDriverInputRepository driveAndRestDriverInputRepository, ILocationService locationService) {
	// Delegates with minimal error tolerance off, then attaches the state analysator, which the
	// delegated constructor leaves null.
	this(false, algSettings, viewFilterDefinition, driveAndRestDriverInputRepository, locationService);
	this.driverAndRestStateAnalysator = new DriverAndRestStateAnalysator(thresholds);
    }
    
    private void addAlgoIfActive(AbstractDtcoAnalysisAlgorithm algo, DtcoViewFilterDefinition viewFilterDefinition) {
	// An algorithm is kept only if the filter entry for its own type has show set;
	// initAnalysisAlgos checks the category flag before calling this.
	if (viewFilterDefinition.getDtcoFilterByType(algo.getAlgoType()).show) {
	    analysisAlgos.add(algo);
	}
    }
    
    private void initAnalysisAlgos(boolean minimalErrorTolerance, DTCOAnalysisAlgorithmSettingsWithTemplates algSettings, DtcoViewFilterDefinition viewFilterDefinition) {
	
	// Null settings or a null filter fall back to default instances, so callers may pass null for
	// either.
	if (algSettings == null) {
	    algSettings = new DTCOAnalysisAlgorithmSettingsWithTemplates();
	}
	
	if (viewFilterDefinition == null) {
	    viewFilterDefinition = new DtcoViewFilterDefinition();
	}
	
	// This single instance is passed to several algorithms below, so all of them refer to the same
	// object that calc runs once per analysis.
	DailyRestForDrivingTimeDtcoAnalysisAlgorithm timeAlgorithm = new DailyRestForDrivingTimeDtcoAnalysisAlgorithm(minimalErrorTolerance, algSettings.getFerryDerogationProcessingEnabled());
	// Built even when the driving filter leaves it out, because DailyWorkTime takes it as a
	// constructor argument.
	DailyDrivingTimeDtcoAnalysisAlgorithm dailyDriving = new DailyDrivingTimeDtcoAnalysisAlgorithm(timeAlgorithm, algSettings, driveAndRestDriverInputRepository);
	
	// Added first and without any filter check, so it is reset and calculated before every
	// algorithm that was given it.
	analysisAlgos.add(timeAlgorithm);
	
	if (viewFilterDefinition.ShowRest) {
	    // weekRest is passed to DailyRest and added just before it, so it is calculated first when
	    // both are shown.
	    WeekRestDtcoAnalysisAlgorithm weekRest = new WeekRestDtcoAnalysisAlgorithm(minimalErrorTolerance, locationService);
	    addAlgoIfActive(weekRest, viewFilterDefinition);
	    
	    addAlgoIfActive(new DailyRestDtcoAnalysisAlgorithm(weekRest, minimalErrorTolerance, algSettings.getFerryDerogationProcessingEnabled()), viewFilterDefinition);
	    addAlgoIfActive(new WorkingPauseDtcoAnalysisAlgorithm(algSettings, timeAlgorithm), viewFilterDefinition);
	}
	
	if (viewFilterDefinition.ShowDriving) {
	    addAlgoIfActive(dailyDriving, viewFilterDefinition);
	    addAlgoIfActive(new DrivingPauseDtcoAnalysisAlgorithm(algSettings), viewFilterDefinition);
	    addAlgoIfActive(new WeeklyDrivingTimeDtcoAnalysisAlgorithm(timeAlgorithm, algSettings, driveAndRestDriverInputRepository), viewFilterDefinition);
	    addAlgoIfActive(new DoubleWeekDrivingTimeDtcoAnalysisAlgorithm(), viewFilterDefinition);
	}
	
	if (viewFilterDefinition.ShowWork) {
	    addAlgoIfActive(new WeeklyWorkTimeDtcoAnalysisAlgorithm(algSettings), viewFilterDefinition);
	    addAlgoIfActive(new DailyWorkTimeDtcoAnalysisAlgorithm(algSettings, timeAlgorithm, dailyDriving), viewFilterDefinition);
	}
	
	if (viewFilterDefinition.ShowSummary) {
	    addAlgoIfActive(new DriveAndRestTimeSummaryAlgorithm(timeAlgorithm), viewFilterDefinition);
	}
	
    }
    
    @Override
    public void analyse(IDtcoActivityList activityData, DTCOAnalysisContext analysisContext) {
	// A failure is only printed to stderr, and the listeners get no call for that run.
	try {
	    IDtcoAnalysisResult result = analyseSync(activityData, analysisContext);
	    notiyListeners(result);
	} catch (DtcoActivityDataAnalysisException e) {
	    System.err.println("DtcoActivityDataAnalysator Excpetion at analyseSync " + e.getMessage() + LogHelper.getStackTrace(e));
	}
    }
    
    public IDtcoAnalysisResult analyseSync(IDtcoActivityList activityData, DTCOAnalysisContext analysisContext) throws DtcoActivityDataAnalysisException {
	try {
	    activityData.mergeFull();
	    DtcoAnalysisResult result = new DtcoAnalysisResult();
	    
	    // RESET
	    for (IDtcoAnalysisAlgorithm algo : this.analysisAlgos) {
		// Every algorithm is reset before any calc runs, so state from an earlier analysis cannot
		// leak into an algorithm that reads a shared instance.
		algo.reset();
	    }
	    
	    // CALC
	    for (IDtcoAnalysisAlgorithm algo : this.analysisAlgos) {
		algo.calc(activityData, analysisContext);
		// Each algorithm writes its part into the same result right after its own calc.
		algo.setResult(result);
	    }
	    
	    // STATUS
	    result.setLastActivity(activityData.getList().get(activityData.getList().size() - 1));
	    // The last activity is the final element of the merged list, for example index 4 of five
	    // entries; an empty list throws on that lookup, and the exception is wrapped below. The
	    // card slot comes from that activity.
	    result.setCardSlot(result.getLastActivity().getCardSlot());
	    
	    if (driverAndRestStateAnalysator != null) {
		// The state is derived from the duration until the next exceeding, which the algorithms
		// have set on the result.
		result.setState(driverAndRestStateAnalysator.getState(result.getDurationUntilNextExceeding()));
	    } else {
		result.setState(DriveAndRestState.UNDEFINED);
	    }
	    
	    return result;
	} catch (Exception e) {
	    // Every exception, including an index error from an empty list, is printed and then
	    // wrapped in DtcoActivityDataAnalysisException for the caller.
	    System.err.println("DtcoActivityDataAnalysator Excpetion at analyseSync " + e.getMessage() + LogHelper.getStackTrace(e));
	    throw new DtcoActivityDataAnalysisException(e);
	}
    }
    
    protected void notiyListeners(IDtcoAnalysisResult result) {
	if (result != null) {
	    for (IDtcoActivityAnalysisResultListener listener : this.listeners) {
		listener.onResult(result);
	    }
	}
    }
    
    @Override
    public void register(IDtcoActivityAnalysisResultListener listener) {
	// A duplicate is ignored, so each listener gets one onResult per analysis; the contains check
	// and the add are separate steps.
	if (!this.listeners.contains(listener)) {
	    this.listeners.add(listener);
	}
    }
    
    @Override
    public void unRegister(IDtcoActivityAnalysisResultListener listener) {
	if (this.listeners.contains(listener)) {
	    this.listeners.remove(listener);
	}
    }
    
    public DtcoActivityDataAnalysator(boolean minimalErrorResultsAllowed, DtcoViewFilterDefinition viewFilterDefinition, IDriveAndRestDriverInputRepository driveAndRestDriverInputRepository, ILocationService locationService) {
	// Passing null settings makes initAnalysisAlgos use defaults; no state analysator is created,
	// so results carry the UNDEFINED state.
	this(minimalErrorResultsAllowed, null, viewFilterDefinition, driveAndRestDriverInputRepository, locationService);
    }
    
    public DtcoActivityDataAnalysator(boolean minimalErrorResultsAllowed, DTCOAnalysisAlgorithmSettingsWithTemplates algSettings, DtcoViewFilterDefinition viewFilterDefinition, IDriveAndRestDriverInputRepository driveAndRestDriverInputRepository, ILocationService locationService) {
	this.driveAndRestDriverInputRepository = driveAndRestDriverInputRepository;
	this.locationService = locationService;
	// The fields must be set before this call, because the algorithms are built with the
	// repository and the location service.
	this.initAnalysisAlgos(minimalErrorResultsAllowed, algSettings, viewFilterDefinition);
    }
    
    public IDtcoAnalysisResult analyseSync(File file, DTCOAnalysisContext analysisContext) throws DtcoActivityDataAnalysisException {
	return analyseSync(new DriverDtcoFile(file), analysisContext);
    }
    
    public IDtcoAnalysisResult analyseSync(byte[] fileBytes, DTCOAnalysisContext analysisContext) throws DtcoActivityDataAnalysisException {
	return analyseSync(new DriverDtcoFile(fileBytes), analysisContext);
    }
    
    private IDtcoAnalysisResult analyseSync(DriverDtcoFile input, DTCOAnalysisContext analysisContext) throws DtcoActivityDataAnalysisException {
	// If the parsed list is empty, the removal below throws IndexOutOfBoundsException unwrapped,
	// because it runs outside the try of the list-based analyseSync.
	AbstractActivityList activityData = new DriverCardActivityList(input.driverActivityData.cardDriverActivityDriverCardData, input.specificConditions, input.places);
	// letzten Eintrag der Aktivitätenliste entfernen
	activityData.getList().remove(activityData.getList().size() - 1);
	// A list emptied by the removal fails at the last-activity lookup and so surfaces as
	// DtcoActivityDataAnalysisException.
	return analyseSync(activityData, analysisContext);
    }
    
}
