/*
 * Binds OrderInfo entries to two row layouts, one for orders and one for group headers, and reuses
 * recycled rows through a ViewHolder stored in each view's tag. Alongside the base list it keeps a
 * map from OrderInfo.ID to entry, kept in step by its add, remove and clear overrides.
 * getOrderInfo and isOrderInList read that map. One alpha value is applied to every row container
 * as it is bound.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.place;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutPlaceActivityOrderListGroupItemBinding;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutPlaceActivityOrderListItemBinding;
import de.obvitix.mobile.android.spedionapp.ui.tour.PlaceActivity;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.HashMap;
import java.util.List;

public class PlaceOrderListArrayAdapter extends ArrayAdapter<OrderInfo> {

	private static final int TYPE_ITEM = 0;

	private static final int TYPE_GROUP = 1;

	/**
	 * Entries sharing an ID, such as groups with -100, share one slot, and the latest add wins.
	 * remove drops the key no matter which entry put it there.
	 */
	private HashMap<Integer, OrderInfo> orders = new HashMap<Integer, OrderInfo>();
	private LayoutInflater inflater;
	private final PlaceActivity context;
	/**
	 * setAlpha only stores the value; rows pick it up the next time getView binds them.
	 */
	private float alpha = 1.0f;

	/**
	 * ViewHolder for items (orders) and groups
	 */
	static class ViewHolder {

		/**
		 * Only the item constructor fills the icon fields. A holder built from a group layout
		 * leaves them null, and getView relies on that to detect a holder of the wrong type.
		 */
		ImageView iconRight;
		TextView title;
		TextView infos;
		ImageView iconLeft;
		RelativeLayout iconLeftContainer;
		TextView iconLeftTextview;
		LinearLayout container;

		public ViewHolder(LayoutPlaceActivityOrderListItemBinding binding) {
			this.title = binding.tvListPlaceOrderItemTitle;
			this.infos = binding.tvListPlaceOrderInfos;
			this.iconRight = binding.tvListPlaceOrderIcon;
			this.iconLeft = binding.leftTextIconBackground;
			this.iconLeftContainer = binding.leftIconContainer;
			this.iconLeftTextview = binding.leftTextIconText;
			this.container = binding.tvListPlaceOrderContainer;
		}

		public ViewHolder(LayoutPlaceActivityOrderListGroupItemBinding binding) {
			this.title = binding.tvListPlaceOrderItemTitle;
			this.infos = binding.tvListPlaceOrderItemDesc;
			this.container = binding.tvListPlaceOrderItemContainer;
		}
	}

	// Die Konstruktor Methode bekommt den context und alle Daten zugewiesen
	public PlaceOrderListArrayAdapter(PlaceActivity context, List<OrderInfo> list) {
		// The layout ID only satisfies the base class; getView inflates both layouts itself
		// through view binding.
		super(context, R.layout.layout_place_activity_order_list_item, list);
		this.context = context;
		this.inflater = LayoutInflater.from(getContext());
	}

	@Override
	public void clear() {
		super.clear();
		// Clears the ID map together with the base list, so lookups cannot return entries that are
		// no longer shown.
		this.orders.clear();
	}

	@Override
	public int getItemViewType(int position) {
		OrderInfo item = getItem(position);
		// Each position must hold a non-null entry, because isGroup is read directly.
		return item.isGroup ? TYPE_GROUP : TYPE_ITEM;
	}

	public OrderInfo getOrderInfo(int id) {
		if (this.orders.containsKey(id)) {
			return this.orders.get(id);
		} else {
			return null;
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Inflate the view if there is none to reuse
		int type = getItemViewType(position);
		ViewHolder holder = null;
		// A view without a tag is inflated fresh; the holder is then stored as its tag for later
		// reuse.
		if (view == null || view.getTag() == null) {
			if (type == TYPE_GROUP) {
				LayoutPlaceActivityOrderListGroupItemBinding binding = LayoutPlaceActivityOrderListGroupItemBinding.inflate(
						this.inflater, parent, false);
				view = binding.getRoot();
				holder = new ViewHolder(binding);
			} else {
				LayoutPlaceActivityOrderListItemBinding binding = LayoutPlaceActivityOrderListItemBinding.inflate(this.inflater, parent,
						false);
				view = binding.getRoot();
				holder = new ViewHolder(binding);
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		OrderInfo orderInfo = getItem(position);

		holder.container.setAlpha(this.alpha);

		if (orderInfo.showTitle) {
			holder.title.setVisibility(View.VISIBLE);
		} else {
			holder.title.setVisibility(View.GONE);
		}
		holder.title.setText(orderInfo.title);
		holder.infos.setText(orderInfo.infos, TextView.BufferType.SPANNABLE);

		int left = orderInfo.getPaddingLeftInPixels(context);
		// The padding is reset on every bind, so a recycled row never keeps another entry's
		// indent.
		holder.container.setPadding(left, 0, 0, 0);

		if (!orderInfo.isGroup) {
			// Every non-group entry must carry a right icon, or binding throws.
			if (orderInfo.iconRightId == null) {
				throw new IllegalStateException("OrderInfo needs Icon: " + orderInfo.title); //$NON-NLS-1$
			}
			if (holder.iconRight == null) {
				// should not happen, no idea why this could happen
				LogEx.e("Try to reuse holder of wrong type. Possibly a tour update changed the PlaceViewDefinition. Finish PlaceActivity"); //$NON-NLS-1$
				this.context.finish();
				return view;
			}
			holder.iconRight.setImageResource(orderInfo.iconRightId);

			// With no left icon, the whole left container is hidden. The text overlay is shown
			// only when one is set.
			if (orderInfo.iconLeft != null) {
				holder.iconLeftContainer.setVisibility(View.VISIBLE);
				holder.iconLeft.setImageDrawable(orderInfo.iconLeft);
				holder.iconLeft.setVisibility(View.VISIBLE);
				if (orderInfo.iconLeftTextOverlay != null) {
					holder.iconLeftTextview.setText(orderInfo.iconLeftTextOverlay);
					holder.iconLeftTextview.setTextColor(orderInfo.iconLeftTextOverlayColor);
					holder.iconLeftTextview.setVisibility(View.VISIBLE);
				} else {
					holder.iconLeftTextview.setVisibility(View.GONE);
				}
			} else {
				holder.iconLeftContainer.setVisibility(View.GONE);
			}
			// highlightingInfo takes precedence over backgroundColor. Otherwise the background is
			// always set, to transparent at minimum, so recycled rows lose the previous color.
			// Group rows skip icons and backgrounds entirely.
			if (orderInfo.highlightingInfo != null) {
				orderInfo.highlightingInfo.setHighlights(holder.container, Color.TRANSPARENT);
			} else{
				if(orderInfo.backgroundColor != null){
					holder.container.setBackgroundColor(OrderInfo.getColor(orderInfo.backgroundColor, Color.TRANSPARENT));
				}else{
					holder.container.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Must stay above the values getItemViewType returns (0 and 1), so that ListView keeps
		// separate recycle pools for the two layouts.
		return 2;
	}

	public boolean isOrderInList(int orderID) {
		return this.orders.containsKey(orderID);
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	@Override
	public void add(OrderInfo object) {
		super.add(object);
		// A null entry is added to the base list but not to the ID map.
		if (object != null) {
			this.orders.put(object.ID, object);
		}
	}

	@Override
	public void remove(OrderInfo object) {
		super.remove(object);
		if (object != null) {
			this.orders.remove(object.ID);
		}
	}

	public void add(List<OrderInfo> orderList) {
		for (OrderInfo orderInfo : orderList) {
			// Each entry goes through add(OrderInfo), so the ID map is updated one entry at a
			// time.
			add(orderInfo);
		}
	}

}
