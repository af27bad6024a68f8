/*
 * Shows a one-column list of the trailers and load carriers that carry an id, and keeps their
 * temperature status current. onCreate fills the view model's list from saved vehicle management
 * data only when that list is empty, hands the same list to the adapter and then sends a trailer
 * temperature request. Both visitors push the answer into the view model's LiveData, which the
 * adapter's row observers read. The refresh menu item repeats the request. On every resume, if
 * exactly one vehicle is listed, the live-data screen is started for position 0 and this activity
 * finishes.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer.temperature;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutVehicleOverviewForTemperatureDataActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.TrailerTemperatureInfoGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AbstractProcessBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TrailerTemperatureInfoProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ILoadCarrierOrTrailer;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.trailer.temperature.livedata.TemperatureLiveDataActivity;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.Collections;
import java.util.List;

public class VehicleOverviewForTemperatureDataActivity extends AbstractDataServiceClient {

    /**
     * Read from preferences in onCreate, then passed both to the adapter and to the single-vehicle
     * skip check in onResume.
     */
    private boolean isDemoModeActive;
    /**
     * Held in a ViewModel so the vehicle list and last response survive a configuration change;
     * the emptiness check in onCreate depends on that.
     */
    private VehicleOverviewForTemperatureDataViewModel viewModel;

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.temperature_data);
    }

    @Override
    public List<DataType> getDataTypes() {
        return Collections.singletonList(DataType.TRAILER_TEMPERATURE);
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        // Only the trailer temperature bundle is overridden; its info is written to the LiveData,
        // which notifies every row observer registered by the adapter.
        return new AbstractGetBundleVistor() {
            @Override
            public void visit(TrailerTemperatureInfoGetBundle getBundle) {
                viewModel.setTrailerTemperatureInfoResponseMutableLiveData(getBundle.getInfo());
            }
        };
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return new AbstractProcessBundleVistor() {
            @Override
            public void visit(TrailerTemperatureInfoProcessBundle bundle) {
                // bundle.get() can throw; the exception is only logged and the LiveData keeps its
                // previous value.
                try {
                    viewModel.setTrailerTemperatureInfoResponseMutableLiveData(bundle.get());
                } catch (Exception e) {
                    LogEx.e(e);
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before any request is sent, because both visitors dereference viewModel when an
        // answer arrives.
        viewModel = new ViewModelProvider(this).get(VehicleOverviewForTemperatureDataViewModel.class);

        final LayoutVehicleOverviewForTemperatureDataActivityBinding binding = LayoutVehicleOverviewForTemperatureDataActivityBinding.inflate(getLayoutInflater());
        View rootView = binding.getRoot();
        setContentView(rootView);

        // A span count of 1 gives a single column of cards.
        binding.trailerOverviewRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        binding.trailerOverviewRecyclerView.setHasFixedSize(true);

        // Defaults to false when the preference has never been stored.
        isDemoModeActive = PrefsHelper.loadBooleanPref(this, "DEMO_MODUS_ENABLED", false);

        //only load trailers when they are not already loaded
        if (viewModel.getLoadCarriersOrTrailersOnlyWithID().isEmpty()) {
            // Trailers are added before load carriers, so a position in the list refers to this
            // combined order, which the live-data screen receives as an index.
            VehicleManagementData vehicleManagementData = VehicleManagementData.loadFromPreference(VehicleOverviewForTemperatureDataActivity.this);
            if (!vehicleManagementData.getTrailers().isEmpty()) {
                addTrailerOrLoadCarrierToList(vehicleManagementData.getTrailers());
            }
            if (!vehicleManagementData.getLoadCarriers().isEmpty()) {
                addTrailerOrLoadCarrierToList(vehicleManagementData.getLoadCarriers());
            }
        }

        // The adapter gets the view model's list object itself, so adapter position i and list
        // index i name the same vehicle.
        VehicleOverviewForTemperatureDataAdapter adapter = new VehicleOverviewForTemperatureDataAdapter(viewModel.getLoadCarriersOrTrailersOnlyWithID(), this, viewModel, this, isDemoModeActive);
        binding.trailerOverviewRecyclerView.setAdapter(adapter);

        // Shown only when no vehicle with an id was found; nothing in this class hides it again.
        if (viewModel.getLoadCarriersOrTrailersOnlyWithID().isEmpty()) {
            binding.noVehicleAvailableErrorText.setVisibility(View.VISIBLE);
        }

        // Runs on every onCreate, including after rotation, so a fresh response always replaces
        // the kept one.
        TrailerTemperatureInfoGetBundle bundle = new TrailerTemperatureInfoGetBundle();
        get(bundle.buildBundle());
    }

    private void addTrailerOrLoadCarrierToList(List<? extends ILoadCarrierOrTrailer> list) {
        for (ILoadCarrierOrTrailer trailerOrLoadCarrier : list) {
            // Entries without info or id are dropped; the adapter's observer calls
            // getInfo().getId().equals(...) and relies on this filter.
            if (trailerOrLoadCarrier.getInfo() != null && trailerOrLoadCarrier.getInfo().getId() != null) {
                viewModel.getLoadCarriersOrTrailersOnlyWithID().add(trailerOrLoadCarrier);
            }
        }
    }

    @Override
    public void onDataServiceConnected() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.refresh_menu_item:
                // The refresh answer takes the same visitor path as the first request; returning
                // true marks the menu event as handled.
                TrailerTemperatureInfoGetBundle bundle = new TrailerTemperatureInfoGetBundle();
                get(bundle.buildBundle());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not just the first, so the list size at that moment decides.
        skipThisActivityWhenOnlyOneTrailerAvailable(isDemoModeActive);
    }

    /*
     Sometimes we want to skip this Activity. Example: only 1 Trailer is used.
     Then we skipping this Activity and will start the next Activity directly.
     */
    public void skipThisActivityWhenOnlyOneTrailerAvailable(boolean isDemoModeActive) {
        // Exactly one entry triggers the skip; zero or several keep the overview. finish() closes
        // this screen, so going back does not return to it.
        if (viewModel.getLoadCarriersOrTrailersOnlyWithID().size() == 1) {
            TemperatureLiveDataActivity.createStartIntent(VehicleOverviewForTemperatureDataActivity.this, 0, isDemoModeActive,
                    viewModel, viewModel.getLoadCarriersOrTrailersOnlyWithID());
            finish();
        }
    }

}
