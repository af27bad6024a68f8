/*
 * Builds one section of a MergeAdapter-backed info list: an optional header, any static views
 * added beforehand, and a SimpleAdapter of title/caption rows. init puts these pieces into the
 * MergeAdapter with an empty row list. update then refills that same list, which the SimpleAdapter
 * was built on, and notifies the combined adapter, so the rows change without a new adapter being
 * created.
 */
package de.obvitix.mobile.android.spedionapp.ui.appinfo;

import android.app.Activity;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.SimpleAdapter;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.info.AppInfoItem;
import de.obvitix.mobile.android.spedionapp.ui.info.IAppInfoWithEnglishTitle;
import de.obvitix.mobile.android.spedionapp.ui.info.IWithTitle;
import de.obvitix.mobile.android.spedionapp.util.adapter.MergeAdapter;
import de.obvitix.mobile.android.spedionapp.util.ui.SectionHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Adapter that shows a titled section of app info items.
 */
public class AppInfoAdapter {

	public static final String ITEM_TITLE = "title";
	public static final String ITEM_CAPTION = "caption";

	private SimpleAdapter adapter = null;

	/**
	 * Row data shared with the SimpleAdapter. It is only cleared and refilled and never replaced,
	 * so the adapter keeps reading the current rows.
	 */
	private List<Map<String, ?>> valueMap;

	private List<View> staticViews;

	public AppInfoAdapter() {
		super();
		this.valueMap = new LinkedList<Map<String, ?>>();
	}

	/**
	 * Views must be added before init, because init is the only place they are handed to the
	 * MergeAdapter. The list is created on first use.
	 */
	public void addStaticView(View view) {
		if (this.staticViews == null) {
			this.staticViews = new ArrayList<View>(2);
		}
		this.staticViews.add(view);
	}

	/**
	 * The keys match the from-array in init, so the title lands in list_complex_title and the
	 * caption in list_complex_caption.
	 */
	public Map<String, ?> createItem(String title, String caption) {
		Map<String, String> item = new HashMap<String, String>();
		item.put(ITEM_TITLE, title);
		item.put(ITEM_CAPTION, caption);

		return item;
	}

	/**
	 * Produces one row per info item, in the order getInfos returns them.
	 */
	public List<Map<String, ?>> getMap(IAppInfoWithEnglishTitle appInfoData, ContextWrapper ctx) {
		List<Map<String, ?>> itemList = new ArrayList<Map<String, ?>>();

		for (AppInfoItem item : appInfoData.getInfos(ctx)) {
			itemList.add(this.createItem(item.getTitle(), item.getValue()));
		}

		return itemList;
	}

	public void init(Activity activity, MergeAdapter combinedAdapter, IWithTitle titleContainer) {
		// Sektion
		SectionHeader sectionView = (SectionHeader) activity.getLayoutInflater().inflate(
				R.layout.layout_list_section_header, null);
		String title = titleContainer.getTitle(activity);

		// When the container gives no title, the header is inflated but not added, and the section
		// starts with its static views.
		if (title != null) {
			sectionView.setText(title);
			combinedAdapter.addView(sectionView);
		}

		// Statische Views
		if (this.staticViews != null) {
			for (View v : this.staticViews) {
				combinedAdapter.addView(v);
			}
		}

		// Liste
		this.valueMap.clear();
		// The adapter is bound to the emptied valueMap, so the section shows no rows until update
		// fills them.
		this.adapter = new SimpleAdapter(activity, this.valueMap, R.layout.layout_info_activity_list_item,
				new String[] { ITEM_TITLE, ITEM_CAPTION }, new int[] { R.id.list_complex_title,
						R.id.list_complex_caption });
		combinedAdapter.addAdapter(this.adapter);
	}

	public void update(Activity activity, MergeAdapter combinedAdapter, IAppInfoWithEnglishTitle appInfoData) {
		// Replaces the rows in place; notifying the MergeAdapter lets it refresh the embedded
		// SimpleAdapter's rows.
		this.valueMap.clear();
		this.valueMap.addAll(this.getMap(appInfoData, activity));

		combinedAdapter.notifyDataSetChanged();
	}
}
