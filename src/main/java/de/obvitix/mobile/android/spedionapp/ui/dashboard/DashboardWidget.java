package de.obvitix.mobile.android.spedionapp.ui.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * A tile of the dashboard: an icon with an optional info view beside it (large layouts), and a
 * label with an optional notification view (small layouts) below. A favourite tile shows a star.
 */
public class DashboardWidget extends LinearLayout {

	private final LinearLayout iconContainer;
	private final ImageView icon;
	private final FrameLayout infoContainer;
	private final TextView label;
	private final FrameLayout notificationContainer;
	private final ImageView favoriteMarker;

	public DashboardWidget(Context context) {
		this(context, null);
	}

	public DashboardWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setClickable(true);

		LinearLayout iconRow = new LinearLayout(context);
		iconRow.setOrientation(HORIZONTAL);
		iconRow.setGravity(Gravity.CENTER);
		iconContainer = new LinearLayout(context);
		iconContainer.setGravity(Gravity.CENTER);
		icon = new ImageView(context);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iconContainer.addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		iconRow.addView(iconContainer, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		infoContainer = new FrameLayout(context);
		infoContainer.setVisibility(GONE);
		iconRow.addView(infoContainer, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		addView(iconRow, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout labelRow = new LinearLayout(context);
		labelRow.setOrientation(HORIZONTAL);
		labelRow.setGravity(Gravity.CENTER);
		favoriteMarker = new ImageView(context);
		favoriteMarker.setImageResource(R.drawable.fav_gelb);
		favoriteMarker.setVisibility(GONE);
		labelRow.addView(favoriteMarker);
		label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		labelRow.addView(label);
		notificationContainer = new FrameLayout(context);
		notificationContainer.setVisibility(GONE);
		labelRow.addView(notificationContainer);
		addView(labelRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setLabel(int resId) {
		label.setText(resId);
	}

	public void setLabel(String text) {
		label.setText(text);
	}

	public String getLabel() {
		return label.getText().toString();
	}

	public void setIcon(int resId) {
		icon.setImageResource(resId);
	}

	public void setIconContainerVisable(int visibility) {
		iconContainer.setVisibility(visibility);
	}

	/**
	 * Share of the icon in the icon row; the info view takes a share of 1.
	 */
	public void setIconWeight(float weight) {
		((LayoutParams) iconContainer.getLayoutParams()).weight = weight;
		iconContainer.requestLayout();
	}

	/**
	 * The info view beside the icon, or none for null.
	 */
	public void setInfos(View info) {
		setContent(infoContainer, info);
	}

	/**
	 * The notification view beside the label, or none for null.
	 */
	public void setNotification(View notification) {
		setContent(notificationContainer, notification);
	}

	public void setFavoriteMarkerVisible() {
		favoriteMarker.setVisibility(VISIBLE);
	}

	private static void setContent(FrameLayout container, View content) {
		container.removeAllViews();
		if (content != null) {
			container.addView(content);
			container.setVisibility(VISIBLE);
		} else {
			container.setVisibility(GONE);
		}
	}
}
