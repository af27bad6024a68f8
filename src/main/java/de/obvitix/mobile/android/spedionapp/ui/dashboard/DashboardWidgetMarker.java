/*
 * Shows a coloured marker on the dashboard that rates either the drive and rest times from the
 * tachograph analysis or the eco-driving ranking, and hides itself when there is nothing to rate.
 * The view binding is only created in onFinishInflate, so both setters depend on the view having
 * been inflated from a layout before they are called. Each setter first makes the view visible and
 * may then hide it again, so the most recent setter call decides whether the marker shows. When
 * the view is hidden, its background is not reset, so it keeps the last colour it was given.
 */
package de.obvitix.mobile.android.spedionapp.ui.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutDashboardWidgetMarkerNewBinding;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.DriveAndRestMarkerColorChooser;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.marker.MarkerColor;
import de.obvitix.mobile.dtco.analysis.DTCOConnectionState;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.fms.model.IEcoClusterCalculator;
import de.obvitix.mobile.fms.model.RankingData;

public class DashboardWidgetMarker extends LinearLayout implements IDriveAndRestTimesInfoPresenter, IEcoInfoPresenter {

    /**
     * Null until onFinishInflate runs. Every access in the setters assumes inflation has already
     * happened.
     */
    private LayoutDashboardWidgetMarkerNewBinding binding;

    public DashboardWidgetMarker(Context context){
        super(context);
    }

    public DashboardWidgetMarker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DashboardWidgetMarker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Read from preferences on every call, and false when the flag was never stored, so toggling
     * demo mode takes effect on the next update without re-creating the view.
     */
    public boolean isDemoMode(){
        return PrefsHelper.loadBooleanPref(getContext(), "DEMO_MODUS_ENABLED", false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds to this view's own children, which exist only once inflation has finished, so
        // binding any earlier would find no child views.
        binding = LayoutDashboardWidgetMarkerNewBinding.bind(this);
    }

    /**
     * Templaten zu Lenk-/Ruhezeiten
     * @param tachoData The DTCO Analysis data
     */
    @Override
    public void setDriveAndRestTimes(IDtcoAnalysisResult tachoData) {
        if (tachoData != null) {
            this.setVisibility(View.VISIBLE);
            // A disconnected tachograph hides the marker, except in demo mode, where the colour is
            // still derived from the analysis state even though there is no connection.
            if (tachoData.getConnectionState() != DTCOConnectionState.CONNECTED && !isDemoMode()) {
                this.setVisibility(View.GONE);
            } else {

                // GREEN, ORANGE and RED each map to a drawable, while GONE hides the whole view
                // instead of changing the background.
                MarkerColor markerColor = DriveAndRestMarkerColorChooser.getMarkerColor(tachoData.getState());
                switch (markerColor) {
                    case GREEN:
                        binding.widgetMarker.setBackgroundResource(R.drawable.marker_green);
                        break;
                    case ORANGE:
                        binding.widgetMarker.setBackgroundResource(R.drawable.marker_orange);
                        break;
                    case RED:
                        binding.widgetMarker.setBackgroundResource(R.drawable.marker_red);
                        break;
                    case GONE:
                        this.setVisibility(View.GONE);
                        break;
                    // Any other colour leaves the background from the previous call untouched.
                    default:
                        break;
                }
            }
        } else {
            this.setVisibility(View.GONE);
        }
    }

    /**
     * Spritverbrauch
     * @param calculator Eco cluster
     */
    @Override
    public void setEcoInfo(IEcoClusterCalculator calculator) {
        if (calculator != null) {
            this.setVisibility(View.VISIBLE);
            RankingData ecoDrivingRanking = calculator.getEcoDrivingRanking();
            // A missing average consumption or one at or below 0.1, or no total ranking (no grade keys set), counts as
            // no data, and the marker is hidden.
            if (ecoDrivingRanking != null && calculator.getAverageFuelConsumption() != null && calculator.getAverageFuelConsumption() > 0.1d) {
                // The thresholds are inclusive upper bounds. With threshold1 at 10 and threshold2
                // at 20, a percentage of 10 is green, 15 is orange and 20.5 is red.
                double percentage = ecoDrivingRanking.getPercentage();
                int res;
                if (percentage <= ecoDrivingRanking.getThreshold1()) {
                    res = R.drawable.marker_green;
                } else if (percentage <= ecoDrivingRanking.getThreshold2()) {
                    res = R.drawable.marker_orange;
                } else {
                    res = R.drawable.marker_red;
                }
                binding.widgetMarker.setBackgroundResource(res);
            } else {
                this.setVisibility(View.GONE);
            }
        } else {
            this.setVisibility(View.GONE);
        }
    }

}
