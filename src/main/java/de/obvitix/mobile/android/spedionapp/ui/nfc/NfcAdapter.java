/*
 * Shows the scanned tag in a one-row RecyclerView by observing the tag id LiveData of
 * NfcViewModel. Each bind removes the holder's earlier observer and registers a new one tied to
 * the activity lifecycle, so rebinding does not stack observers; recycling removes it as well. On
 * each id change the observer writes the id and the current additional data, which it reads from
 * the view model at that moment rather than observing it.
 */
package de.obvitix.mobile.android.spedionapp.ui.nfc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import de.obvitix.mobile.android.spedionapp.databinding.LayoutNfcListItemBinding;

public class NfcAdapter extends RecyclerView.Adapter<NfcAdapter.NfcViewHolder> {

    private final NfcViewModel viewModel;
    private final LifecycleOwner lifecycleOwner;

    public NfcAdapter(NfcViewModel viewModel, LifecycleOwner lifecycleOwner){
        this.viewModel = viewModel;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public int getItemCount() {
        // Always one row, even with no tag; the row then shows empty texts.
        return 1;
    }

    @Override
    public NfcViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NfcViewHolder(LayoutNfcListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(NfcViewHolder holder, int position) {

        // Only switches the additional-data views to visible; nothing here hides them when the
        // flag is false.
        if (viewModel.showNFCAdditionalData()){
            holder.binding.textViewAdditionalData.setVisibility(View.VISIBLE);
            holder.binding.textViewAdditionalDataValue.setVisibility(View.VISIBLE);
        }

        if (holder.tagIdObserver != null) {
            viewModel.getNfcTagIdMutableLiveData().removeObserver(holder.tagIdObserver);
        }
        holder.tagIdObserver = tagId -> {
            if (tagId == null) {
                holder.binding.textViewValue.setText("");
            } else {
                holder.binding.textViewValue.setText(tagId);
            }
            if (viewModel.getNfcTagAdditionalData() != null){
                holder.binding.textViewAdditionalDataValue.setText(viewModel.getNfcTagAdditionalData());
            } else {
                holder.binding.textViewAdditionalDataValue.setText("");
            }
        };
        // LiveData delivers the current value once the owner is active, so an id restored from the
        // intent appears without a new scan.
        viewModel.getNfcTagIdMutableLiveData().observe(lifecycleOwner, holder.tagIdObserver);
    }

    @Override
    public void onViewRecycled(NfcViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.tagIdObserver != null) {
            viewModel.getNfcTagIdMutableLiveData().removeObserver(holder.tagIdObserver);
            holder.tagIdObserver = null;
        }
    }

    public static class NfcViewHolder extends RecyclerView.ViewHolder {
        LayoutNfcListItemBinding binding;
        Observer<String> tagIdObserver;
        public NfcViewHolder(LayoutNfcListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
