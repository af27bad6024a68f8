/*
 * Shows the eco overview as one flat RecyclerView list. If there are n trend tiles, positions 0 to
 * n-1 are those tiles and every later position is a criterion offset by n. getItemViewType,
 * getItemCount and onBindViewHolder all take this split from the current sizes of the two lists,
 * so the lists must only change together with a notify from the caller. On bind, each view holder
 * copies one data object into its custom item view.
 */
package de.obvitix.mobile.android.spedionapp.ui.eco;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.ui.eco.EcoArrowItem;
import de.obvitix.mobile.android.spedionapp.util.ui.eco.EcoOverviewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of the eco overview: first the trend tiles (EcoArrowData, in the order added), then the
 * criteria with their bars (EcoViewData, in the order added). A click on a criterion goes to the
 * listener; trend tiles are not clickable.
 */
public class EcoGradeOverviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Gets the criterion the driver tapped.
	 */
	public interface IEcoOverviewItemClickListener {
		void onItemClicked(EcoViewData item);
	}

	/**
	 * The type is chosen per position by getItemViewType and read back in onCreateViewHolder to
	 * pick the layout. The two values only need to differ.
	 */
	private static final int VIEW_TYPE_ARROW = 0;
	private static final int VIEW_TYPE_OVERVIEW = 1;

	/**
	 * The passed lists are stored, not copied. The caller's lists, the getters and the add methods
	 * all share the same objects, so any of them changes what the adapter shows.
	 */
	private final ArrayList<EcoViewData> ecoViewDataItems;
	private final ArrayList<EcoArrowData> ecoArrowDataItems;
	private final IEcoOverviewItemClickListener listener;

	public EcoGradeOverviewAdapter(final ArrayList<EcoViewData> ecoViewDataItems, final ArrayList<EcoArrowData> ecoArrowDataItems,
			final IEcoOverviewItemClickListener listener) {
		// A null argument becomes an empty list, so counting and binding never meet null.
		this.ecoViewDataItems = ecoViewDataItems != null ? ecoViewDataItems : new ArrayList<>();
		this.ecoArrowDataItems = ecoArrowDataItems != null ? ecoArrowDataItems : new ArrayList<>();
		this.listener = listener;
	}

	/**
	 * Appends without notifying the RecyclerView, so the caller must notify it.
	 */
	public void add(final EcoViewData data) {
		ecoViewDataItems.add(data);
	}

	public void add(final EcoArrowData data) {
		ecoArrowDataItems.add(data);
	}

	/**
	 * Removes all items; the caller notifies the view.
	 */
	public void clear() {
		ecoViewDataItems.clear();
		ecoArrowDataItems.clear();
	}

	public List<EcoViewData> getEcoViewDataItems() {
		return ecoViewDataItems;
	}

	public List<EcoArrowData> getEcoArrowDataItems() {
		return ecoArrowDataItems;
	}

	@Override
	public int getItemViewType(final int position) {
		// Example: with 2 trend tiles and 5 criteria, positions 0 and 1 are tiles and positions 2
		// to 6 are criteria.
		return position < ecoArrowDataItems.size() ? VIEW_TYPE_ARROW : VIEW_TYPE_OVERVIEW;
	}

	@Override
	public int getItemCount() {
		return ecoArrowDataItems.size() + ecoViewDataItems.size();
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (viewType == VIEW_TYPE_ARROW) {
			return new ArrowViewHolder((EcoArrowItem) inflater.inflate(R.layout.layout_eco_arrow_item, parent, false));
		}
		return new OverviewViewHolder((EcoOverviewItem) inflater.inflate(R.layout.layout_eco_overview_item, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
		// The holder type decides the list. Example: with 2 trend tiles, position 4 binds
		// criterion 4 - 2 = 2.
		if (holder instanceof ArrowViewHolder) {
			((ArrowViewHolder) holder).bind(ecoArrowDataItems.get(position));
		} else {
			((OverviewViewHolder) holder).bind(ecoViewDataItems.get(position - ecoArrowDataItems.size()));
		}
	}

	private static class ArrowViewHolder extends RecyclerView.ViewHolder {
		private final EcoArrowItem item;

		ArrowViewHolder(final EcoArrowItem item) {
			super(item);
			this.item = item;
		}

		void bind(final EcoArrowData data) {
			item.setTitle(data.title);
			item.setValue(data.value);
			item.setTendence(data.tendence);
		}
	}

	/**
	 * Not static because the click handler reads the adapter's listener field.
	 */
	private class OverviewViewHolder extends RecyclerView.ViewHolder {
		private final EcoOverviewItem item;

		OverviewViewHolder(final EcoOverviewItem item) {
			super(item);
			this.item = item;
		}

		void bind(final EcoViewData data) {
			// A resource id of 0 stands for no icon, so setIcon is skipped.
			if (data.iconRes != 0) {
				item.setIcon(data.iconRes);
			}
			item.setName(data.title != null ? data.title : "");
			item.setValue(data.gradeString, data.highlighted);
			// Without bar data, setBar is not called.
			if (data.barViewData != null) {
				item.setBar(data.barViewData);
			}
			// The click listener is set anew on each bind, so a recycled row reports its current
			// data. A null listener makes the tap do nothing.
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (listener != null) {
						listener.onItemClicked(data);
					}
				}
			});
		}
	}
}
