package de.obvitix.mobile.android.spedionapp.util.ui.swipeView;

import android.content.Context;
import android.view.View;

import de.obvitix.mobile.android.spedionapp.model.ui.IFavoriteModule;
import de.obvitix.mobile.android.spedionapp.util.ui.marker.IMarkerColorPublisher;

/**
 * One button of a swipe menu page or a dashboard favourite: label, icon, click action and the
 * module it stands for. A button with marker shows the colours its publisher sends.
 */
public class MenuButtonValues {

    /**
     * Label text; null when the label is the resource titleResId.
     */
    public final String title;

    public final int titleResId;

    /**
     * Shorter label, e.g. for the dashboard favourite; null when there is none.
     */
    public final String subtitle;

    public final int iconResId;

    public final View.OnClickListener onClickListener;

    /**
     * The module this button starts; may be null (e.g. for the about pages).
     */
    public final IFavoriteModule module;

    public final boolean withMarker;

    public final IMarkerColorPublisher markerColorPublisher;

    public MenuButtonValues(int titleResId, int iconResId, View.OnClickListener onClickListener, IFavoriteModule module) {
        this(null, titleResId, null, iconResId, false, null, onClickListener, module);
    }

    public MenuButtonValues(String title, int iconResId, View.OnClickListener onClickListener, IFavoriteModule module) {
        this(title, 0, null, iconResId, false, null, onClickListener, module);
    }

    public MenuButtonValues(String title, String subtitle, int iconResId, View.OnClickListener onClickListener, IFavoriteModule module) {
        this(title, 0, subtitle, iconResId, false, null, onClickListener, module);
    }

    public MenuButtonValues(int titleResId, int iconResId, boolean withMarker, IMarkerColorPublisher markerColorPublisher, View.OnClickListener onClickListener, IFavoriteModule module) {
        this(null, titleResId, null, iconResId, withMarker, markerColorPublisher, onClickListener, module);
    }

    private MenuButtonValues(String title, int titleResId, String subtitle, int iconResId, boolean withMarker, IMarkerColorPublisher markerColorPublisher, View.OnClickListener onClickListener, IFavoriteModule module) {
        this.title = title;
        this.titleResId = titleResId;
        this.subtitle = subtitle;
        this.iconResId = iconResId;
        this.withMarker = withMarker;
        this.markerColorPublisher = markerColorPublisher;
        this.onClickListener = onClickListener;
        this.module = module;
    }

    public String getLabel(Context context) {
        return title != null ? title : context.getString(titleResId);
    }

    /**
     * The subtitle when there is one, else the label.
     */
    public String getShortLabel(Context context) {
        return subtitle != null ? subtitle : getLabel(context);
    }
}
