/*
 * Shows live temperature data for a list of trailers or load carriers, one SwipeView page each,
 * fed first by intent extras and later by the data service. createStartIntent packs the chosen
 * position, demo flag, an optional cached response and the entry list, and then starts the
 * activity. onCreate copies these into a TemperatureLiveDataViewModel and inflates one page per
 * entry asynchronously. Each page is bound to that shared view model, and the cached response is
 * pushed in for its entry. Responses that arrive later through the get and process visitors go to
 * the view model for the currently chosen entry, and page changes write the new index back into
 * it.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer.temperature.livedata;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.lifecycle.ViewModelProvider;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.TemperatureLiveDataActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.TrailerTemperatureInfoGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AbstractProcessBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TrailerTemperatureInfoProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ILoadCarrierOrTrailer;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfoResponse;
import de.obvitix.mobile.android.spedionapp.service.trailer.temperature.TemperatureInfoSource;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.trailer.temperature.VehicleOverviewForTemperatureDataAdapter;
import de.obvitix.mobile.android.spedionapp.ui.trailer.temperature.VehicleOverviewForTemperatureDataViewModel;
import de.obvitix.mobile.android.spedionapp.ui.trailer.temperature.chart.TemperatureChartActivity;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.MenuItemTintTool;
import de.obvitix.mobile.android.spedionapp.util.ui.swipeView.SwipeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The activity showing the actual temperatures. It uses SwipeView to show each
 * trailer or load carrier on its own page.
 * 
 */
public class TemperatureLiveDataActivity extends AbstractDataServiceClient {

	/**
	 * Intent extra key for the serialized list of entries; onCreate builds one page per element of
	 * this list.
	 */
	public static String EXTRA_LOAD_CARRIERS_OR_TRAILERS_ONLY_WITH_ID = "EXTRA_LOAD_CARRIERS_OR_TRAILERS_ONLY_WITH_ID";

	/**
	 * Extra key for the description of the chosen entry, passed to TemperatureChartActivity when
	 * the chart item is tapped.
	 */
	public static String EXTRA_SELECTED_VEHICLE_IDENTIFIER = "EXTRA_SELECTED_VEHICLE_IDENTIFIER";

	/**
	 * Extra key for the info id of the chosen entry, passed to TemperatureChartActivity alongside
	 * the description.
	 */
	public static String EXTRA_SELECTED_VEHICLE_TRAILER_OR_LOAD_CARRIER_ID = "EXTRA_SELECTED_VEHICLE_TRAILER_OR_LOAD_CARRIER_ID";

	// keeps the chosen page in the view model
	SwipeView.OnPageChangedListener onPageChangeCallback = new SwipeView.OnPageChangedListener(){
		@Override
		public void onPageChanged(int oldPage, int newPage) {
			// Storing the index in the view model lets a recreated activity keep the page, because
			// onCreate only reads the intent position while the stored one is null.
			getViewModel(TemperatureLiveDataActivity.this).setPositionOfChosenTrailerInList(newPage);
		}
	};

	/**
	 * Assigned in onCreate and null before that, which is why the visitors check it.
	 */
	private TemperatureLiveDataViewModel temperatureLiveDataViewModel;

	/**
	 * Builds the intent and also starts the activity. The cached response is added only when the
	 * overview view model currently holds one; otherwise onCreate reads null and pushes no initial
	 * data.
	 */
	public static void createStartIntent(Context context, int positionOfChoosenTrailer,
			boolean demoModeActive, VehicleOverviewForTemperatureDataViewModel vehicleRepoViewModel,
			ArrayList<ILoadCarrierOrTrailer> loadCarriersOrTrailersOnlyWithID) {
		Intent staticActionActivity = new Intent();
		staticActionActivity.setClass(context, TemperatureLiveDataActivity.class);
		staticActionActivity.putExtra(VehicleOverviewForTemperatureDataAdapter.POSITION_OF_CHOSEN_TRAILER_IN_LIST, positionOfChoosenTrailer);
		if(vehicleRepoViewModel.getTrailerTemperatureInfoResponseMutableLiveData().getValue() != null) {
			staticActionActivity.putExtra(VehicleOverviewForTemperatureDataAdapter.TRAILER_TEMPERATURE_INFO_RESPONSE, (Serializable) vehicleRepoViewModel.getTrailerTemperatureInfoResponseMutableLiveData().getValue());
		}
		staticActionActivity.putExtra(VehicleOverviewForTemperatureDataAdapter.IS_DEMO_MODE_ACTIVE, demoModeActive);
		staticActionActivity.putExtra(EXTRA_LOAD_CARRIERS_OR_TRAILERS_ONLY_WITH_ID, loadCarriersOrTrailersOnlyWithID);
		context.startActivity(staticActionActivity);
	}

	/**
	 * Static accessor used by the anonymous listeners and visitors; it returns null until onCreate
	 * has run.
	 */
	static TemperatureLiveDataViewModel getViewModel(TemperatureLiveDataActivity temperatureLiveDataActivity){
		return temperatureLiveDataActivity.temperatureLiveDataViewModel;
	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.temperature_data);
	}

	@Override
	public List<DataType> getDataTypes() {
		// Limits this client to the TRAILER_TEMPERATURE data type, so only trailer temperature
		// bundles reach the visitors below.
		return Collections.singletonList(DataType.TRAILER_TEMPERATURE);
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return new AbstractGetBundleVistor() {
			@Override
			public void visit(TrailerTemperatureInfoGetBundle trailerTemperatureInfoGetBundle) {
				// Guards against a bundle arriving before onCreate has set the view model; the
				// data is applied to whichever entry is currently chosen.
				if(getViewModel(TemperatureLiveDataActivity.this) != null){
					getViewModel(TemperatureLiveDataActivity.this).on(trailerTemperatureInfoGetBundle.getInfo(), getViewModel(TemperatureLiveDataActivity.this).getChosenTrailerInList());
				}
			}
		};
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return new AbstractProcessBundleVistor() {
			@Override
			public void visit(TrailerTemperatureInfoProcessBundle trailerTemperatureInfoProcessBundle) {
				// Any exception from reading the bundle or updating the view model is logged and
				// swallowed, so a bad bundle does not crash the screen.
				try {
					if(getViewModel(TemperatureLiveDataActivity.this) != null){
						getViewModel(TemperatureLiveDataActivity.this).on(trailerTemperatureInfoProcessBundle.get(), getViewModel(TemperatureLiveDataActivity.this).getChosenTrailerInList());
					}
				} catch (Exception e) {
					LogEx.e(e);
				}
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The view model is obtained first so that a retained instance's stored position can be
		// checked before the intent is read.
		temperatureLiveDataViewModel = new ViewModelProvider(this).get(TemperatureLiveDataViewModel.class);

		TemperatureLiveDataActivityBinding binding = TemperatureLiveDataActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		Bundle extras = getIntent().getExtras();
		// The extras bundle is dereferenced without a check, so the activity must be started with
		// extras; the response itself may be absent and is then null.
		TrailerTemperatureInfoResponse trailerTemperatureInfoResponse = (TrailerTemperatureInfoResponse) extras.getSerializable(VehicleOverviewForTemperatureDataAdapter.TRAILER_TEMPERATURE_INFO_RESPONSE);

		// Example: the activity starts at position 0, the user swipes to 2 and then rotates; the
		// stored 2 is non-null, so the intent's 0 is ignored.
		if(temperatureLiveDataViewModel.getPositionOfChosenTrailerInList() == null) {
			temperatureLiveDataViewModel.setPositionOfChosenTrailerInList(getIntent().getIntExtra(VehicleOverviewForTemperatureDataAdapter.POSITION_OF_CHOSEN_TRAILER_IN_LIST, 0));
		}

		temperatureLiveDataViewModel.setDemoModeActive(getIntent().getBooleanExtra(VehicleOverviewForTemperatureDataAdapter.IS_DEMO_MODE_ACTIVE, false));
		// Unlike the position, the demo flag and entry list are taken from the intent again on
		// every creation.
		temperatureLiveDataViewModel.setTrailersOrLoadCarriersOnlyWithID((List<ILoadCarrierOrTrailer>) getIntent().getSerializableExtra(EXTRA_LOAD_CARRIERS_OR_TRAILERS_ONLY_WITH_ID));

		binding.pageControl.setCurrentPage(temperatureLiveDataViewModel.getPositionOfChosenTrailerInList());
		binding.pageControl.setIndicatorSize(18);
		binding.swipeView.setOnPageChangedListener(onPageChangeCallback);

		// Over-scroll effects are switched off only when the DeviceInfoHelper version check
		// passes.
		if(DeviceInfoHelper.isAndroidVersionGreater11_0()) {
			binding.swipeView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		// inflate swipe view
		AsyncLayoutInflater swipeViewInflater = new AsyncLayoutInflater(this);

		// Each entry gets its own asynchronous inflation, and each callback captures the entry it
		// was queued for.
		for(ILoadCarrierOrTrailer loadCarrierOrTrailer : temperatureLiveDataViewModel.getLoadCarriersOrTrailersOnlyWithID())
			swipeViewInflater.inflate(R.layout.layout_temperature_live_data_swipe_view, binding.swipeView, new AsyncLayoutInflater.OnInflateFinishedListener() {
				@Override
				public void onInflateFinished(View view, int resid, ViewGroup parent) {
					TemperatureLiveDataView temperatureSingleDeviceView = (TemperatureLiveDataView) view;

					// Binds the page to its entry, the shared view model and a translated
					// description of the entry.
					temperatureSingleDeviceView.onBindView(loadCarrierOrTrailer, getViewModel(TemperatureLiveDataActivity.this), TemperatureLiveDataActivity.this, TemperatureLiveDataActivity.this, getSupportFragmentManager(), loadCarrierOrTrailer.buildDescription(TemperatureLiveDataActivity.this, new LanguageTranslator(TemperatureLiveDataActivity.this)));
					binding.swipeView.addView(temperatureSingleDeviceView);
					// The cached response from the intent is applied per entry, once that entry's
					// page exists.
					if(trailerTemperatureInfoResponse != null) {
						getViewModel(TemperatureLiveDataActivity.this).on(trailerTemperatureInfoResponse, loadCarrierOrTrailer);
					}

					// The page count equals the list size only after the last page has been added,
					// so scrolling to the saved position waits until then. It also runs only with
					// more than one entry. Example: with 3 entries and position 2, the third
					// callback sees 3 == 3 and scrolls to page 2. With a single entry, no page
					// control is attached.
					if(binding.swipeView.getPageCount() == getViewModel(TemperatureLiveDataActivity.this).getLoadCarriersOrTrailersOnlyWithID().size() && getViewModel(TemperatureLiveDataActivity.this).getLoadCarriersOrTrailersOnlyWithID().size() > 1) {
						binding.swipeView.scrollToPage(getViewModel(TemperatureLiveDataActivity.this).getPositionOfChosenTrailerInList());
						binding.swipeView.setPageControl(binding.pageControl);
					}
				}
			});

		// trigger loading of data if only one trailer
		if(temperatureLiveDataViewModel.getLoadCarriersOrTrailersOnlyWithID().size() == 1) {
			get(new TrailerTemperatureInfoGetBundle().buildBundle());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.trailer_temperature_live_data, menu);
		// The chart item is shown only while the TRAILER_TEMPERATURE_GRAPH_ENABLED preference is
		// true.
		if(PrefsHelper.loadBooleanPref(this, "TRAILER_TEMPERATURE_GRAPH_ENABLED")){
			menu.findItem(R.id.action_temperature_chart).setVisible(true);
		}else{
			menu.findItem(R.id.action_temperature_chart).setVisible(false);
		}

		// Manual reload is hidden when the preferred source is Bluetooth.
		if(TemperatureInfoSource.loadFromPref(this) == TemperatureInfoSource.BLUETOOTH) {
			menu.findItem(R.id.action_reload).setVisible(false);
		}

		MenuItemTintTool.tintAllWhite(menu, this);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Requests fresh data; the result comes back through the visitors and is applied to the
		// chosen entry.
		if (itemId == R.id.action_reload) {
			get(new TrailerTemperatureInfoGetBundle().buildBundle());
			return true;

		} else if (itemId == R.id.action_temperature_chart) {
			Intent staticActionActivity = new Intent();
			staticActionActivity.setClass(this, TemperatureChartActivity.class);
			// The chart screen receives the chosen entry's description and its info id under the
			// two extra keys declared above.
			staticActionActivity.putExtra(EXTRA_SELECTED_VEHICLE_IDENTIFIER, getViewModel(this).getChosenTrailerInList().buildDescription(this, new LanguageTranslator(this)));
			staticActionActivity.putExtra(EXTRA_SELECTED_VEHICLE_TRAILER_OR_LOAD_CARRIER_ID, getViewModel(this).getChosenTrailerInList().getInfo().getId());
			startActivity(staticActionActivity);

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Nothing happens on connect; data is requested only in onCreate for a single entry and by the
	 * reload item.
	 */
	@Override
	public void onDataServiceConnected() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
