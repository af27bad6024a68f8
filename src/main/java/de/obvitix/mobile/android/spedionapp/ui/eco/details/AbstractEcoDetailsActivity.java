package de.obvitix.mobile.android.spedionapp.ui.eco.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.EcoFmsGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.eco.EcoActivity;
import de.obvitix.mobile.android.spedionapp.ui.eco.EcoViewData;
import de.obvitix.mobile.android.spedionapp.util.info.TableData;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsPersistencer;
import de.obvitix.mobile.android.spedionapp.util.ui.BarViewData;
import de.obvitix.mobile.android.spedionapp.util.ui.BarWithValues;
import de.obvitix.mobile.fms.aggregation.IAggregatedEcoFmsCluster;
import de.obvitix.mobile.fms.model.CachedPersistencer;
import de.obvitix.mobile.fms.model.IExtendedPersistencer;
import de.obvitix.mobile.fms.model.RankingData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the eco details screens. The overview passes the tapped criterion as the bundle extra
 * "EcoViewData" (title, icon, tip, and for the total ranking the ranking weights) and the flag
 * "ShowTestData". The screen shows the criterion's bar and grade and a list of detail values,
 * which subclasses fill in {@link #updateValues(IAggregatedEcoFmsCluster)} with
 * {@link #updateBar(RankingData)} and {@link #setEcoDetail(int, String, int)}.
 * <p>
 * The cluster comes from the data service (EcoFmsGetBundle), or in test mode from the demo data of
 * the overview. Every new cluster rebuilds the detail list.
 */
public abstract class AbstractEcoDetailsActivity extends AbstractDataServiceClient {

	public static final String EXTRA_ECO_VIEW_DATA = EcoViewData.EXTRA_ECO_VIEW_DATA;
	public static final String EXTRA_SHOW_TEST_DATA = "ShowTestData";

	/**
	 * Format of the decimal detail values, e.g. 12.345 gives "12.35".
	 */
	protected final DecimalFormat dfFormat = new DecimalFormat("0.##");

	/**
	 * The criterion passed by the overview; null if the screen was started without it.
	 */
	protected EcoViewData ecoDetailsBundle;

	private final IExtendedPersistencer ecoSettings = new CachedPersistencer(new PrefsPersistencer(this));
	private final DecimalFormat gradeFormat = new DecimalFormat("0.#");

	private boolean showTestData = false;
	private Boolean showGrade = null;

	private final IGetBundleVisitor getBundleVisitor = new AbstractGetBundleVistor() {
		@Override
		public void visit(final EcoFmsGetBundle bundle) {
			try {
				applyCluster(bundle.getCuster());
			} catch (final Exception e) {
				LogEx.e("AbstractEcoDetailsActivity Exception:", e);
			}
		}
	};

	/**
	 * Fills the screen from the cluster: calls {@link #updateBar(RankingData)} and
	 * {@link #setEcoDetail(int, String, int)} for each value.
	 */
	protected abstract void updateValues(IAggregatedEcoFmsCluster aggregatedEcoFmsCluster);

	/**
	 * Layout of one row of the grade table, with the views eco_grade_criterion, eco_grade_weight and
	 * eco_grade_percentage.
	 */
	protected int getEcoGradeLayout() {
		return R.layout.layout_eco_details_activity_grade_table_item;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Read before super.onCreate, which asks for the action bar title.
		ecoDetailsBundle = EcoViewData.fromIntent(getIntent());
		showTestData = getIntent() != null && getIntent().getBooleanExtra(EXTRA_SHOW_TEST_DATA, false);

		setContentView(R.layout.layout_eco_details_activity);
		super.onCreate(savedInstanceState);

		showHeader();

		if (showTestData) {
			try {
				applyCluster(EcoActivity.loadDemoData(this));
			} catch (final Exception e) {
				LogEx.e("AbstractEcoDetailsActivity: demo data not loaded", e);
			}
		}
	}

	/**
	 * Title, icon, tip and the bar as the overview showed it, until a cluster arrives.
	 */
	private void showHeader() {
		if (ecoDetailsBundle == null) {
			return;
		}
		final TextView title = findViewById(R.id.eco_details_title);
		if (title != null) {
			title.setText(ecoDetailsBundle.title);
		}
		final ImageView icon = findViewById(R.id.eco_details_icon);
		if (icon != null && ecoDetailsBundle.iconRes != 0) {
			icon.setImageResource(ecoDetailsBundle.iconRes);
		}
		final TextView description = findViewById(R.id.eco_details_description);
		if (description != null) {
			description.setText(ecoDetailsBundle.description);
			description.setVisibility(ecoDetailsBundle.description == null || ecoDetailsBundle.description.isEmpty() ? View.GONE : View.VISIBLE);
		}
		setGradeText(ecoDetailsBundle.gradeString);
		if (ecoDetailsBundle.barViewData != null) {
			setBar(ecoDetailsBundle.barViewData);
		}
	}

	/**
	 * Rebuilds the detail list from the cluster. A null cluster is ignored; a failure in a
	 * subclass (e.g. a value the cluster does not have) is logged and keeps the rows built so far.
	 */
	private void applyCluster(final IAggregatedEcoFmsCluster cluster) {
		if (cluster == null) {
			return;
		}
		cluster.setPersistencer(ecoSettings);
		clearEcoDetails();
		try {
			updateValues(cluster);
		} catch (final Exception e) {
			LogEx.e("AbstractEcoDetailsActivity: values not shown", e);
		}
	}

	/**
	 * Whether grades are shown (pref ECO_SHOW_GRADES), read once per screen.
	 */
	protected boolean showGrade() {
		if (showGrade == null) {
			showGrade = PrefsHelper.loadBooleanPref(this, "ECO_SHOW_GRADES");
		}
		return showGrade;
	}

	/**
	 * Bar and grade text of the criterion, as on the overview. A null ranking shows an empty bar
	 * and the unknown label.
	 */
	protected void updateBar(final RankingData ranking) {
		final BarViewData barViewData = new BarViewData();
		String gradeString = "";
		if (ranking != null) {
			barViewData.value = ranking.getPercentage();
			barViewData.threshold1 = ranking.getThreshold1();
			barViewData.threshold2 = ranking.getThreshold2();
			barViewData.showPercentage = ranking.showPercentage();
			if (ranking.showPercentage()) {
				final String unit = ecoDetailsBundle != null && ecoDetailsBundle.unit != null ? ecoDetailsBundle.unit : getString(R.string.lbl_Eco_Driving_Unit_percent);
				gradeString = dfFormat.format(ranking.getPercentage()) + " " + unit;
			}
			if (showGrade()) {
				if (gradeString.length() > 0) {
					gradeString += "  ";
				}
				gradeString += getString(R.string.lbl_Eco_Driving_Grade) + ": " + gradeFormat.format(ranking.getGrade());
			}
		} else {
			barViewData.value = -1;
			barViewData.threshold1 = 33d;
			barViewData.threshold2 = 66d;
			gradeString = getString(R.string.lbl_Eco_Driving_Value_Unkown);
		}
		setBar(barViewData);
		setGradeText(gradeString);
	}

	private void setBar(final BarViewData data) {
		final BarWithValues bar = findViewById(R.id.eco_details_bar);
		if (bar != null) {
			bar.setValue(data);
		}
	}

	private void setGradeText(final String text) {
		final TextView grade = findViewById(R.id.eco_details_grade);
		if (grade != null) {
			grade.setText(text);
		}
	}

	/**
	 * Adds a row "label: value unit". A null value shows the unknown label.
	 */
	protected void setEcoDetail(final int labelId, final String value, final int unitId) {
		final LinearLayout container = findViewById(R.id.eco_details_values_container);
		if (container == null) {
			return;
		}
		final View row = LayoutInflater.from(this).inflate(R.layout.layout_key_value_list_item, container, false);
		((TextView) row.findViewById(R.id.eco_details_key)).setText(getString(labelId));
		final String unit = getString(unitId);
		final String shownValue = value != null ? value : getString(R.string.lbl_Eco_Driving_Value_Unkown);
		((TextView) row.findViewById(R.id.eco_details_value)).setText(unit.isEmpty() ? shownValue : shownValue + " " + unit);
		container.addView(row);
	}

	/**
	 * Shows a table (first row the header: criterion, weight, percentage) below the details. The
	 * tag identifies the table, so setting it again replaces it.
	 */
	protected void setGradeTable(final String tag, final TableData tableData) {
		final LinearLayout container = findViewById(R.id.eco_details_grade_table_container);
		if (container == null) {
			return;
		}
		final View old = container.findViewWithTag(tag);
		if (old != null) {
			container.removeView(old);
		}
		if (tableData == null || tableData.isEmpty()) {
			return;
		}
		final LinearLayout table = new LinearLayout(this);
		table.setOrientation(LinearLayout.VERTICAL);
		table.setTag(tag);
		final LayoutInflater inflater = LayoutInflater.from(this);
		boolean header = true;
		for (final ArrayList<String> rowData : tableData) {
			final View row = inflater.inflate(getEcoGradeLayout(), table, false);
			setCell(row, R.id.eco_grade_criterion, rowData, 0, header);
			setCell(row, R.id.eco_grade_weight, rowData, 1, header);
			setCell(row, R.id.eco_grade_percentage, rowData, 2, header);
			table.addView(row);
			header = false;
		}
		container.addView(table, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private static void setCell(final View row, final int id, final List<String> rowData, final int index, final boolean header) {
		final TextView cell = row.findViewById(id);
		if (cell == null) {
			return;
		}
		cell.setText(index < rowData.size() ? rowData.get(index) : "");
		if (header) {
			cell.setTypeface(cell.getTypeface(), android.graphics.Typeface.BOLD);
		}
	}

	/**
	 * Removes the detail rows and tables before a new cluster is shown.
	 */
	protected void clearEcoDetails() {
		final LinearLayout values = findViewById(R.id.eco_details_values_container);
		if (values != null) {
			values.removeAllViews();
		}
		final LinearLayout tables = findViewById(R.id.eco_details_grade_table_container);
		if (tables != null) {
			tables.removeAllViews();
		}
	}

	/**
	 * Text of a value for {@link #setEcoDetail(int, String, int)}: numbers with {@link #dfFormat},
	 * others with toString, null as null.
	 */
	protected String format(final Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Double || value instanceof Float) {
			return dfFormat.format(((Number) value).doubleValue());
		}
		return value.toString();
	}

	protected boolean isShowTestData() {
		return showTestData;
	}

	@Override
	protected String getActionBarTitle() {
		if (ecoDetailsBundle != null && ecoDetailsBundle.title != null) {
			return ecoDetailsBundle.title;
		}
		return getString(R.string.lbl_Eco_Driving_Overview);
	}

	@Override
	public List<DataType> getDataTypes() {
		return DataType.getInfoOnly();
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return getBundleVisitor;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return null;
	}

	/**
	 * Asks for the current cluster, except in test mode, which keeps showing the demo data.
	 */
	@Override
	public void onDataServiceConnected() {
		if (!showTestData) {
			get(new EcoFmsGetBundle().buildBundle());
		}
	}
}
