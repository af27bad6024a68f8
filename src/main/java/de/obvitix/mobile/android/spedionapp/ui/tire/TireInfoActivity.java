/*
 * Polls the tire service for two answers, the tire data and the state of the Bluetooth tire
 * reader, and draws them. requestTireInfo sends both requests: once when the data service
 * connects, and then every REFRESH_INTERVAL_MS through refreshRunnable, which onResume posts and
 * onPause removes. Answers arrive in getBundleVisitor, which stores tireInfo, loadingError and
 * retrievingState and redraws on the UI thread. showTireInfo rebuilds the whole screen from those
 * fields: the state text, one AxleView per axle and the event list. The radio group only switches
 * showTemperature and then redraws.
 */
package de.obvitix.mobile.android.spedionapp.ui.tire;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.TireInfoGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.TireInfoRetrieverStateGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.tire.TireEventForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.TireInfoForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateForProcessing;
import de.obvitix.mobile.android.spedionapp.service.tire.TireInfoLoadingError;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.TireInfoRetrievingState;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Shows the tires of the vehicle and its trailers axle by axle, coloured by their state level,
 * with the pressure or the temperature on each tire. A tap on a tire shows its details. The data
 * comes from the tire service worker and is requested again every 10 seconds.
 */
public class TireInfoActivity extends AbstractDataServiceClient implements AxleView.IOnTireClickListener {

	/**
	 * Ten seconds. The first periodic request comes one interval after onResume, because
	 * onDataServiceConnected already asks once.
	 */
	private static final long REFRESH_INTERVAL_MS = 10000;

	/**
	 * Asks the data service for tire data only. The double-brace initialisation makes an anonymous
	 * ArrayList subclass, which is why it has its own serialVersionUID.
	 */
	private static final List<DataType> dataTypes = new ArrayList<DataType>() {
		private static final long serialVersionUID = 5235802413625018849L;
		{
			add(DataType.TIRE);
		}
	};

	/**
	 * Bound to the main looper, so the runnable and the views it touches run on the UI thread.
	 */
	private final Handler refreshHandler = new Handler(Looper.getMainLooper());
	private final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			requestTireInfo();
			// Re-posts itself, which makes a loop that stops only when onPause removes the
			// callback.
			refreshHandler.postDelayed(this, REFRESH_INTERVAL_MS);
		}
	};

	/**
	 * Latest answers from the service. They stay null until an answer arrives, and showTireInfo
	 * and getStateText treat null as no data yet.
	 */
	private TireInfoForProcessing tireInfo;
	private TireInfoLoadingError loadingError;
	private TireInfoRetrievingState retrievingState;
	/**
	 * Chooses which value the AxleViews get: false gives the pressure in bar, true gives the
	 * temperature in Celsius.
	 */
	private boolean showTemperature = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_tire_info_activity);
		((RadioGroup) findViewById(R.id.tire_info_value_choice)).setOnCheckedChangeListener((group, checkedId) -> {
			// A change of the radio choice redraws everything with the other value.
			showTemperature = checkedId == R.id.tire_info_show_temperature;
			showTireInfo();
		});
		super.onCreate(savedInstanceState);
		// The first draw has no data: the axle list is empty and the state line shows the no-data
		// text.
		showTireInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS);
	}

	@Override
	protected void onPause() {
		// Removing the runnable stops polling while the screen is not shown; onResume starts it
		// again.
		refreshHandler.removeCallbacks(refreshRunnable);
		super.onPause();
	}

	@Override
	public void onDataServiceConnected() {
		requestTireInfo();
	}

	/**
	 * Two separate requests; their answers come back independently in the two visit methods.
	 */
	private void requestTireInfo() {
		get(new TireInfoGetBundle().buildBundle());
		get(new TireInfoRetrieverStateGetBundle().buildBundle());
	}

	/**
	 * One block per vehicle (the truck first, then trailers by id), one AxleView per axle.
	 */
	private void showTireInfo() {
		LinearLayout axles = findViewById(R.id.tire_info_axles);
		// Views are rebuilt from scratch on every call, so nothing from the previous draw stays.
		axles.removeAllViews();
		((TextView) findViewById(R.id.tire_info_state)).setText(getStateText());

		if (tireInfo != null) {
			// The TreeMaps sort vehicles and axles by number, so the screen shows ascending
			// vehicle id and then ascending axle.
			Map<Integer, Map<Integer, List<TireStateForProcessing>>> vehicles = new TreeMap<>();
			for (TireStateForProcessing state : tireInfo.tireStates) {
				// States without an axle or a tire cannot be placed on an AxleView, so they are
				// dropped.
				if (state.axle == null || state.tire == null) {
					continue;
				}
				// A missing vehicle id counts as 0. E.g. states with the ids null, 2 and 1 are
				// shown as vehicles 0, 1 and 2.
				int vehicle = state.vehicleId != null ? state.vehicleId : 0;
				vehicles.computeIfAbsent(vehicle, k -> new TreeMap<>()).computeIfAbsent(state.axle, k -> new ArrayList<>()).add(state);
			}
			for (Map.Entry<Integer, Map<Integer, List<TireStateForProcessing>>> vehicle : vehicles.entrySet()) {
				// With a single vehicle no header is drawn.
				if (vehicles.size() > 1) {
					TextView header = new TextView(this);
					header.setText(MessageFormatWithQuoteEscaping.format(getString(R.string.tire_info_vehicle), vehicle.getKey()));
					header.setPadding(0, 16, 0, 8);
					axles.addView(header);
				}
				addAxleViews(axles, vehicle.getValue());
			}
		}
		showEvents();
	}

	private void addAxleViews(LinearLayout container, Map<Integer, List<TireStateForProcessing>> axles) {
		// The widest axle of this vehicle, in pairs. Each of its AxleViews gets this value
		// together with the axle's own pair count.
		int maxPairsOnVehicle = 0;
		for (List<TireStateForProcessing> states : axles.values()) {
			maxPairsOnVehicle = Math.max(maxPairsOnVehicle, getPairCount(states));
		}
		for (Map.Entry<Integer, List<TireStateForProcessing>> axle : axles.entrySet()) {
			AxleView axleView = (AxleView) getLayoutInflater().inflate(R.layout.layout_axle_view, container, false);
			axleView.setAxle(axle.getKey());
			axleView.setMaxTirePairCountOnVehicle(maxPairsOnVehicle);
			axleView.setMaxTirePairCountOnAxle(getPairCount(axle.getValue()));
			for (TireStateForProcessing state : axle.getValue()) {
				// One call per tire. The value is the temperature or the pressure, as
				// showTemperature says, and the state level is passed along with it.
				axleView.setTireValue(state.tire, showTemperature ? state.temperatureInCelsius : state.getPressureInBar(), state.stateLevel);
			}
			axleView.setTireClickListener(this);
			container.addView(axleView);
		}
	}

	/**
	 * The tire index is signed (left negative, right positive) and counts from the inside, so the
	 * largest magnitude is the number of pairs.
	 */
	private static int getPairCount(List<TireStateForProcessing> states) {
		int pairs = 0;
		for (TireStateForProcessing state : states) {
			// E.g. the tires -2, -1, 1 and 2 give 2 pairs; an empty list gives 0.
			pairs = Math.max(pairs, Math.abs(state.tire));
		}
		return pairs;
	}

	private String getStateText() {
		StringBuilder sb = new StringBuilder();
		// An error outranks the no-data text, and an empty tireStates list counts as no data.
		if (loadingError != null) {
			sb.append(getErrorText(loadingError));
		} else if (tireInfo == null || tireInfo.tireStates.isEmpty()) {
			sb.append(getString(R.string.tire_info_no_data));
		}
		// The Bluetooth state and the last refresh time follow, each on its own line through
		// appendLine.
		if (retrievingState != null) {
			if (retrievingState.getBluetoothState() != null) {
				appendLine(sb, MessageFormatWithQuoteEscaping.format(getString(R.string.tire_info_bluetooth_state), retrievingState.getBluetoothState().name()));
			}
			if (retrievingState.getLastRefreshTime() != null) {
				appendLine(sb, MessageFormatWithQuoteEscaping.format(getString(R.string.tire_info_last_refresh),
						DateUtilities.toTimeOrDateString(retrievingState.getLastRefreshTime())));
			}
		}
		return sb.toString();
	}

	private static void appendLine(StringBuilder sb, String line) {
		// A newline goes only between lines, so a text without an error part starts directly with
		// the Bluetooth line.
		if (sb.length() > 0) {
			sb.append("\n");
		}
		sb.append(line);
	}

	private String getErrorText(TireInfoLoadingError error) {
		switch (error) {
			case NO_FMS_DATA_RECEIVED_SINCE_START:
				return getString(R.string.tire_info_error_no_fms_data);
			case NO_BLUETOOTH_CONNECTION_ESTABLISHED:
				return getString(R.string.tire_info_error_no_bluetooth_connection);
			case NO_BLUETOOTH_TIRE_DATA_RECEIVED_SINCE_START:
				return getString(R.string.tire_info_error_no_bluetooth_data);
			// Any other error value falls back to the server error text.
			default:
				return getString(R.string.tire_info_error_server);
		}
	}

	private void showEvents() {
		TextView events = findViewById(R.id.tire_info_events);
		StringBuilder sb = new StringBuilder();
		if (tireInfo != null) {
			for (TireEventForProcessing event : tireInfo.tireEvents) {
				// Events without a description are skipped. When a level is present, its name and
				// ": " come before the text.
				if (event.stateDescription != null) {
					appendLine(sb, (event.stateLevel != null ? event.stateLevel.name() + ": " : "") + event.stateDescription);
				}
			}
		}
		events.setText(sb.toString());
		// The event view is hidden when no event has text.
		events.setVisibility(sb.length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onTireClick(int tireIndex, int axle) {
		// A tap before the first answer does nothing.
		if (tireInfo == null) {
			return;
		}
		TextView details = findViewById(R.id.tire_info_details);
		for (TireStateForProcessing state : tireInfo.tireStates) {
			if (Objects.equals(state.axle, axle) && Objects.equals(state.tire, tireIndex)) {
				// Converts the target pressure from kPa to bar with one decimal. E.g. 850 kPa
				// gives 850/10 = 85.0, rounded to 85, and 85/10 = 8.5.
				Double target = state.targetPressureInKiloPascal != null ? Math.round(state.targetPressureInKiloPascal / 10.0) / 10.0 : null;
				details.setText(MessageFormatWithQuoteEscaping.format(getString(R.string.tire_info_tire_details), axle, tireIndex, toText(state.getPressureInBar()),
						toText(target), toText(state.temperatureInCelsius), state.stateDescription != null ? state.stateDescription : ""));
				// Only the first state that matches axle and tire is shown. With no match, the
				// previous details stay.
				details.setVisibility(View.VISIBLE);
				return;
			}
		}
	}

	private static String toText(Double value) {
		// Missing values show as a dash.
		return value != null ? String.valueOf(value) : "-";
	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.tire_info_activity_title);
	}

	@Override
	public List<DataType> getDataTypes() {
		return dataTypes;
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return getBundleVisitor;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return null;
	}

	private final IGetBundleVisitor getBundleVisitor = new AbstractGetBundleVistor() {

		@Override
		public void visit(TireInfoGetBundle bundle) {
			// Tire data and error are replaced together, so a new answer without an error clears
			// an old one.
			tireInfo = bundle.getTireInfo();
			loadingError = bundle.getError();
			// Views may only be touched on the UI thread, so the redraw is posted there.
			runOnUiThread(TireInfoActivity.this::showTireInfo);
		}

		@Override
		public void visit(TireInfoRetrieverStateGetBundle bundle) {
			try {
				retrievingState = bundle.getState();
				// The reader state only changes the state text; axles and events are not rebuilt.
				runOnUiThread(() -> ((TextView) findViewById(R.id.tire_info_state)).setText(getStateText()));
			} catch (Exception e) {
				LogEx.e(e);
			}
		}
	};
}
