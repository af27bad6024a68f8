/*
 * Shows a temperature chart for one trailer of a vehicle by loading graph data over REST for a
 * chosen time span and handing it to a TemperatureChartViewController. onCreate reads the vehicle
 * identifier and trailer id from the launching intent and creates or restores a
 * TemperatureChartState, which holds the span, the loaded data, the series filter and the menu
 * tint flags. onStart either redraws data already held in that state or starts a background load.
 * Choosing a period in the time dialog stores the span, retints the menu icon and reloads. The
 * filter dialog edits which series are selected and passes them to the controller's filterData.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer.temperature.chart;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import de.obvitix.mobile.android.base.model.datetimepicker.ObvitixTimePeriodDialogBundleStorage;
import de.obvitix.mobile.android.base.ui.ObvitixTimePeriodDialogFragment;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureGraphData;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.tire.RestfulSimpexInfoRetriever;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.ModifiableThemeActivity;
import de.obvitix.mobile.android.spedionapp.ui.trailer.temperature.livedata.TemperatureLiveDataActivity;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Date;
import java.util.List;

public class TemperatureChartActivity extends AbstractDataServiceClient implements ObvitixTimePeriodDialogFragment.OnTimePeriodDialogListener {
    /**
     * Read from the launching intent and used only to build the action bar title.
     */
    private String vehicleIdentifier;
    /**
     * Taken from the intent with 0 as the fallback when the extra is absent, and passed to every
     * temperature load.
     */
    private int currentTrailerId;
    private TemperatureChartViewController temperatureChartViewController;
    /**
     * Holds everything that survives recreation through onSaveInstanceState, plus the menu item
     * references used later for tinting.
     */
    private TemperatureChartState temperatureChartState;

    /**
     * Carries the span and trailer into the background task and comes back inside the response, so
     * onPostExecute applies the span that was actually loaded.
     */
    private static class TempDataRequest {
        Date start;
        Date end;
        int trailerId;

        public TempDataRequest(Date start, Date end, int trailerId) {
            this.start = start;
            this.end = end;
            this.trailerId = trailerId;
        }
    }

    /**
     * A response whose data is null means the server reported error code 700, while a null
     * response in place of this object means the load failed.
     */
    private static class TempDataResponse {
        TrailerTemperatureGraphData data;
        TempDataRequest request;
    }

    @Override
    protected String getActionBarTitle() {
        return vehicleIdentifier + " " + getString(R.string.temperature_chart);
    }

    @Override
    public void onDataServiceConnected() {
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    @Override
    public List<DataType> getDataTypes() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_tempchartactivity);

        Intent intent = getIntent();
        vehicleIdentifier = intent.getStringExtra(TemperatureLiveDataActivity.EXTRA_SELECTED_VEHICLE_IDENTIFIER);
        currentTrailerId = intent.getIntExtra(TemperatureLiveDataActivity.EXTRA_SELECTED_VEHICLE_TRAILER_OR_LOAD_CARRIER_ID, 0);
        temperatureChartViewController = new TemperatureChartViewController(this);

        // A restored series selection is pushed back to the controller, so the filter choices
        // outlive recreation.
        if (savedInstanceState != null) {
            temperatureChartState = TemperatureChartState.createFromSavedInstanceState(savedInstanceState);
            if (temperatureChartState.dataDef != null) {
                temperatureChartViewController.setTempDataDefs(temperatureChartState.dataDef);
            }
        }
        else {
            temperatureChartState = new TemperatureChartState();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.trailer_temperature_chart, menu);
        // Menu items are kept in the state so setTimePickerColor and the filter dialog can tint
        // them later; until this runs, setTimePickerColor does nothing.
        temperatureChartState.timeSpanMenuItem = menu.findItem(R.id.action_time_selection);
        temperatureChartState.filterSpanMenuItem=menu.findItem(R.id.action_filter);
        // Red marks a non-default time span or filter and white the default; reset zoom is always
        // white.
        setMenuItemColor(temperatureChartState.menuDateState,temperatureChartState.timeSpanMenuItem);
       setMenuItemColor(temperatureChartState.menuFilterState,temperatureChartState.filterSpanMenuItem);
        setMenuItemColor(false, menu.findItem(R.id.action_reset_zoom));
    return true;
    }
    private void setMenuItemColor(boolean onOff, MenuItem menuItem) {
        if (menuItem != null) {
            if (!onOff) {
                ModifiableThemeActivity.tintMenuIcon(getContext(), menuItem, DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.white));
            }
            else {
                ModifiableThemeActivity.tintMenuIcon(getContext(), menuItem, DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.red));
            }
        }
    }
    private void setTimePickerColor(Date start,Date end){
        if (temperatureChartState.timeSpanMenuItem != null) {
            // maxEnd is midnight today and fixedMax is midnight tomorrow, so only a span of
            // exactly today, 00:00 to 00:00 of the next day, counts as default and tints white
            // with menuDateState false; any other span tints red.
            Date maxEnd = DateUtilities.toDateAtMidnight(DateUtilities.getActDateTime());
            Date fixedMax = DateUtilities.toDateAtMidnight(DateUtilities.addDays(DateUtilities.getActDateTime(), 1));
            if(start.compareTo(maxEnd)==0 && end.compareTo(fixedMax)==0){
                temperatureChartState.menuDateState =false;
                ModifiableThemeActivity.tintMenuIcon(getContext(), temperatureChartState.timeSpanMenuItem, DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.white));
            }else{
                temperatureChartState.menuDateState =true;
                ModifiableThemeActivity.tintMenuIcon(getContext(), temperatureChartState.timeSpanMenuItem, DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.red));
            }
        }
    }
    private void showChoiceMenuDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The current series selection is read from the controller each time the dialog opens.
        temperatureChartState.dataDef=temperatureChartViewController.getTempDataDefs();
        // With no series nothing is shown.
        if (temperatureChartState.dataDef.size() > 0) {
            // The label and checkbox arrays are built once, on the first open, and reused
            // afterwards, so the checkbox state carries over between openings.
            if (temperatureChartState.customNames == null && temperatureChartState.customState == null) {
                temperatureChartState.customNames = new String[temperatureChartState.dataDef.size()];
                temperatureChartState.customState = new boolean[temperatureChartState.dataDef.size()];
                for (int i = 0; i < temperatureChartState.dataDef.size(); i++) {
                    temperatureChartState.customNames[i] = temperatureChartState.dataDef.get(i).getName();
                    temperatureChartState.customState[i] = temperatureChartState.dataDef.get(i).isSelected();
                }
            }
            // Both the checkbox array, which the dialog writes into directly, and the series
            // selection are copied here so Cancel can restore them.
            final boolean[] previousState = temperatureChartState.customState.clone();
            final boolean[] previousSelected = new boolean[temperatureChartState.dataDef.size()];
            for (int i = 0; i < previousSelected.length; i++) {
                previousSelected[i] = temperatureChartState.dataDef.get(i).isSelected();
            }
            // The listener mirrors each check into the matching series as it is toggled.
            builder.setMultiChoiceItems(temperatureChartState.customNames, temperatureChartState.customState,
                    (dialog, which, isChecked) -> {
                        temperatureChartState.dataDef.get(which).setSelected(isChecked);
                    });
            temperatureChartViewController.setTempDataDefs(temperatureChartState.dataDef);
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.temperature_title));

            // The loop first sets menuFilterState false if any series is unselected, then copies
            // each checkbox into its series; the flag is then inverted, so the icon turns red
            // whenever at least one series is deselected. Example: three series with one unchecked
            // gives false, then true after inversion, so the icon is red.
            builder.setPositiveButton(getString(R.string.ok), (dialog, id) -> {

                temperatureChartState.menuFilterState = true;
                for (int i = 0; i < temperatureChartState.dataDef.size(); i++) {
                    if (!temperatureChartState.dataDef.get(i).isSelected()) {
                        temperatureChartState.menuFilterState = false;
                    }
                    temperatureChartState.dataDef.get(i).setSelected(temperatureChartState.customState[i]);
                }
                setMenuItemColor(temperatureChartState.menuFilterState = !temperatureChartState.menuFilterState, temperatureChartState.filterSpanMenuItem);
                temperatureChartViewController.filterData(temperatureChartState.dataDef , temperatureChartState.start, temperatureChartState.end);
            });
            // Restores both the checkbox array and the series selection to their state when the
            // dialog opened.
            builder.setNegativeButton(getString(R.string.cancel), (dialog, id) -> {
                System.arraycopy(previousState, 0, temperatureChartState.customState, 0, previousState.length);
                for (int i = 0; i < previousSelected.length; i++) {
                    temperatureChartState.dataDef.get(i).setSelected(previousSelected[i]);
                }
                });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case R.id.action_time_selection:
                // The dialog starts with the current span, allows at most 8 days and hides the
                // 14-day button.
                final ObvitixTimePeriodDialogBundleStorage storage = new ObvitixTimePeriodDialogBundleStorage();
                storage.setTitle(getString(R.string.select_timespan));
                storage.setStart(temperatureChartState.start);
                storage.setEnd(temperatureChartState.end);
                storage.set14DaysButton(false);
                storage.setMaxDays(8);
                ObvitixTimePeriodDialogFragment.getInstance(storage).show(getSupportFragmentManager(), "TimePeriod");
                return true;
            case R.id.action_reset_zoom:
                temperatureChartViewController.resetZoom();
                return true;
            case R.id.action_filter:
                showChoiceMenuDialog();
                return  false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        // The chart state is written into the same bundle after the superclass has saved its own
        // state.
        super.onSaveInstanceState(savedState);
        temperatureChartState.onSaveInstanceState(savedState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // When the state already holds graph data, it is redrawn without a new request; otherwise
        // a load starts for the stored span.
        if (temperatureChartState.graphData != null) {
            temperatureChartViewController.setData(temperatureChartState.graphData, temperatureChartState.start, temperatureChartState.end);
        }
        else {
            loadTemperatures(temperatureChartState.start, temperatureChartState.end, currentTrailerId);
        }
    }

    @Override
    public void onTimePeriodBackClicked() {
    }

    @Override
    public void onTimePeriodChosen(Date start, Date end) {
        // The loading message is shown before the load starts, because the result arrives
        // asynchronously.
        temperatureChartViewController.setLoadingMessage();

        temperatureChartState.start = start;
        temperatureChartState.end = end;
        setTimePickerColor(start, end);
        loadTemperatures(temperatureChartState.start, temperatureChartState.end, currentTrailerId);
    }

    public void loadTemperatures(Date start, Date end, int trailerId) {
        // The request object is the task's single parameter and comes back to onPostExecute inside
        // the response.
        new TrailerTemperatureGraphDataLoadingTask().execute(new TempDataRequest(start, end, trailerId));
    }

    /**
     * As an inner class the task can reach the activity's controller and state; onPostExecute runs
     * on the UI thread, so it may update views.
     */
    private class TrailerTemperatureGraphDataLoadingTask  extends AsyncTask<TempDataRequest, String, TempDataResponse> {

        @Override
        protected TempDataResponse doInBackground(TempDataRequest... tempDataRequests) {
            // Only the first request is used.
            TempDataRequest request = tempDataRequests[0];
            try {
                TrailerTemperatureGraphData data = RestfulSimpexInfoRetriever.loadCurrentTrailerTemperatureGraphData(TemperatureChartActivity.this, request.start, request.end, request.trailerId);
                TempDataResponse result = new TempDataResponse();
                result.data = data;
                result.request = request;
                return result;
            }
            catch (RestfulSimpexException ex) {
                // Error code 700 becomes a response with null data, so onPostExecute passes null
                // to setData instead of showing the network error.
                if (ex.getErrorCode() == 700) {
                    TempDataResponse result = new TempDataResponse();
                    result.data = null;
                    result.request = request;
                    return result;
                }
                else{
                    LogEx.e(ex);
                }
                // Any other REST error, like any other exception below, is logged and yields null,
                // which leads to the network error message.
                return null;
            }
            catch (Exception ex) {
                LogEx.e(ex);
                return null;
            }
        }

        @Override
        protected void onPostExecute(TempDataResponse data) {
            if (data != null) {
                // Span and data come from the echoed request and are stored, so a later onStart
                // redraws them without reloading.
                temperatureChartViewController.setData(data.data, data.request.start, data.request.end);
                temperatureChartState.graphData = data.data;
                temperatureChartState.start = data.request.start;
                temperatureChartState.end = data.request.end;
            }
            else {
                temperatureChartViewController.setNetworkErrorMessage();
            }
        }
    };

}
