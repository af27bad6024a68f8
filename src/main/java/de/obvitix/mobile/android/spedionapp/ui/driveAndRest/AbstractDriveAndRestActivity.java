/*
 * Builds the list of the drive and rest screens for the selected card slot. Subclasses call
 * clearList, then addElementToList, addRest and addList in the order the rows are to appear, and
 * insertWarnings appends the exceeded limits. Rows and blocks go into one MergeAdapter; each
 * titled block is kept in lists, so a later addList with that title refills it in place. Row
 * colours come from the remaining duration through a DriverAndRestStateAnalysator built on the
 * stored thresholds, and a clickable row starts its details screen with the card slot and the
 * current analysis result.
 */
package de.obvitix.mobile.android.spedionapp.ui.driveAndRest;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutKeyValueListItemBinding;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.summary.DriveAndRestSummaryActivity;
import de.obvitix.mobile.android.spedionapp.util.adapter.MergeAdapter;
import de.obvitix.mobile.android.spedionapp.util.driveAndRest.DriveAndRestStringHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.ui.HeaderView;
import de.obvitix.mobile.android.spedionapp.util.ui.marker.MarkerColor;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.dtco.analysis.DTCOConnectionState;
import de.obvitix.mobile.dtco.analysis.DriveAndRestStateThresholds;
import de.obvitix.mobile.dtco.analysis.DriverAndRestStateAnalysator;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilter;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilterDefinition;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilterType;
import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.dtco.analysis.data.activity.CardSlot;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.restTime.AbstractRestDtcoAnalysisResultEntry;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the drive and rest time screens: a list (merge adapter over android.R.id.list) of rows
 * with a state colour, titled key-value blocks and the warnings of the selected driver's analysis
 * result. Rows may open another screen, which gets the analysis result and the card slot.
 */
public abstract class AbstractDriveAndRestActivity extends AbstractBasicDriveAndRestActivity {

	/**
	 * Taken from DriveAndRestSummaryActivity, so the summary and the screens started from here
	 * share one pair of extra keys.
	 */
	public static final String EXTRA_CARD_SLOT = DriveAndRestSummaryActivity.EXTRA_CARD_SLOT;
	public static final String EXTRA_DTCO_ANALYSIS_RESULT = DriveAndRestSummaryActivity.EXTRA_DTCO_ANALYSIS_RESULT;

	protected MergeAdapter mergeAdapter;
	protected DtcoViewFilterDefinition dtcoViewFilterDefinition;

	/**
	 * Built once in onCreate from the stored thresholds; used only for the row colours.
	 */
	private DriverAndRestStateAnalysator stateAnalysator;
	/**
	 * Key-value blocks by title, so a refresh rebuilds a block instead of adding it again.
	 */
	private final Map<String, LinearLayout> lists = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both settings are read before any row can be added, because insertWarnings and the row
		// colours depend on them.
		dtcoViewFilterDefinition = loadDtcoViewFilterDefinition();
		stateAnalysator = new DriverAndRestStateAnalysator(loadThresholds());

		// A card slot passed by the starting screen replaces the one already selected, and the
		// toggle buttons are checked to match it.
		if (getIntent().hasExtra(EXTRA_CARD_SLOT)) {
			selectedCardSlot = (CardSlot) getIntent().getSerializableExtra(EXTRA_CARD_SLOT);
		}
		getDriver1TooggleButton().setChecked(selectedCardSlot == CardSlot.Driver);
		getDriver2TooggleButton().setChecked(selectedCardSlot == CardSlot.CoDriver);

		mergeAdapter = new MergeAdapter();
		getListView().setAdapter(mergeAdapter);
	}

	private ListView getListView() {
		return findViewById(android.R.id.list);
	}

	private DtcoViewFilterDefinition loadDtcoViewFilterDefinition() {
		try {
			// A missing or unreadable setting falls back to the default definition, so the screen
			// still opens.
			return DtcoViewFilterDefinition.fromXML(PrefsHelper.loadPref(this, "DRIVE_AND_REST_TIMES_VIEW_FILTER_DEFINITION"));
		} catch (Exception e) {
			LogEx.e(e);
			return new DtcoViewFilterDefinition();
		}
	}

	/**
	 * The default thresholds when none are stored.
	 */
	private DriveAndRestStateThresholds loadThresholds() {
		try {
			return DriveAndRestStateThresholds.fromXML(PrefsHelper.loadPref(this, "DRIVE_AND_REST_TIMES_THRESHOLDS"));
		} catch (Exception e) {
			LogEx.e("DriveAndRestStateThresholds load failure", e);
			return new DriveAndRestStateThresholds();
		}
	}

	/**
	 * The result of the selected card slot; null before it arrived.
	 */
	protected IDtcoAnalysisResult getDtcoAnalysisResult() {
		// Any slot other than Driver reads driver2's result.
		return selectedCardSlot == CardSlot.Driver ? driver1dtcoAnalysisResult : driver2dtcoAnalysisResult;
	}

	public DtcoViewFilter getDtcoViewFilter(DtcoViewFilterType type) {
		return dtcoViewFilterDefinition.getDtcoFilterByType(type);
	}

	protected int getDrivingIcon() {
		return R.drawable.ic_truck;
	}

	protected int getRestIcon() {
		return R.drawable.ic_clock;
	}

	protected int getWorkIcon() {
		return R.drawable.ic_working;
	}

	/**
	 * Starts an empty list.
	 */
	protected void clearList() {
		// The title map is cleared together with the adapter; otherwise addList would refill a
		// block that is no longer in the list.
		lists.clear();
		mergeAdapter = new MergeAdapter();
		getListView().setAdapter(mergeAdapter);
	}

	/**
	 * One row with up to three label/value lines; the state colour follows the remaining duration.
	 * A null label leaves its line out, a null detailsActivity makes the row not clickable.
	 */
	protected void addElementToList(int icon, String title, String usedLabel, String usedValue, String remainingLabel, String remainingValue, String maxLabel, String maxValue,
			Class<?> detailsActivity, Duration remainingDuration) {
		// appendLine drops lines with a null value, e.g. only used and max values give two lines.
		StringBuilder values = new StringBuilder();
		appendLine(values, usedLabel, usedValue);
		appendLine(values, remainingLabel, remainingValue);
		appendLine(values, maxLabel, maxValue);
		// Without a remaining duration the row gets MarkerColor.GONE, which toColor draws
		// transparent.
		addRow(icon, title, values.toString(), remainingDuration != null ? getRemainingDurationColor(remainingDuration) : MarkerColor.GONE, detailsActivity);
	}

	/**
	 * A row for a rest: the next rest, the time until it is due and the rest already taken. Without
	 * a tachograph connection a note says the values are those of the last download.
	 */
	protected void addRest(AbstractRestDtcoAnalysisResultEntry rest, String title, Class<?> detailsActivity, DTCOConnectionState connectionState) {
		if (rest == null) {
			return;
		}
		StringBuilder values = new StringBuilder();
		appendLine(values, getString(R.string.drive_and_rest_next_rest_duration), toText(rest.getNextRestDuration()));
		appendLine(values, getString(R.string.drive_and_rest_duration_until_next_rest), toText(rest.getDurationUntilNextRest()));
		appendLine(values, getString(R.string.drive_and_rest_rest_taken), toText(rest.getRestDuration()));
		// Any state other than CONNECTED adds the unlabelled note as the last line.
		if (connectionState != DTCOConnectionState.CONNECTED) {
			appendLine(values, null, getString(R.string.drive_and_rest_not_connected));
		}
		// The colour follows the time until the next rest.
		addRow(getRestIcon(), title, values.toString(), rest.getDurationUntilNextRest() != null ? getRemainingDurationColor(rest.getDurationUntilNextRest()) : MarkerColor.GONE,
				detailsActivity);
	}

	private void addRow(int icon, String title, String values, MarkerColor color, Class<?> detailsActivity) {
		View row = getLayoutInflater().inflate(R.layout.layout_drive_and_rest_list_item, null);
		((ImageView) row.findViewById(R.id.drive_and_rest_icon)).setImageResource(icon);
		((TextView) row.findViewById(R.id.drive_and_rest_title)).setText(title);
		((TextView) row.findViewById(R.id.drive_and_rest_values)).setText(values);
		row.findViewById(R.id.drive_and_rest_state_color).setBackgroundColor(toColor(color));
		if (detailsActivity != null) {
			// The card slot and the result are read when the row is tapped, not when it was built.
			row.setOnClickListener(v -> startDetails(detailsActivity));
		} else {
			// INVISIBLE, not GONE, so the row keeps the arrow's space.
			row.findViewById(R.id.drive_and_rest_arrow).setVisibility(View.INVISIBLE);
		}
		mergeAdapter.addView(row, detailsActivity != null);
		mergeAdapter.notifyDataSetChanged();
	}

	private void startDetails(Class<?> detailsActivity) {
		Intent intent = new Intent(this, detailsActivity);
		intent.putExtra(EXTRA_CARD_SLOT, selectedCardSlot);
		// The result is added only once one has arrived; the card slot always is.
		if (getDtcoAnalysisResult() != null) {
			intent.putExtra(EXTRA_DTCO_ANALYSIS_RESULT, getDtcoAnalysisResult());
		}
		startActivity(intent);
	}

	/**
	 * Skips a null value, puts a newline before every line but the first and "label: " before the
	 * value when a label is given, e.g. ("Rest", "0:45") after an existing line appends "\nRest:
	 * 0:45".
	 */
	private static void appendLine(StringBuilder sb, String label, String value) {
		if (value == null) {
			return;
		}
		if (sb.length() > 0) {
			sb.append("\n");
		}
		if (label != null) {
			sb.append(label).append(": ");
		}
		sb.append(value);
	}

	/**
	 * A null duration gives null, so appendLine drops its line.
	 */
	protected static String toText(Duration duration) {
		return duration != null ? duration.toHourAndMinuteString() : null;
	}

	/**
	 * A titled block of key-value lines. A block with the same title is rebuilt in place.
	 * highlighted shows the values in red (warnings).
	 */
	protected void addList(String title, Map<String, String> entries, boolean highlighted) {
		// A new block is added to the adapter only on the first call with a title, so that call
		// fixes the block's position in the list.
		LinearLayout block = lists.get(title);
		if (block == null) {
			block = new LinearLayout(this);
			block.setOrientation(LinearLayout.VERTICAL);
			lists.put(title, block);
			mergeAdapter.addView(block);
		}
		// Rebuilt from scratch on every call; an empty map hides the block but keeps it in the
		// adapter for a later refill.
		block.removeAllViews();
		if (entries.isEmpty()) {
			block.setVisibility(View.GONE);
		} else {
			block.setVisibility(View.VISIBLE);
			HeaderView header = (HeaderView) getLayoutInflater().inflate(R.layout.layout_include_header_with_border, block, false);
			header.setTitle(title);
			block.addView(header);
			// Lines appear in the map's iteration order; a LinkedHashMap keeps the insertion
			// order.
			for (Map.Entry<String, String> entry : entries.entrySet()) {
				LayoutKeyValueListItemBinding item = LayoutKeyValueListItemBinding.inflate(getLayoutInflater(), block, false);
				item.ecoDetailsKey.setText(entry.getKey());
				item.ecoDetailsValue.setText(entry.getValue());
				if (highlighted) {
					item.ecoDetailsValue.setTextColor(ContextCompat.getColor(this, R.color.obvitix_red));
				}
				block.addView(item.getRoot());
			}
		}
		mergeAdapter.notifyDataSetChanged();
	}

	protected String getActivityName(ActivityType activityType) {
		return DriveAndRestStringHelper.getNameOfActivity(this, activityType);
	}

	/**
	 * Adds the driving mode while several drivers are on board.
	 */
	protected void addMultiDriverDataIfAvailable(IDtcoAnalysisResult result, Map<String, String> map) {
		// Added only when a daily rest exists and reports multi-driver mode; otherwise the map is
		// left unchanged.
		if (result.getDailyRest() != null && result.getDailyRest().isMultipleDriverModeActive()) {
			map.put(getString(R.string.lbl_drive_and_rest_multi_driver_mode), getString(R.string.yes));
		}
	}

	/**
	 * Every limit already exceeded, with the time since.
	 */
	@Override
	protected void insertWarnings() {
		IDtcoAnalysisResult result = getDtcoAnalysisResult();
		// With no result, or with warnings switched off in the filter definition, the warnings
		// block is neither added nor changed.
		if (result == null || !dtcoViewFilterDefinition.ShowWarnings) {
			return;
		}
		LinkedHashMap<String, String> warnings = new LinkedHashMap<>();
		if (result.getAllAnalysisResults() != null) {
			for (IDtcoAnalysisResultEntry entry : result.getAllAnalysisResults()) {
				Duration untilExceeding = entry.getDurationUntilNextExceeding();
				// A negative duration until the next exceeding means the limit is already passed;
				// its negation is the time since, e.g. -90 becomes 90.
				if (untilExceeding != null && untilExceeding.getDuration() < 0) {
					// Keyed by the translated algorithm name, so two entries with one name keep
					// only the last.
					warnings.put(DriveAndRestTimesTranslator.getAlgoName(entry.getAlgoName()),
							MessageFormatWithQuoteEscaping.format(getString(R.string.drive_and_rest_exceeded_since), new Duration(-untilExceeding.getDuration()).toHourAndMinuteString()));
				}
			}
		}
		// Called also with no warnings, so an earlier warnings block is hidden.
		addList(getString(R.string.warnings), warnings, true);
	}

	protected MarkerColor getRemainingDurationColor(Duration remainingDuration) {
		MarkerColor color = DriveAndRestMarkerColorChooser.getMarkerColor(stateAnalysator.getState(remainingDuration));
		// GONE from the chooser becomes GREEN, so every row that has a remaining duration shows a
		// colour.
		return color == MarkerColor.GONE ? MarkerColor.GREEN : color;
	}

	private int toColor(MarkerColor color) {
		// Every colour other than RED, ORANGE and GREEN, including GONE, is drawn transparent.
		switch (color) {
			case RED:
				return ContextCompat.getColor(this, R.color.obvitix_red);
			case ORANGE:
				return ContextCompat.getColor(this, R.color.obvitix_orange);
			case GREEN:
				return ContextCompat.getColor(this, R.color.obvitix_green);
			default:
				return Color.TRANSPARENT;
		}
	}

	/**
	 * value as a whole percent of max, e.g. 1 h 15 min of 4 h 30 min gives 28. 0 when max is 0.
	 */
	protected int calcPercentage(Duration value, Duration max) {
		if (value == null || max == null || max.getDuration() == 0) {
			return 0;
		}
		// Divided as double before rounding, so 75 of 270 minutes gives 27.78 and rounds to 28
		// instead of the 0 of integer division; a value beyond max gives more than 100.
		return (int) Math.round(((double) value.getDuration() / max.getDuration()) * 100d);
	}
}
