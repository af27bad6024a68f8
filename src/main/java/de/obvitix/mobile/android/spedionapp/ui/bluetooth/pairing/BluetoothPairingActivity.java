package de.obvitix.mobile.android.spedionapp.ui.bluetooth.pairing;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.ActivityBluetoothPairingBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.List;

/**
 * Makes this device discoverable over Bluetooth for a while so another device (e.g. a headset or
 * a printer) can pair with it. The driver confirms the system dialog; the screen then counts down
 * the visible time and reports when a device paired, when the pairing failed or when Bluetooth was
 * switched off. Failure offers a retry. Opened from the device control screen.
 * <p>
 * State lives in {@link BluetoothPairingViewModel}, so it survives rotation; the system events
 * come from receivers registered while the screen exists.
 */
public class BluetoothPairingActivity extends AbstractDataServiceClient {

	public static final int REQUEST_DISCOVERABLE = 4711;

	private ActivityBluetoothPairingBinding binding;
	private BluetoothPairingViewModel viewModel;
	private boolean receiverRegistered = false;

	/**
	 * Bond changes of remote devices and Bluetooth switched off.
	 */
	private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (intent == null || intent.getAction() == null) {
				return;
			}
			switch (intent.getAction()) {
				case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
					onBondStateChanged(intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR),
							intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR));
					break;
				case BluetoothAdapter.ACTION_STATE_CHANGED:
					if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_OFF
							&& viewModel.isCountdownActive()) {
						viewModel.onBluetoothDisabled();
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		binding = ActivityBluetoothPairingBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		super.onCreate(savedInstanceState);

		viewModel = new ViewModelProvider(this).get(BluetoothPairingViewModel.class);
		observeViewModel();

		binding.cancelButton.setOnClickListener(v -> viewModel.cancelPairing());
		binding.retryButton.setOnClickListener(v -> {
			viewModel.resetPairingFlow();
			requestDiscoverable();
		});

		registerBluetoothReceiver();

		// A recreated screen (rotation) keeps the running flow of its view model.
		if (savedInstanceState == null) {
			viewModel.prepareForNewPairingFlow();
			requestDiscoverable();
		}
	}

	private void observeViewModel() {
		viewModel.getStatusTextResId().observe(this, resId -> {
			if (resId != null && resId != 0) {
				binding.pairingStatusTextview.setText(resId);
			}
		});
		viewModel.getInfoText().observe(this, infoText -> {
			if (infoText == null) {
				binding.pairingInfoTextview.setText("");
				binding.pairingInfoTextview.setVisibility(View.GONE);
			} else {
				final String text = infoText.getArg() != null ? getString(infoText.getResId(), infoText.getArg()) : getString(infoText.getResId());
				binding.pairingInfoTextview.setText(text);
				binding.pairingInfoTextview.setVisibility(View.VISIBLE);
			}
		});
		viewModel.getCountdownSeconds().observe(this, seconds -> updateCountdownText());
		viewModel.isCountdownFinished().observe(this, finished -> updateCountdownText());
		viewModel.getProgressBarVisibility().observe(this, visibility -> {
			if (visibility != null) {
				binding.pairingProgressBar.setVisibility(visibility);
			}
		});
		viewModel.getTotalDurationSeconds().observe(this, total -> {
			if (total != null && total > 0) {
				binding.pairingProgressBar.setMax(total);
			}
		});
		viewModel.getProgress().observe(this, progress -> {
			if (progress != null) {
				binding.pairingProgressBar.setProgress(progress);
			}
		});
		viewModel.getRetryButtonVisibility().observe(this, visibility -> {
			if (visibility != null) {
				binding.retryButton.setVisibility(visibility);
			}
		});
		viewModel.getCancelButtonTextResId().observe(this, resId -> {
			if (resId != null && resId != 0) {
				binding.cancelButton.setText(resId);
			}
		});
		viewModel.getPairingFinishedEvent().observe(this, finished -> {
			if (Boolean.TRUE.equals(finished)) {
				finish();
			}
		});
	}

	/**
	 * "Visible for another n seconds" while counting, the finished text at the end, else nothing.
	 */
	private void updateCountdownText() {
		final Boolean finished = viewModel.isCountdownFinished().getValue();
		final Integer seconds = viewModel.getCountdownSeconds().getValue();
		if (Boolean.TRUE.equals(finished)) {
			binding.countdownTextview.setText(R.string.count_down_is_finished_text_default);
			binding.countdownTextview.setVisibility(View.VISIBLE);
		} else if (seconds != null) {
			binding.countdownTextview.setText(getString(R.string.bluetooth_pairing_countdown, seconds));
			binding.countdownTextview.setVisibility(View.VISIBLE);
		} else {
			binding.countdownTextview.setText("");
			binding.countdownTextview.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks the system to make the device discoverable. Without Bluetooth (none or switched off)
	 * the screen shows the switched-off failure.
	 */
	@SuppressLint("MissingPermission")
	private void requestDiscoverable() {
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			viewModel.onBluetoothDisabled();
			return;
		}
		final Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, BluetoothPairingViewModel.REQUESTED_DISCOVERABLE_DURATION_SECONDS);
		try {
			startActivityForResult(intent, REQUEST_DISCOVERABLE);
		} catch (final Exception e) {
			LogEx.e("BluetoothPairingActivity: discoverable request failed", e);
			viewModel.onPairingFailed();
		}
	}

	/**
	 * The system dialog returns the granted duration in seconds, or RESULT_CANCELED if the driver
	 * refused.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_DISCOVERABLE) {
			return;
		}
		if (resultCode == RESULT_CANCELED) {
			LogEx.v("BluetoothPairingActivity: discoverable refused");
			viewModel.onPairingFailed();
		} else {
			viewModel.onDiscoverableAccepted(resultCode > 0 ? resultCode : BluetoothPairingViewModel.REQUESTED_DISCOVERABLE_DURATION_SECONDS);
		}
	}

	/**
	 * Bonded counts as success while the device is visible; falling back from bonding to none as
	 * failure.
	 */
	private void onBondStateChanged(final int bondState, final int previousBondState) {
		if (!viewModel.isCountdownActive()) {
			return;
		}
		if (bondState == BluetoothDevice.BOND_BONDED) {
			viewModel.onPairingSucceeded(getString(R.string.finish));
		} else if (bondState == BluetoothDevice.BOND_NONE && previousBondState == BluetoothDevice.BOND_BONDING) {
			viewModel.onPairingFailed();
		}
	}

	private void registerBluetoothReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(bluetoothReceiver, filter);
		receiverRegistered = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		viewModel.resumeCountdownIfNeeded();
	}

	@Override
	public void onDestroy() {
		if (receiverRegistered) {
			try {
				unregisterReceiver(bluetoothReceiver);
			} catch (final IllegalArgumentException e) {
				LogEx.w("BluetoothPairingActivity: receiver was not registered", e);
			}
			receiverRegistered = false;
		}
		super.onDestroy();
	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.device_controll_bluetooth_pairing_mode);
	}

	@Override
	public List<DataType> getDataTypes() {
		return DataType.getInfoOnly();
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
	public void onDataServiceConnected() {
	}
}
