/*
 * Shows a list of TemperatureLiveData entries as cards with key, value, icon and an optional state
 * marker, and reports card taps to a listener given at construction. setTemperatureLiveData
 * replaces the whole list and redraws every row. Each view holder keeps the entry and listener
 * from its last binding, so a tap reports the entry that card currently shows.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer.temperature.livedata;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.TemperatureLiveDataItemBinding;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.livedata.TemperatureLiveData;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.livedata.TemperatureLiveDataState;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;

import java.util.ArrayList;

/**
 * The adapter used to display temperature information of an vehicle
 * in a recycler view.
 * 
 */
public class TemperatureLiveDataAdapter extends RecyclerView.Adapter<TemperatureLiveDataAdapter.TemperatureLiveDataViewHolder> {

	private IOnClickListener onClickListener;
	/**
	 * Null until the first call to setTemperatureLiveData; getItemCount reports 0 in that state.
	 */
	private ArrayList<TemperatureLiveData> temperatureLiveData;

	public interface IOnClickListener {
		void onItemClick(TemperatureLiveData temperatureLiveData);
	}

	public static class TemperatureLiveDataViewHolder extends RecyclerView.ViewHolder {
		private final TemperatureLiveDataItemBinding binding;
		/**
		 * Set in onBindViewHolder and read only when the card is clicked, so a recycled holder
		 * reports its current entry rather than an old one.
		 */
		TemperatureLiveData tag;
		IOnClickListener onClickListener;

		public TemperatureLiveDataViewHolder(TemperatureLiveDataItemBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
			
			// The click handler is attached once per holder, when the holder is created; rebinding
			// only changes the tag and listener it reads.
			binding.cvTemperatureLiveData.setOnClickListener(v -> onCardClick() );
		}

		public void onCardClick(){
			onClickListener.onItemClick(tag);
		}
	}

	public TemperatureLiveDataAdapter(IOnClickListener OnClickListener) {
		this.onClickListener = OnClickListener;
	}

	@Override
	public int getItemCount() {
		if(this.temperatureLiveData != null)
			return temperatureLiveData.size();
		else
			return 0;
	}

	@Override
	public void onBindViewHolder(@NonNull TemperatureLiveDataViewHolder holder, int position) {
		TemperatureLiveData temperatureLiveData = this.temperatureLiveData.get(position);
		holder.onClickListener = onClickListener;
		holder.tag = temperatureLiveData;

		holder.binding.tvKey.setText(temperatureLiveData.key);
		holder.binding.tvValue.setText(temperatureLiveData.value);
		holder.binding.ivIcon.setImageResource(temperatureLiveData.icon);
		
		// No marker is shown when either the state wrapper or its inner state is missing.
		if(temperatureLiveData.state == null || temperatureLiveData.state.state == null ) {
			holder.binding.ivWarning.setVisibility(View.GONE);

		}else{
			holder.binding.ivWarning.setVisibility(View.VISIBLE);
			// Critical and Warning use coloured drawables with the tint cleared, so a green tint
			// left from an earlier binding of a recycled holder cannot recolour them. Every other
			// state shows the ok icon tinted green.
			if (temperatureLiveData.state.state == TemperatureLiveDataState.Critical) {
				holder.binding.ivWarning.setImageResource(R.drawable.ic_attention_red);
				ImageViewCompat.setImageTintList(holder.binding.ivWarning, null);
			} else if (temperatureLiveData.state.state == TemperatureLiveDataState.Warning) {
				holder.binding.ivWarning.setImageResource(R.drawable.ic_attention_orange);
				ImageViewCompat.setImageTintList(holder.binding.ivWarning, null);
			} else {
				holder.binding.ivWarning.setImageResource(R.drawable.ic_ok_menu);
				// The green is resolved from the darkGreen theme attribute of the view's context,
				// so it follows the active theme.
				int darkGreenColorId = DarkModeHelper.getColorRessourceIdFromAttribute(holder.binding.ivWarning.getContext(), R.attr.darkGreen);
				@ColorInt int color = holder.binding.ivWarning.getContext().getResources().getColor(darkGreenColorId);
				ImageViewCompat.setImageTintList(holder.binding.ivWarning, ColorStateList.valueOf(color));
			}
		}
	}

	@Override
	public @NonNull TemperatureLiveDataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// attachToParent is false because RecyclerView adds the item view itself.
		TemperatureLiveDataItemBinding binding = TemperatureLiveDataItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
		TemperatureLiveDataViewHolder viewHolder = new TemperatureLiveDataViewHolder(binding);
		return viewHolder;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, then rebinds every row.
	 */
	public void setTemperatureLiveData(ArrayList<TemperatureLiveData> temperatureLiveData) {
		this.temperatureLiveData = temperatureLiveData;
		notifyDataSetChanged();
	}
}
