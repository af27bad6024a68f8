/*
 * Shows a live status list for the FMS interface: two StateViews color-code the vehicle link and
 * the age of the latest FMS data, followed by info sections that two AppInfoAdapter instances
 * build from an FmsSummary. All sections share one MergeAdapter that backs the list.
 * updateFmsInfos sends an FmsGetBundle through the inherited get, and getBundleVistor.visit, which
 * getGetBundleVisitor returns, recolors the views, updates both adapters and notifies the merge
 * adapter. Requests start when the data service connects and then repeat every 3000 ms through
 * refreshRunnable, which reposts itself while isStopped is false.
 */
package de.obvitix.mobile.android.spedionapp.ui.tools;

import android.os.Bundle;
import android.os.Handler;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.FmsGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states.BluetoothState;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionState;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsManagerInternalState;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsSummary;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.appinfo.AppInfoAdapter;
import de.obvitix.mobile.android.spedionapp.ui.util.ListAdapterHelper;
import de.obvitix.mobile.android.spedionapp.util.adapter.MergeAdapter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.SectionHeader;
import de.obvitix.mobile.android.spedionapp.util.ui.StateView;
import de.obvitix.mobile.android.spedionapp.util.ui.marker.MarkerColor;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.ArrayList;
import java.util.List;

public class FmsOverviewActivity extends AbstractDataServiceClient {


	/**
	 * Data types reported by getDataTypes; INFO is the only entry.
	 */
	private static final List<DataType> dataTypes = new ArrayList<DataType>() {{
		add(DataType.INFO);
	}};

	/**
	 * Shows the link state: labeled "WIFI Connection" when the summary carries a Wi-Fi state,
	 * otherwise the Bluetooth state.
	 */
	private StateView bluetoothConnectionStateView;

	/**
	 * Colored by how long ago FMS data from the adapter was last parsed.
	 */
	private StateView fmsInterfaceStateView;
	
	private MergeAdapter mergeAdapter = null;

	private AppInfoAdapter fmsInfoApapter = null;
	private AppInfoAdapter d8InfoApapter = null;

	private final Handler handler = new Handler();
	/**
	 * Starts true, so refreshRunnable does nothing until onResume clears it; onStop sets it again,
	 * and the next queued run then neither fetches nor reposts, which ends the loop.
	 */
	private boolean isStopped = true;
	
	public static final int refreshRateInMilliSeconds = 3000;// in ms
	

	/**
	 * Each run fetches once and queues itself again after refreshRateInMilliSeconds.
	 */
	private final Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			if (!isStopped) {
				updateFmsInfos();
				handler.postDelayed(refreshRunnable, refreshRateInMilliSeconds);
			}
		}
	};
	
	@Override
    protected String getActionBarTitle() {
		return getString(R.string.lbl_fms_title);
	}

	@Override
	public List<DataType> getDataTypes() {
		return dataTypes;
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return getBundleVistor;
	}
	
	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return null;
	}

	/**
	 * Needs mergeAdapter to exist already, since it appends the header and both state views to it;
	 * both views start red until the first reply recolors them.
	 */
	public void initFmsStateView() {
		SectionHeader sectionHeader =  (SectionHeader)getLayoutInflater().inflate(R.layout.layout_list_section_header, null);
		sectionHeader.setText(getString(R.string.lbl_info_fms_state));
		
		bluetoothConnectionStateView = (StateView)getLayoutInflater().inflate(R.layout.layout_fms_activity_state_item,null);
		fmsInterfaceStateView = (StateView)getLayoutInflater().inflate(R.layout.layout_fms_activity_state_item,null);

		bluetoothConnectionStateView.setColor(MarkerColor.RED);
		bluetoothConnectionStateView.setText(getString(R.string.workshop_test_bluetooth_connection_title));
		fmsInterfaceStateView.setColor(MarkerColor.RED);
		fmsInterfaceStateView.setText(getString(R.string.lbl_fms_state_fms_interface));

		mergeAdapter.addView(sectionHeader);
		mergeAdapter.addView(bluetoothConnectionStateView);
		mergeAdapter.addView(fmsInterfaceStateView);
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	setContentView(R.layout.layout_fms_activity);
		super.onCreate(savedInstanceState);
		
		// Created before the state views and info adapters are added, which happens in the order
		// state section, FMS info, then D8 info.
		mergeAdapter = new MergeAdapter();

		initFmsStateView();
		fmsInfoApapter = new AppInfoAdapter();
		// Both adapters start from new FmsSummary objects; visit later updates them with received
		// data.
		fmsInfoApapter.init(this,mergeAdapter,new FmsSummary());
		d8InfoApapter = new AppInfoAdapter();
		d8InfoApapter.init(this,mergeAdapter,new FmsSummary().getD8Info());
		
		// This first post does nothing while isStopped is still true; onResume removes it and
		// posts again with the flag cleared.
		handler.postDelayed(refreshRunnable, refreshRateInMilliSeconds);
		
		ListAdapterHelper.setListAdapter(this,mergeAdapter);
		ListAdapterHelper.getListView(this).setDivider(null);
	}

	@Override
	public void onDataServiceConnected() {
		updateFmsInfos();
	}
	
	@Override
	protected void onResume() {
		isStopped = false;
		// Removing pending callbacks first keeps a single refresh chain when onResume follows a
		// stop whose last run is still queued.
		handler.removeCallbacks(refreshRunnable);
		handler.postDelayed(refreshRunnable, refreshRateInMilliSeconds);
		super.onResume();
	}

	@Override
	protected void onStop() {
		isStopped = true;
		super.onStop();
	}


	private void updateFmsInfos() {
		super.get(new FmsGetBundle().buildBundle());
	}

	private final IGetBundleVisitor getBundleVistor = new AbstractGetBundleVistor() {
		
		@Override
		public void visit(FmsGetBundle bundle) {
			try
			{
				FmsSummary fmsSummary = bundle.getSummary();
				if (fmsSummary != null) {
					// The label is reset on every reply so a link that switches from Wi-Fi back to
					// Bluetooth shows the Bluetooth title again.
					bluetoothConnectionStateView.setText(getString(R.string.workshop_test_bluetooth_connection_title));
					// A non-null Wi-Fi state takes precedence: main Wi-Fi is green, fallback Wi-Fi
					// orange, any other Wi-Fi state red; without one, Bluetooth CONNECTED is
					// green, CONNECTING orange, anything else red.
					if (fmsSummary.state.wifiConnectionState != null) {
						bluetoothConnectionStateView.setText("WIFI Connection");
						if (fmsSummary.state.wifiConnectionState == WifiConnectionState.ConnectedToMainWifi) {
							bluetoothConnectionStateView.setColor(MarkerColor.GREEN);
						} else if(fmsSummary.state.wifiConnectionState == WifiConnectionState.ConnectedToFallBackWifi) {
							bluetoothConnectionStateView.setColor(MarkerColor.ORANGE);
						} else {
							bluetoothConnectionStateView.setColor(MarkerColor.RED);
						}
					} else if (fmsSummary.state.bluetoothState == BluetoothState.CONNECTED) {
						bluetoothConnectionStateView.setColor(MarkerColor.GREEN);
					} else if(fmsSummary.state.bluetoothState == BluetoothState.CONNECTING) {
						bluetoothConnectionStateView.setColor(MarkerColor.ORANGE);
					} else {
						bluetoothConnectionStateView.setColor(MarkerColor.RED);
					}
					if (fmsSummary.fmsdata != null) {
						long timesincelastmessage;
						// Without a parse time the age is Integer.MAX_VALUE, which always falls
						// into the red band.
						if (fmsSummary.fmsdata.Time_Parsing_Real_Fms_From_Adapter != null) {
							timesincelastmessage = DateUtilities.getDurationFromNowAsLong(fmsSummary.fmsdata.Time_Parsing_Real_Fms_From_Adapter);
						} else {
							timesincelastmessage = Integer.MAX_VALUE;
						}
						// Age bands apply only with a connected Bluetooth link or a WIFI_BASED
						// manager state: below 9000 green, below 18000 orange, else red; an age of
						// 12000 therefore gives orange.
						if ((fmsSummary.state.bluetoothState == BluetoothState.CONNECTED) || (fmsSummary.state.fmsManagerState == FmsManagerInternalState.WIFI_BASED)) {
							if (timesincelastmessage < 9000) {
								fmsInterfaceStateView.setColor(MarkerColor.GREEN);
							} else if (timesincelastmessage < 18000) {
								fmsInterfaceStateView.setColor(MarkerColor.ORANGE);
							} else {
								fmsInterfaceStateView.setColor(MarkerColor.RED);
							}
						} else {
							fmsInterfaceStateView.setColor(MarkerColor.RED);
						}

						// The adapters are refreshed only when fmsdata is present; a summary
						// without it updates just the link color.
						fmsInfoApapter.update(FmsOverviewActivity.this, mergeAdapter, fmsSummary);
						d8InfoApapter.update(FmsOverviewActivity.this, mergeAdapter, fmsSummary.getD8Info());

					}
				}
				// Notified even when the summary is null; any exception is logged and the next
				// scheduled run fetches again.
				mergeAdapter.notifyDataSetChanged();
			}
			catch (Exception e)
			{
				LogEx.e("Exception:",e);
			}
		}
	};
}
