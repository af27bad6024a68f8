package de.obvitix.mobile.android.spedionapp.ui.dashboard;

import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisAlgorithmName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * What the drive and rest widget of the dashboard shows (setting
 * DRIVE_AND_REST_TIMES_DASHBAORD_WIDGET_CONFIG), e.g.
 * {@code <DriveAndRestDashboardWidgetConfig showPause="true"><NextRestAlgos><Algo>...</Algo></NextRestAlgos></DriveAndRestDashboardWidgetConfig>}.
 */
@Root(name = "DriveAndRestDashboardWidgetConfig", strict = false)
public class DriveAndRestDashboardWidgetConfig {

	/**
	 * The algorithms whose next rest is shown.
	 */
	@ElementList(name = "NextRestAlgos", entry = "Algo", required = false)
	public List<DTCOAnalysisAlgorithmName> NextRestAlgos;

	@Attribute(required = false)
	public boolean showDailyRestTimes = true;

	@Attribute(required = false)
	public boolean showExceedings = true;

	@Attribute(required = false)
	public boolean showPause = true;

	@Attribute(required = false)
	public boolean showRest = true;
}
