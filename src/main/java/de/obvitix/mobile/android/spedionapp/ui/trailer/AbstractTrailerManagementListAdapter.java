/*
 * Subclasses supply only an icon name from the trailer management definitions and an optional
 * extra line, and getView fills the shared row layout from them. The definitions are fetched from
 * the preference loader on every bind, so after a reset the next bind loads them again.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ILoadCarrierOrTrailer;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementDefinitions;
import de.obvitix.mobile.android.spedionapp.util.res.RessourcesHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.List;

/**
 * Rows of the attached trailers or load carriers: the icon of their type, their description and
 * when they were attached. The list is the activity's own list, refreshed by notifyDataSetChanged.
 */
abstract class AbstractTrailerManagementListAdapter<T extends ILoadCarrierOrTrailer> extends ArrayAdapter<T> {

	/**
	 * Protected so subclasses can read strings and pass it as the context for descriptions.
	 */
	protected final TrailerManagementActivity activity;
	/**
	 * Created once per adapter and reused for every row title.
	 */
	private final LanguageTranslator translator;

	AbstractTrailerManagementListAdapter(TrailerManagementActivity activity, List<T> objects) {
		super(activity, R.layout.layout_trailer_management_list_item, objects);
		this.activity = activity;
		this.translator = new LanguageTranslator(activity);
	}

	/**
	 * Name of the icon drawable of the object's type; null when there is none.
	 */
	protected abstract String getIconName(T object, TrailerManagementDefinitions definitions);

	/**
	 * A further line, e.g. what a load carrier is on; null for none.
	 */
	protected String getExtraLine(T object) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused. Below, the title, the description with its visibility and the
		// icon's visibility are all set, so nothing stale carries over from the row's earlier
		// item.
		View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.layout_trailer_management_list_item, parent, false);
		T object = getItem(position);

		((TextView) view.findViewById(R.id.trailer_list_item_title)).setText(object.buildDescription(activity, translator));

		// Up to two parts are joined. With an attached time and an extra line you get "attached
		// since …\non …". With only the extra line there is no leading newline.
		StringBuilder desc = new StringBuilder();
		if (object.getAttachedTimestamp() != null) {
			desc.append(MessageFormatWithQuoteEscaping.format(activity.getString(R.string.trailer_management_attached_since), DateUtilities.toTimeOrDateString(object.getAttachedTimestamp())));
		}
		String extra = getExtraLine(object);
		if (extra != null) {
			// The newline is added only when an attached-time part already precedes the extra
			// line.
			desc.append(desc.length() > 0 ? "\n" : "").append(extra);
		}
		TextView descView = view.findViewById(R.id.trailer_list_item_desc);
		descView.setText(desc);
		// An empty description is hidden so the row shrinks to the title.
		descView.setVisibility(desc.length() > 0 ? View.VISIBLE : View.GONE);

		ImageView icon = view.findViewById(R.id.trailer_list_item_icon);
		String iconName = getIconName(object, TrailerManagementDefinitionsPrefLoader.getTrailerManagementDefinitions(activity));
		// The icon is shown only when a name is given and it resolves to a drawable id other than
		// 0.
		if (iconName != null && RessourcesHelper.getDrawableIdByName(iconName, activity) != 0) {
			icon.setImageDrawable(RessourcesHelper.getDrawableByName(iconName, activity));
			icon.setVisibility(View.VISIBLE);
		} else {
			// Hiding it here also clears an icon that a recycled row showed for a previous item.
			icon.setVisibility(View.GONE);
		}
		return view;
	}
}
