/*
 * Dashboard widget for eco-driving data: an optional grade label, a bar of the ranking percentage
 * against two thresholds, and the average fuel consumption. setEcoInfo hides the widget for a null
 * calculator. It shows the no-value text when the ranking or a consumption above 0.1 is missing,
 * and otherwise fills all three parts. Whether the grade label appears comes from a preference
 * read on first use and then cached.
 */
package de.obvitix.mobile.android.spedionapp.ui.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutDashboardWidgetEcoInfoBinding;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.BarViewData;
import de.obvitix.mobile.fms.model.IEcoClusterCalculator;
import de.obvitix.mobile.fms.model.RankingData;

import java.text.DecimalFormat;

public class DashboardWidgetEcoInfo extends LinearLayout implements IEcoInfoPresenter {
    /**
     * At most one decimal and no trailing zero, e.g. 7.26 shows as 7.3 and 8.0 as 8.
     */
    private final DecimalFormat df = new DecimalFormat("0.#");
    private LayoutDashboardWidgetEcoInfoBinding binding;
    /**
     * Null means not loaded yet. After the first showGrade call the value is cached, so later
     * preference changes are not seen by this instance.
     */
    private Boolean showGrade = null;

    public DashboardWidgetEcoInfo(Context context) {
        super(context);
    }

    public DashboardWidgetEcoInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DashboardWidgetEcoInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The grade label is reused for the no-values message, so it is shown even when grades are
     * turned off.
     */
    private void setNoValues() {
        binding.widgetEcoGrade.setText(R.string.no_values_available);
        binding.widgetEcoGrade.setVisibility(VISIBLE);
        binding.widgetEcoAvgFuelConsumptionContainer.setVisibility(GONE);
        binding.widgetEcoGradeBar.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        binding = LayoutDashboardWidgetEcoInfoBinding.bind(this);
        binding.widgetEcoGradeBar.setHeight(12);
        // Starts in the no-value state until the first setEcoInfo call.
        setNoValues();
    }

    @Override
    public void setEcoInfo(IEcoClusterCalculator ecoCluster) {
        if (ecoCluster != null) {
            setVisibility(VISIBLE);
            RankingData ranking = ecoCluster.getEcoDrivingRanking();
            // A missing average consumption or one of 0.1 or less, or no total ranking (no grade keys set), counts as no data.
            if (ranking != null && ecoCluster.getAverageFuelConsumption() != null && ecoCluster.getAverageFuelConsumption() > 0.1) {
                // The bar is driven by the ranking percentage, not by the grade shown in the
                // label.
                double avgGrade = ranking.getPercentage();

                if (showGrade()) {
                    binding.widgetEcoGrade.setVisibility(VISIBLE);
                    binding.widgetEcoGrade.setText(getContext().getString(R.string.lbl_Eco_Driving_Grade) + ": " + df.format(ranking.getGrade()));
                } else {
                    binding.widgetEcoGrade.setVisibility(GONE);
                }

                BarViewData barViewData = new BarViewData();
                barViewData.value = avgGrade;
                // Both thresholds come from the same ranking, so the bar's value and limits stay
                // consistent.
                barViewData.threshold1 = ranking.getThreshold1();
                barViewData.threshold2 = ranking.getThreshold2();
                binding.widgetEcoGradeBar.setValue(barViewData);

                // Uses the same one-decimal format as the grade, e.g. 31.45 shows as 31.4 under
                // the format's half-even rounding.
                binding.widgetEcoAvgFuelConsumption.setText(df.format(ecoCluster.getAverageFuelConsumption()));
                binding.widgetEcoAvgFuelConsumptionContainer.setVisibility(VISIBLE);
                binding.widgetEcoGradeBar.setVisibility(VISIBLE);
            } else {
                setNoValues();
            }
        } else {
            // A null calculator hides the whole widget; a later non-null one makes it visible
            // again.
            setVisibility(GONE);
        }
    }

    protected boolean showGrade() {
        // The preference is loaded lazily on first use rather than at inflation.
        if (showGrade == null) {
            showGrade = PrefsHelper.loadBooleanPref(getContext(), "ECO_SHOW_GRADES");
        }

        return showGrade;
    }
}
