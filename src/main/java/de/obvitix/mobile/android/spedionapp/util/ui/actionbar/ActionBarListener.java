package de.obvitix.mobile.android.spedionapp.util.ui.actionbar;

/**
 * Receives the clicks on the action bar buttons that ActionBarManager shows.
 */
public interface ActionBarListener {

    void onRefreshClick();

    void onNavigationClick();

    void onHomeClick();

    void onCameraClick();
}
