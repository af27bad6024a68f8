/*
 * Binds gallery items to recycled RecyclerView rows and keeps multi-selection state on the items
 * themselves. Each GalleryListItem carries its own selected flag, and the adapter counts selected
 * items on demand instead of keeping a counter. A click goes to the item listener's
 * showGalleryItem and the context menu goes to the activity. A check box change first passes the
 * limit check, then updates the item and tells the selection listener.
 */
package de.obvitix.mobile.android.spedionapp.ui.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.gallery.imageloader.ImageFetcher;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.ArrayList;

/**
 * Rows of the gallery: thumbnail, name and date. A click opens the picture; a long press opens
 * the context menu (show, delete). In multi-selection mode a check box selects the picture, up to
 * the maximum number.
 */
public class GalleryListAdapter extends RecyclerView.Adapter<GalleryListAdapter.ViewHolder> {

	private final GalleryActivity activity;
	private final ArrayList<GalleryListItem> items;
	private final ImageFetcher imageFetcher;
	private final boolean isMultiSelectionMode;
	/**
	 * The limit read by getRemainingAllowedSelections. With 3, a fourth check is refused.
	 */
	private final int maxSelectionNumber;
	private final IGalleryItemLongClickListener itemListener;
	private final IGallerySelectionEventListener selectionListener;

	public GalleryListAdapter(GalleryActivity activity, ArrayList<GalleryListItem> items, ImageFetcher imageFetcher, boolean isMultiSelectionMode,
			int maxSelectionNumber, IGalleryItemLongClickListener itemListener, IGallerySelectionEventListener selectionListener) {
		this.activity = activity;
		this.items = items;
		this.imageFetcher = imageFetcher;
		this.isMultiSelectionMode = isMultiSelectionMode;
		this.maxSelectionNumber = maxSelectionNumber;
		this.itemListener = itemListener;
		this.selectionListener = selectionListener;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final ImageView picture;
		final TextView name;
		final TextView date;
		final CheckBox checkBox;

		ViewHolder(View view) {
			super(view);
			picture = view.findViewById(R.id.gallery_item_picture);
			name = view.findViewById(R.id.gallery_item_name);
			date = view.findViewById(R.id.gallery_item_date);
			checkBox = view.findViewById(R.id.gallery_item_checkbox);
		}
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_gallery_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		final GalleryListItem item = items.get(position);
		holder.name.setText(item.getName());
		holder.date.setText(item.getDate() != null ? DateUtilities.toString(item.getDate()) : null);
		// Loading the thumbnail is handed to ImageFetcher for this path and view.
		imageFetcher.loadImage(item.getUrl(), holder.picture);

		// Listeners are set on every bind, so a recycled row acts on its current item.
		holder.itemView.setOnClickListener(v -> itemListener.showGalleryItem(item));
		holder.itemView.setOnCreateContextMenuListener((menu, v, menuInfo) -> activity.onCreateContextMenu(menu, v, item));

		// Removes the old listener first. Otherwise setChecked below would fire the previous
		// item's listener and change that item's selection.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setVisibility(isMultiSelectionMode ? View.VISIBLE : View.GONE);
		holder.checkBox.setChecked(item.isSelected());
		holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
			// Checks before storing the flag, so the count does not include this item yet. With a
			// maximum of 3 and 3 already selected, the remaining count is 0, so the box is
			// unchecked again and the activity is told.
			if (isChecked && getRemainingAllowedSelections() <= 0) {
				buttonView.setChecked(false);
				activity.onMaximumSelectionReached();
				return;
			}
			item.setSelection(isChecked);
			selectionListener.onItemSelection(isChecked, item);
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * The item of the picture at this path; null when it is not listed.
	 */
	public GalleryListItem getListItem(String url) {
		// Linear scan. The first item whose path equals the argument wins.
		for (GalleryListItem item : items) {
			if (item.getUrl().equals(url)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Builds a new list on every call, in list order, with one pass over all items.
	 */
	public ArrayList<GalleryListItem> getSelectedItems() {
		ArrayList<GalleryListItem> selected = new ArrayList<GalleryListItem>();
		for (GalleryListItem item : items) {
			if (item.isSelected()) {
				selected.add(item);
			}
		}
		return selected;
	}

	public int getRemainingAllowedSelections() {
		// Maximum minus the current count, e.g. 5 - 2 = 3. The check box listener treats 0 or less
		// as full.
		return maxSelectionNumber - getSelectedItems().size();
	}
}
