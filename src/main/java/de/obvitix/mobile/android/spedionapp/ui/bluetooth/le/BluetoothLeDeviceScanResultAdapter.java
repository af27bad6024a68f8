/*
 * Renders scan results in a RecyclerView, one row per entry of a list passed in by reference. That
 * list is changed elsewhere, and the adapter learns of changes only through notifyDataSetChanged.
 * Each row shows MAC, name and RSSI. Its type and vehicle texts depend on whether the device's
 * lookup is pending, failed or finished.
 */
package de.obvitix.mobile.android.spedionapp.ui.bluetooth.le;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutBleScanListitemBinding;

import java.util.List;

public class BluetoothLeDeviceScanResultAdapter extends RecyclerView.Adapter<BluetoothLeDeviceScanResultAdapter.BluetoothLeDeviceScanResultViewHolder> {

    /**
     * The activity passes the view model's filtered list here, so item count and positions follow
     * that list after each refresh.
     */
    List<BluetoothLeDeviceScanResult> entries;

    public BluetoothLeDeviceScanResultAdapter(List<BluetoothLeDeviceScanResult> entries) {
        this.entries = entries;
    }

    @Override
    public int getItemCount() {
        return this.entries.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BluetoothLeDeviceScanResultViewHolder holder, int position) {
        // Rows are rebound on each full data-set refresh, so RSSI changes and lookup results
        // appear without per-item notifications.
        holder.setData(this.entries.get(position));
    }

    @NonNull
    @Override
    public BluetoothLeDeviceScanResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        LayoutBleScanListitemBinding holderBinding =
                LayoutBleScanListitemBinding.inflate(layoutInflater, parent, false);

        return new BluetoothLeDeviceScanResultViewHolder(holderBinding);
    }


    public static class BluetoothLeDeviceScanResultViewHolder extends RecyclerView.ViewHolder {

        private final LayoutBleScanListitemBinding binding;

        public BluetoothLeDeviceScanResultViewHolder(@NonNull LayoutBleScanListitemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setData(BluetoothLeDeviceScanResult result) {
            // These placeholders are replaced in each branch below.
            String vehicleName = "?";
            String deviceName = "?";

            Context context = binding.getRoot().getContext();

            binding.textViewMac.setText(result.getMac());
            binding.textViewName.setText(result.getDeviceName());
            binding.textViewRssi.setText(result.getRssi() + " dBm");

            // There are three states. Pending shows a blank vehicle line and the resolving text.
            // Failed shows "?" and the error text. Finished shows the vehicle or a not-assigned
            // text, and the type name or an unknown-device text.
            if(result.isResolvingFinished()) {
                if(!result.isResolvingFinishedWithError()) {
                    vehicleName = result.isAssignedToVehicle()
                            ?result.getVehicleNameAndNumberplate()
                            :binding.textViewVehicle
                            .getContext().getString(R.string.not_assigned);

                    deviceName = result.getDeviceTypeName() != null ?
                            result.getDeviceTypeName() :
                            context.getString(R.string.unknown_device);
                } else {
                    vehicleName = "?";
                    deviceName = context.getString(R.string.resolving_error);
                }
            } else {
                // Setting null leaves the vehicle field empty while the lookup runs.
                vehicleName = null;
                deviceName = context.getString(R.string.resolving);
            }

            binding.textViewDeviceType.setText(deviceName);
            binding.textViewVehicle.setText(vehicleName);
        }
    }
}
