/*
 * Shows POI entries as list rows and narrows the list by typed text. getView fills each row from
 * its entry and hides any view whose value is missing. Rows are reused: each row's view binding is
 * kept in a ViewHolder stored as the row's tag, so the layout is inflated only for a new row. For
 * filtering, prepareFilter lowercases the typed text and passesFilter leaves the match to the
 * entry itself; both override hooks of FilterableAdapter.
 */
package de.obvitix.mobile.android.spedionapp.ui.poi;

import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutPoiResultListItemBinding;
import de.obvitix.mobile.android.spedionapp.model.poi.PoiEntry;
import de.obvitix.mobile.android.spedionapp.util.adapter.FilterableAdapter;

import java.text.DecimalFormat;
import java.util.List;

public class PoiAdapter extends FilterableAdapter<PoiEntry, String> {

	private final ContextWrapper context;

	/**
	 * Distances get exactly one decimal and a leading zero, e.g. 3.27 becomes "3.3" and 0.4 stays
	 * "0.4".
	 */
	private final DecimalFormat format = new DecimalFormat("0.0");


	public PoiAdapter(ContextWrapper context, List<PoiEntry> items) {
		super(context, R.layout.layout_poi_result_list_item, items);
		this.context = context;

		// With notify-on-change off, changes to the item list do not refresh the list by
		// themselves. The owner must call notifyDataSetChanged after changing the list.
		setNotifyOnChange(false);
	}

	public static class ViewHolder {
		LayoutPoiResultListItemBinding binding;

		public ViewHolder(LayoutPoiResultListItemBinding binding) {
			this.binding = binding;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;

		// A null convertView means there is no row to reuse, so the binding is inflated and stored
		// as the tag. A reused row already carries its holder.
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			LayoutPoiResultListItemBinding binding = LayoutPoiResultListItemBinding.inflate(inflater, parent, false);
			row = binding.getRoot();

			holder = new ViewHolder(binding);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		PoiEntry poiEntry = getItem(position);
		if (poiEntry != null) {
			// A null or empty name hides the name view, so no blank line is left in the row.
			if (poiEntry.name != null && !poiEntry.name.equals("")) {
				holder.binding.listPoiEntryName.setVisibility(View.VISIBLE);
				holder.binding.listPoiEntryName.setText(poiEntry.name);
			} else {
				holder.binding.listPoiEntryName.setVisibility(View.GONE);
			}


			String addressString = poiEntry.buildAddressString();
			if (!addressString.isEmpty()) {
				holder.binding.listPoiEntryAddress.setVisibility(View.VISIBLE);
				holder.binding.listPoiEntryAddress.setText(addressString);
			} else {
				holder.binding.listPoiEntryAddress.setVisibility(View.GONE);
			}

			// The text is cleared rather than left alone, so a reused row does not keep the
			// previous entry's distance.
			if (poiEntry.distanceInKm != null) {
				String distanceString = format.format(poiEntry.distanceInKm) + " km";
				holder.binding.listPoiEntryDistance.setText(distanceString);
			} else {
				holder.binding.listPoiEntryDistance.setText("");
			}

			// getIcon is called twice, once for the test and once to set the bitmap.
			if (poiEntry.getIcon(context) != null) {
				holder.binding.ivPoiResultEntryIcon.setImageBitmap(poiEntry.getIcon(context));
				holder.binding.ivPoiResultEntryIcon.setVisibility(View.VISIBLE);
			} else {
				holder.binding.ivPoiResultEntryIcon.setVisibility(View.GONE);
			}
		}

		return row;
	}

	@Override
	protected boolean passesFilter(PoiEntry poiEntry, String filter) {
		return poiEntry.passesFilter(filter);
	}

	@Override
	protected String prepareFilter(CharSequence filterString) {
		// Lowercases the typed text once per filter run, e.g. "Shell" becomes "shell".
		// passesFilter then gets this form for every entry.
		return filterString.toString().toLowerCase();
	}

}
