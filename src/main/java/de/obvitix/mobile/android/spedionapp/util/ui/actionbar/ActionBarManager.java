package de.obvitix.mobile.android.spedionapp.util.ui.actionbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.Objects;

/**
 * Manages the Actionbar of an Activity
 */
public class ActionBarManager {

    /**
     * These fields hold the requested state so it can be applied again once a menu exists. The
     * setters may run before onCreateOptionsMenu or after onDestroy.
     */
    private String title;
    private boolean homeEnabled = true;
    private boolean cameraEnabled = true;
    private boolean navigationEnabled = true;
    private boolean refreshEnabled = true;

    private Menu menu;

    /**
     * Indicating if initActionBar(...) was already called
     */
    private boolean initDone = false;


    /**
     * Is used to initialize the activities actionbar.
     */
    @SuppressLint("ResourceType")
    public void initActionBar(IActionBarActivity activity) {
        LogEx.v("init");
        // The guard makes repeated calls no-ops, so the support action bar is set and tinted only
        // once per manager.
        if (!initDone) {
            final Toolbar toolbar = activity.findViewById(R.id.toolbar);
            activity.setSupportActionBar(toolbar);

            // The title colour is only set by hand below Android 5.0. The toolbar may be missing
            // from the layout, hence the null check.
            if (DeviceInfoHelper.isAndroidVersionSmaller5_0() && toolbar != null) {
                toolbar.setTitleTextColor(ContextCompat.getColor(
                        (Context) activity,
                        DarkModeHelper.getColorRessourceIdFromAttribute((Context) activity, R.attr.white)
                ));
            }

            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                Drawable drawable = ContextCompat.getDrawable(
                        activity.getContext(),
                        R.drawable.ic_home_white_menu
                );
                // This fails at once with a NullPointerException instead of tinting and setting a
                // null indicator.
                Objects.requireNonNull(drawable);
                DrawableCompat.setTint(drawable, DarkModeHelper.getColorFromAttribute(activity.getContext(), R.attr.navbar_itemColor));
                activity.getSupportActionBar().setHomeAsUpIndicator(
                        drawable
                );
            } else {
                LogEx.e("No Actionbar available");
            }
            initDone = true;
        }
    }

    /**
     * Is initializing the ActionBar's Menu.
     */
    public boolean onCreateOptionsMenu(IActionBarActivity activity, Menu menu) {
        LogEx.v("onCreateOptionsMenu");
        // The menu is stored before the setters below run, so they change the real items and not
        // only the stored flags.
        this.menu = menu;
        final MenuInflater menuInflater = activity.getMenuInflater();
        menuInflater.inflate(R.menu.menu_base, menu);

        // State set before the menu existed is applied here.
        if (title != null) {
            setTitle(activity, title);
        }
        setHome(activity, homeEnabled);
        setRefresh(refreshEnabled);
        setNavigation(navigationEnabled);
        setCamera(cameraEnabled);
        return true;
    }

    /**
     * Is destroying the ActionBars references to it's Menu.
     */
    public void onDestroy() {
        LogEx.v("onDestroy");
        // Dropping the menu reference means later setters only record their state until a new menu
        // is created.
        menu = null;
    }

    /**
     * Is handling clicks on ActionBar items.
     */
    public boolean onOptionsItemSelected(MenuItem item, ActionBarListener listener) {
        LogEx.v("onOptionsItemSelected");
        // Returning false without a listener lets the system handle the item itself.
        if (listener == null) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.refresh_menu_item: {
                listener.onRefreshClick();
                return true;
            }
            case R.id.navigation_menu_item: {
                listener.onNavigationClick();
                return true;
            }
            case android.R.id.home: {
                listener.onHomeClick();
                return true;
            }
            case R.id.camera_menu_item: {
                listener.onCameraClick();
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Is setting the camera button's visibility and accessibility
     *
     * @param enabled true if the button is visible and clickable
     */
    public void setCamera(boolean enabled) {
        cameraEnabled = enabled;
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.camera_menu_item);
            item.setEnabled(enabled);
            item.setVisible(enabled);
        }
    }

    /**
     * Is setting the home button's visibility and accessibility
     *
     * @param enabled true if the button is visible and clickable
     */
    public void setHome(IActionBarActivity activity, boolean enabled) {
        // The flag is stored even without an action bar so onCreateOptionsMenu can apply it later.
        homeEnabled = enabled;
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
    }

    /**
     * Is setting the navigation button's visibility and accessibility
     *
     * @param enabled true if the button is visible and clickable
     */
    public void setNavigation(boolean enabled) {
        navigationEnabled = enabled;
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.navigation_menu_item);
            item.setEnabled(enabled);
            item.setVisible(enabled);
        }
    }

    /**
     * Is setting the refresh button's visibility and accessibility
     *
     * @param enabled true if the button is visible and clickable
     */
    public void setRefresh(boolean enabled) {
        refreshEnabled = enabled;
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.refresh_menu_item);
            item.setEnabled(enabled);
            item.setVisible(enabled);
        }
    }

    /**
     * Is setting the ActionBar title.
     *
     * @param title displayed title
     */
    public void setTitle(IActionBarActivity activity, String title) {
        LogEx.v("setTitle");
        this.title = title;
        // The activity may be null; the title is still kept and used when the menu is created.
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(title);
        }
    }
}
