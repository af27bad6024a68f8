/*
 * Builds the buttons of an extended dashboard menu from module values and favorite modules, and
 * supplies the click handlers that open the matching screens. A caller passes each
 * ExtendedDashboardModules value or IFavoriteModule, together with a MenuButtonValuesList, to one
 * of the addButton methods. The module switch picks a title, icon, target and preference key, then
 * funnels into an addBtt overload that wraps the target in a listener. Overloads that take a
 * preference key add through addPrefBased, and the rest use add. Listeners route every click back
 * through the shared activity, which starts screens, checks driving blocks, roaming or a date PIN,
 * and shows error dialogs.
 */
package de.obvitix.mobile.android.spedionapp.ui.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IsModuleCurrentlyBlockedBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.TaskListGetBundle;
import de.obvitix.mobile.android.spedionapp.model.tour.ecmr.ECMRInspectionConfig;
import de.obvitix.mobile.android.spedionapp.model.ui.ExtendedDashboardModules;
import de.obvitix.mobile.android.spedionapp.model.ui.FavoriteActionModule;
import de.obvitix.mobile.android.spedionapp.model.ui.FavoriteExAppModule;
import de.obvitix.mobile.android.spedionapp.model.ui.FavoriteWebsiteModule;
import de.obvitix.mobile.android.spedionapp.model.ui.IActionChooserControlActivity;
import de.obvitix.mobile.android.spedionapp.model.ui.IFavoriteModule;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.RemoteMaintenanceActivity;
import de.obvitix.mobile.android.spedionapp.ui.about.AboutActivity;
import de.obvitix.mobile.android.spedionapp.ui.alarmclock.AlarmClockActivity;
import de.obvitix.mobile.android.spedionapp.ui.document.DocumentManagementActivity;
import de.obvitix.mobile.android.spedionapp.ui.document.DocumentManagementDisabledActivity;
import de.obvitix.mobile.android.spedionapp.ui.driver.DriverManagementActivity;
import de.obvitix.mobile.android.spedionapp.ui.externalApps.ExternalAppsActivity;
import de.obvitix.mobile.android.spedionapp.ui.fuelAndPay.FuelAndPayActivity;
import de.obvitix.mobile.android.spedionapp.ui.gallery.GalleryActivity;
import de.obvitix.mobile.android.spedionapp.ui.poi.MapsHelper;
import de.obvitix.mobile.android.spedionapp.ui.poi.PoiActivity;
import de.obvitix.mobile.android.spedionapp.ui.poi.mapsV2.MapsV2GoogleTrafficActivity;
import de.obvitix.mobile.android.spedionapp.ui.roaming.FunctioninRoamingNotAvailableWarningActivity;
import de.obvitix.mobile.android.spedionapp.ui.task.TaskOverviewActivity;
import de.obvitix.mobile.android.spedionapp.ui.telephone.TelephonebookActivity;
import de.obvitix.mobile.android.spedionapp.ui.tire.TireInfoActivity;
import de.obvitix.mobile.android.spedionapp.ui.tour.ecmr.ECMRInspectionActivity;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerManagementActivity;
import de.obvitix.mobile.android.spedionapp.ui.trailer.temperature.VehicleOverviewForTemperatureDataActivity;
import de.obvitix.mobile.android.spedionapp.ui.web.WebsiteChooserActivity;
import de.obvitix.mobile.android.spedionapp.ui.workshop.ManualRemoteDownloadActivity;
import de.obvitix.mobile.android.spedionapp.ui.workshop.WorkshopDiagnosticsActivity;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceEnvironmentHelper;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;
import de.obvitix.mobile.android.spedionapp.util.ui.marker.IMarkerColorPublisher;
import de.obvitix.mobile.android.spedionapp.util.ui.marker.UniversalMarkerColorPublisher;
import de.obvitix.mobile.android.spedionapp.util.ui.swipeView.MenuButtonValues;
import de.obvitix.mobile.android.spedionapp.util.ui.swipeView.MenuButtonValuesList;

import java.util.ArrayList;
import java.util.List;

public class ExtendedDashboardModulsManager {

    /**
     * Request bundles collected while buttons are built; only the TASKS case appends one, a
     * TaskListGetBundle. Nothing in this class reads or clears the list, so calling addButton with
     * TASKS twice queues two identical requests.
     */
    public final List<Bundle> bundlesToRequest = new ArrayList();
    /**
     * Marker publisher handed to the task button. The TASKS case replaces it with a new instance
     * each time it runs with the task module enabled, and it stays null until then.
     */
    public UniversalMarkerColorPublisher taskMarkerColorChanger;
    /**
     * Activity that owns the dashboard. Every preference lookup, string resource, activity start
     * and request goes through it, including those made from the inner listeners.
     */
    private AbstractDataServiceClient activity;
    /**
     * Shared click handler for the camera button; it opens the camera through the activity and
     * skips the driving-block check that class-based buttons use.
     */
    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.startCamera();
        }
    };

    public ExtendedDashboardModulsManager(AbstractDataServiceClient activity) {
        this.activity = activity;
    }

    /**
     * Chooses between two document targets. When DMS_DISABLED_DUE_TO_TIMED_OUT_CLEAR_LOGIN_TASK is
     * true, the button opens DocumentManagementDisabledActivity and is added with no preference
     * key. Otherwise it opens DocumentManagementActivity and is added through the preference-based
     * path keyed by DOCUMENT_MANAGEMENT_ENABLED.
     */
    private void addDocumentManagementButton(MenuButtonValuesList menuButtonvaluesList, ExtendedDashboardModules extendedDashboardModules) {
        if (PrefsHelper.loadBooleanPref(this.activity.getContext(), "DMS_DISABLED_DUE_TO_TIMED_OUT_CLEAR_LOGIN_TASK")) {
            addBtt(menuButtonvaluesList, R.string.lbl_title_activity_documents, R.drawable.ic_document, DocumentManagementDisabledActivity.class, extendedDashboardModules);
        } else {
            addBtt(menuButtonvaluesList, R.string.lbl_title_activity_documents, R.drawable.ic_document, DocumentManagementActivity.class, "DOCUMENT_MANAGEMENT_ENABLED", extendedDashboardModules);
        }
    }

    // true when the given roaming preference is not set, so the roaming check has to be applied
    private boolean doRoamingCheck(String prefKey) {
        return !PrefsHelper.loadBooleanPref(this.activity, prefKey);
    }

    /**
     * Adds a button with a resource title that opens activityClass. It uses add rather than
     * addPrefBased, and clicks go through the driving-block check.
     */
    public void addBtt(MenuButtonValuesList menuButtonvaluesList, int titleResId, int iconResId, Class<?> activityClass, ExtendedDashboardModules extendedDashboardModules) {
        menuButtonvaluesList.add(new MenuButtonValues(titleResId, iconResId, new ActivityStartOnClickListener(activityClass), extendedDashboardModules));
    }

    /**
     * Adds, through addPrefBased with prefKey, a button whose click opens activityClass through
     * the activity's date PIN check instead of the driving-block check.
     */
    public void addBttWithCustomQuestion(MenuButtonValuesList menuButtonvaluesList, int titleResId, int iconResId, Class<?> activityClass, ExtendedDashboardModules extendedDashboardModules, String prefKey, int questionTitleResId, int questionTextResId, String questionAnswer) {
        menuButtonvaluesList.addPrefBased(new MenuButtonValues(titleResId, iconResId, new DeveloperActivityStartOnClickListener(activityClass), extendedDashboardModules), prefKey, this.activity);
    }

    /**
     * Has the same date PIN target as the preference-keyed overloads, but the button is added with
     * add and no key.
     */
    public void addBttWithDeveloperQuestion(MenuButtonValuesList menuButtonvaluesList, int titleResId, int iconResId, Class<?> activityClass, ExtendedDashboardModules extendedDashboardModules) {
        menuButtonvaluesList.add(new MenuButtonValues(titleResId, iconResId, new DeveloperActivityStartOnClickListener(activityClass), extendedDashboardModules));
    }

    /**
     * The true flag and the given publisher are passed into MenuButtonValues alongside the
     * driving-gated class listener; the TASKS case supplies taskMarkerColorChanger here.
     */
    public void addBttWithMarker(MenuButtonValuesList menuButtonvaluesList, int titleResId, int iconResId, Class<?> activityClass, String prefKey, IMarkerColorPublisher iMarkerColorPublisher, ExtendedDashboardModules extendedDashboardModules) {
        menuButtonvaluesList.addPrefBased(new MenuButtonValues(titleResId, iconResId, true, iMarkerColorPublisher, new ActivityStartOnClickListener(activityClass), extendedDashboardModules), prefKey, this.activity);
    }

    /**
     * A favorite module adds its own button: it receives the list, this manager and the activity,
     * and this method adds nothing itself.
     */
    public void addButton(IFavoriteModule iFavoriteModule, MenuButtonValuesList menuButtonvaluesList) {
        iFavoriteModule.addButton(menuButtonvaluesList, this, this.activity);
    }

    /**
     * Action favorites need an activity that implements IActionChooserControlActivity; with any
     * other activity the click does nothing. The function label and the action label are passed on
     * in that order.
     */
    protected void startActionChooser(FavoriteActionModule favoriteActionModule) {
        if (this.activity instanceof IActionChooserControlActivity) {
            ((IActionChooserControlActivity) this.activity).startActionChooser(favoriteActionModule.getActionFunctionLabel(), favoriteActionModule.getActionLabel());
        }
    }

    /**
     * When BLOCKED_MODULES_WHILE_DRIVING is empty, the screen is started directly by class name.
     * Otherwise nothing is started here; an IsModuleCurrentlyBlockedBundle carrying the class name
     * is sent through activity.get instead.
     */
    protected void startActivityIfNotBlockedBecauseDriving(String className) {
        if (PrefsHelper.isPrefEmpty(this.activity, "BLOCKED_MODULES_WHILE_DRIVING")) {
            this.activity.startActivityByClassName(className);
        } else {
            this.activity.get(new IsModuleCurrentlyBlockedBundle(className).buildBundle());
        }
    }

    /**
     * Uses the same gate as the class-name variant, but for an intent action. The direct path
     * calls startActionByName, and the request bundle is built with the no-argument constructor
     * and the action set through setActionToStart.
     */
    protected void startIntentActionIfNotBlockedByDriving(String action) {
        if (PrefsHelper.isPrefEmpty(this.activity, "BLOCKED_MODULES_WHILE_DRIVING")) {
            this.activity.startActionByName(action);
            return;
        }
        IsModuleCurrentlyBlockedBundle isModuleCurrentlyBlockedBundle = new IsModuleCurrentlyBlockedBundle();
        isModuleCurrentlyBlockedBundle.setActionToStart(action);
        this.activity.get(isModuleCurrentlyBlockedBundle.buildBundle());
    }

    /**
     * String-title variant of the unconditional class button; FLASHLIGHT and ECMR_INSPECTION use
     * it after their own checks pass.
     */
    public void addBtt(MenuButtonValuesList menuButtonvaluesList, String title, int iconResId, Class<?> activityClass, ExtendedDashboardModules extendedDashboardModules) {
        menuButtonvaluesList.add(new MenuButtonValues(title, iconResId, new ActivityStartOnClickListener(activityClass), extendedDashboardModules));
    }

    /**
     * Adds, through addPrefBased with prefKey, a button whose click goes through the activity's
     * date PIN check.
     */
    public void addBttWithDeveloperQuestion(MenuButtonValuesList menuButtonvaluesList, int titleResId, int iconResId, Class<?> activityClass, ExtendedDashboardModules extendedDashboardModules, String prefKey) {
        menuButtonvaluesList.addPrefBased(new MenuButtonValues(titleResId, iconResId, new DeveloperActivityStartOnClickListener(activityClass), extendedDashboardModules), prefKey, this.activity);
    }

    /**
     * Maps one module value to its button. Most cases hand a preference key to addPrefBased.
     * TELEPHONE, TRAFFIC, TASKS, FLASHLIGHT and ECMR_INSPECTION first check a device or
     * configuration condition and add nothing if it fails. TOOLS, FLASHLIGHT and ECMR_INSPECTION
     * use add with no key. Values without a case fall to default and add nothing.
     */
    public void addButton(ExtendedDashboardModules extendedDashboardModules, MenuButtonValuesList menuButtonvaluesList) {
        switch (extendedDashboardModules) {
            case TASKS:
                // The task module preference is checked here and then passed again as the button's
                // key to addPrefBased. Only this path creates a new marker publisher and queues a
                // task list request.
                if (PrefsHelper.loadBooleanPref(this.activity, "TASK_MODUL_ENABLED")) {
                    this.taskMarkerColorChanger = new UniversalMarkerColorPublisher();
                    addBttWithMarker(menuButtonvaluesList, R.string.tasks, R.drawable.ic_summary, TaskOverviewActivity.class, "TASK_MODUL_ENABLED", this.taskMarkerColorChanger, extendedDashboardModules);
                    this.bundlesToRequest.add(new TaskListGetBundle().buildBundle());
                }
                return;
            case TELEPHONE:
                // When DeviceEnvironmentHelper reports no telephone app, the button is skipped and
                // an error is logged. Otherwise a click starts android.intent.action.DIAL through
                // the driving-block gate.
                if (DeviceEnvironmentHelper.isTelephoneAppInstalled(this.activity.getPackageManager())) {
                    addBtt(menuButtonvaluesList, R.string.lbl_telephone, R.drawable.ic_call, "android.intent.action.DIAL", "TELEPHONE_ENABLED", extendedDashboardModules);
                    return;
                } else {
                    LogEx.e("No Telephone App installed");
                    return;
                }
            case TELEPHONE_BOOK:
                addBtt(menuButtonvaluesList, R.string.lbl_toolbox_telephonebook, R.drawable.ic_call, TelephonebookActivity.class, "TELEPHONE_BOOK_ENABLED", extendedDashboardModules);
                return;
            case TRAFFIC:
                // Traffic needs Google Play services. For example, if
                // TRAFFIC_MODULE_IN_ROAMING_ENABLED is false, doRoamingCheck returns true and the
                // click checks roaming first. If it is true, a plain driving-gated listener is
                // used instead.
                if (MapsHelper.isGooglePlayServicesOnDevice(this.activity)) {
                    addBtt(menuButtonvaluesList, R.string.lbl_traffic_map_activity, R.drawable.ic_car, MapsV2GoogleTrafficActivity.class, "TRAFFIC_MODULE_ENABLED", "TRAFFIC_MODULE_IN_ROAMING_ENABLED", extendedDashboardModules);
                    return;
                }
                return;
            case POI:
                addBtt(menuButtonvaluesList, R.string.lbl_poi_title, R.drawable.ic_poi, PoiActivity.class, "POI_MODUL_ENABLED", extendedDashboardModules);
                return;
            case DRIVER_MANAGEMENT:
                addBtt(menuButtonvaluesList, R.string.driver_management, R.drawable.ic_user, DriverManagementActivity.class, "CO_DRIVER_MODULE_ENABLED", extendedDashboardModules);
                return;
            case TRAILER_MANAGEMENT:
                addBtt(menuButtonvaluesList, R.string.trailer_management, R.drawable.ic_truck, TrailerManagementActivity.class, "TRAILER_MANAGMENT_MODUL_ENABLED", extendedDashboardModules);
                return;
            case DOCUMENTS:
                addDocumentManagementButton(menuButtonvaluesList, extendedDashboardModules);
                return;
            case HELP:
                addBtt(menuButtonvaluesList, R.string.lbl_toolbox_help, R.drawable.ic_help, HelpOverviewActivity.class, "HELP_MENU_ENABLED", extendedDashboardModules);
                return;
            case INTERNET:
                addBtt(menuButtonvaluesList, R.string.lbl_internet, R.drawable.ic_poi_globe, WebsiteChooserActivity.class, "WEBSITE_MODULE_ENABLED", extendedDashboardModules);
                return;
            case ALARM:
                addBtt(menuButtonvaluesList, R.string.lbl_alarmclock_activity, R.drawable.ic_alarm, AlarmClockActivity.class, "ALARM_CLOCK_ENABLED", extendedDashboardModules);
                return;
            case MANUAL_REMOTE_DOWNLOAD:
                addBtt(menuButtonvaluesList, R.string.manual_remote_download_activity_title, R.drawable.ic_remote_download, ManualRemoteDownloadActivity.class, "MANUAL_REMOTE_DOWNLOAD_MODUL_ENABLED", extendedDashboardModules);
                return;
            case GALLERY:
                addBtt(menuButtonvaluesList, R.string.lbl_toolbox_gallery, R.drawable.ic_gallery, GalleryActivity.class, "GALLERY_MODUL_ENABLED", extendedDashboardModules);
                return;
            case CAMERA:
                // Passes the shared camera listener with a preference key, so the click opens the
                // camera rather than an activity class.
                addBtt(menuButtonvaluesList, R.string.lbl_toolbox_camera, R.drawable.ic_camera, this.listener, "CAMERA_BUTTON_IN_EXTENDED_DASHBOARD_ENABLED", extendedDashboardModules);
                return;
            case EXTERNAL_APPS:
                addBtt(menuButtonvaluesList, R.string.lbl_external_apps, R.drawable.ic_menu_externalapps, ExternalAppsActivity.class, "EXTERNAL_APPS_MODUL_ENABLED", extendedDashboardModules);
                return;
            case TOOLS:
                // The toolbox button has no preference key, so it is added with add and skips
                // addPrefBased.
                addBtt(menuButtonvaluesList, R.string.lbl_toolbox_title, R.drawable.ic_tools, ToolboxActivity.class, extendedDashboardModules);
                return;
            case ABOUT:
                addBtt(menuButtonvaluesList, R.string.about_title, R.drawable.ic_legal_info, AboutActivity.class, "ABOUT_ACTIVITY_ENABLED", extendedDashboardModules);
                return;
            case FLASHLIGHT:
                // Flashlight is gated by its preference here and then added with add, using a
                // title string read from resources.
                if (PrefsHelper.loadBooleanPref(this.activity, "FLASHLIGHT_ENABLED")) {
                    addBtt(menuButtonvaluesList, this.activity.getString(R.string.menue_flashlight), R.drawable.ic_flashlight_on, FlashLightActivity.class, extendedDashboardModules);
                    return;
                }
                return;
            case ECMR_INSPECTION:
                // The ECMR button appears only when a config loads and reports itself active; a
                // null config counts the same as an inactive one.
                ECMRInspectionConfig load = ECMRInspectionConfig.loadFromConfig(this.activity);
                if (load != null && load.isActive()) {
                    addBtt(menuButtonvaluesList, this.activity.getString(R.string.ecmr_inspection_activity_title), R.drawable.ic_summary, ECMRInspectionActivity.class, extendedDashboardModules);
                    return;
                }
                return;
            case TIRE_INFO:
                addBtt(menuButtonvaluesList, R.string.tire_info_activity_title, R.drawable.ic_tyre, TireInfoActivity.class, "TIRE_INFO_MODUL_ENABLED", extendedDashboardModules);
                return;
            case TRAILER_TEMPERATURE:
                addBtt(menuButtonvaluesList, R.string.temperature_data, R.drawable.ic_temp, VehicleOverviewForTemperatureDataActivity.class, "TRAILER_TEMPERATURE_MODULE_ENABLED", extendedDashboardModules);
                return;
            case DIAGNOSIS:
                addBtt(menuButtonvaluesList, R.string.lbl_workshop_diagnose_title, R.drawable.ic_network_check, WorkshopDiagnosticsActivity.class, "WORKSHOP_DIAGNOSTICS_MODUL_ENABLED", extendedDashboardModules);
                return;
            case FUELING:
                addBtt(menuButtonvaluesList, R.string.fuel_and_pay, R.drawable.ic_gas_station, FuelAndPayActivity.class, "FUEL_AND_PAY_MODUL_ENABLED", extendedDashboardModules);
                return;
            case REMOTE_MAINTENANCE:
                addBtt(menuButtonvaluesList, R.string.remote_maintenance_as_word, R.drawable.ic_remote_maintenance, RemoteMaintenanceActivity.class, "REMOTE_MAINTENANCE_BUTTON_ENABLED", extendedDashboardModules);
                return;
            default:
                return;
        }
    }

    /**
     * Core preference-based class button: prefKey and the activity go to addPrefBased together
     * with a driving-gated class listener.
     */
    public void addBtt(MenuButtonValuesList menuButtonvaluesList, int titleResId, int iconResId, Class<?> activityClass, String prefKey, ExtendedDashboardModules extendedDashboardModules) {
        menuButtonvaluesList.addPrefBased(new MenuButtonValues(titleResId, iconResId, new ActivityStartOnClickListener(activityClass), extendedDashboardModules), prefKey, this.activity);
    }

    /**
     * Action variant: the click starts an intent action by name through the driving-block gate,
     * rather than opening a class.
     */
    public void addBtt(MenuButtonValuesList menuButtonvaluesList, int titleResId, int iconResId, String action, String prefKey, ExtendedDashboardModules extendedDashboardModules) {
        menuButtonvaluesList.addPrefBased(new MenuButtonValues(titleResId, iconResId, new IntentWithActionStartOnClickListener(action), extendedDashboardModules), prefKey, this.activity);
    }

    /**
     * Custom-listener buttons bypass the driving-block gate entirely; whatever onClickListener
     * does is the whole click behaviour.
     */
    public void addBtt(MenuButtonValuesList menuButtonvaluesList, int titleResId, int iconResId, View.OnClickListener onClickListener, ExtendedDashboardModules extendedDashboardModules) {
        menuButtonvaluesList.add(new MenuButtonValues(titleResId, iconResId, onClickListener, extendedDashboardModules));
    }

    /**
     * Preference-based version of the custom-listener button, which the CAMERA case uses.
     */
    public void addBtt(MenuButtonValuesList menuButtonvaluesList, int titleResId, int iconResId, View.OnClickListener onClickListener, String prefKey, ExtendedDashboardModules extendedDashboardModules) {
        menuButtonvaluesList.addPrefBased(new MenuButtonValues(titleResId, iconResId, onClickListener, extendedDashboardModules), prefKey, this.activity);
    }

    public void addBtt(MenuButtonValuesList menuButtonvaluesList, String title, int iconResId, View.OnClickListener onClickListener, ExtendedDashboardModules extendedDashboardModules) {
        menuButtonvaluesList.add(new MenuButtonValues(title, iconResId, onClickListener, extendedDashboardModules));
    }

    /**
     * The roaming preference is read when the button is built, not on click, so changing it later
     * does not swap the listener. The roaming listener receives the resolved title text, which it
     * uses to name the function in its warning.
     */
    public void addBtt(MenuButtonValuesList menuButtonvaluesList, int titleResId, int iconResId, Class<?> activityClass, String prefKey, String roamingPrefKey, ExtendedDashboardModules extendedDashboardModules) {
        menuButtonvaluesList.addPrefBased(new MenuButtonValues(titleResId, iconResId, doRoamingCheck(roamingPrefKey) ? new CheckRoamingActivityStartOnClickListener(activityClass, this.activity.getString(titleResId)) : new ActivityStartOnClickListener(activityClass), extendedDashboardModules), prefKey, this.activity);
    }

    /**
     * External app favorites get not-installed error texts from resources, so a failed start shows
     * a message about a missing app instead of the generic start-error title.
     */
    public void addBtt(MenuButtonValuesList menuButtonvaluesList, String title, String subtitle, int iconResId, Intent intent, FavoriteExAppModule favoriteExAppModule) {
        IntentStartOnClickListener intentStartOnClickListener = new IntentStartOnClickListener(intent);
        intentStartOnClickListener.errorTitle = this.activity.getString(R.string.lbl_not_installed_app_title);
        intentStartOnClickListener.errorDesc = this.activity.getString(R.string.lbl_not_installed_app);
        menuButtonvaluesList.add(new MenuButtonValues(title, subtitle, iconResId, intentStartOnClickListener, favoriteExAppModule));
    }

    /**
     * Website favorites leave errorTitle and errorDesc null, so failures fall back to the generic
     * start-error title and the default not-installed text.
     */
    public void addBtt(MenuButtonValuesList menuButtonvaluesList, String title, String subtitle, int iconResId, Intent intent, FavoriteWebsiteModule favoriteWebsiteModule) {
        menuButtonvaluesList.add(new MenuButtonValues(title, subtitle, iconResId, new IntentStartOnClickListener(intent), favoriteWebsiteModule));
    }

    /**
     * Action favorites click into startActionChooser, which acts only when the activity supports
     * action choosing.
     */
    public void addBtt(MenuButtonValuesList menuButtonvaluesList, String title, String subtitle, int iconResId, final FavoriteActionModule favoriteActionModule) {
        menuButtonvaluesList.add(new MenuButtonValues(title, subtitle, iconResId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtendedDashboardModulsManager.this.startActionChooser(favoriteActionModule);
            }
        }, favoriteActionModule));
    }

    /**
     * Default listener for class buttons. It passes the fully qualified name from getName to the
     * driving-block gate, which starts the screen by that name.
     */
    protected class ActivityStartOnClickListener implements View.OnClickListener {
        protected final Class<?> activtyClass;

        public ActivityStartOnClickListener(Class<?> activtyClass) {
            this.activtyClass = activtyClass;
        }

        @Override
        public void onClick(View view) {
            ExtendedDashboardModulsManager.this.startActivityIfNotBlockedBecauseDriving(this.activtyClass.getName());
        }
    }

    /**
     * Overrides the click so the target opens through the activity's date PIN check; the parent's
     * driving-block gate is not called.
     */
    protected class DeveloperActivityStartOnClickListener extends ActivityStartOnClickListener {
        public DeveloperActivityStartOnClickListener(Class<?> activtyClass) {
            super(activtyClass);
        }

        @Override
        public void onClick(View view) {
            activity.startActivityWithDatePINCheck(this.activtyClass);
        }
    }

    protected class IntentWithActionStartOnClickListener implements View.OnClickListener {
        final String action;

        public IntentWithActionStartOnClickListener(String action) {
            this.action = action;
        }

        @Override
        public void onClick(View view) {
            ExtendedDashboardModulsManager.this.startIntentActionIfNotBlockedByDriving(this.action);
        }
    }

    /**
     * Roaming-aware listener that asks DeviceInfoHelper on each click whether the device is
     * roaming. If it is, FunctioninRoamingNotAvailableWarningActivity starts with the function
     * name in NAME_OF_NOT_ALLOWED_FUNCTION. If not, the target class starts directly through
     * activity.startActivity, without the driving-block gate.
     */
    protected class CheckRoamingActivityStartOnClickListener implements View.OnClickListener {
        protected final Class<?> activtyClass;
        protected String activityName;

        public CheckRoamingActivityStartOnClickListener(Class<?> activtyClass, String activityName) {
            this.activtyClass = activtyClass;
            this.activityName = activityName;
        }

        @Override
        public void onClick(View view) {
            if (DeviceInfoHelper.isRoaming(activity)) {
                Intent intent = new Intent();
                intent.putExtra("NAME_OF_NOT_ALLOWED_FUNCTION", this.activityName);
                activity.startActivity(FunctioninRoamingNotAvailableWarningActivity.class, intent);
                return;
            }
            activity.startActivity(this.activtyClass);
        }
    }

    /**
     * Starts a prepared intent and turns a null intent or any exception from startActivity into a
     * dialog. errorTitle and errorDesc are optional overrides that callers set after construction.
     */
    protected class IntentStartOnClickListener implements View.OnClickListener {
        public String errorDesc;
        public String errorTitle;
        final Intent intent;

        public IntentStartOnClickListener(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void onClick(View view) {
            String title;
            if (this.errorTitle == null) {
                title = activity.getString(R.string.lbl_application_start_error_title);
            } else {
                title = this.errorTitle;
            }
            // The dialog is built on every click, before it is known whether it is needed. Null
            // overrides fall back to the generic start-error title and the not-installed error
            // text, with an OK button.
            DialogFragment dialog = ObvitixTextDialogFragment.newInstance(title, this.errorDesc == null ? activity.getString(R.string.lbl_not_installed_app_error) : this.errorDesc, activity.getString(R.string.ok), null);
            // A null intent never reaches startActivity; the dialog is shown under the
            // FRAGMENT_FAV_START_ERROR tag instead.
            if (this.intent == null) {
                dialog.show(activity.getSupportFragmentManager(), "FRAGMENT_FAV_START_ERROR");
                return;
            }
            // Any exception from the start, such as no app matching the intent, shows the same
            // dialog and is reported to CrashHandler.
            try {
                activity.startActivity(this.intent);
            } catch (Exception e) {
                dialog.show(activity.getSupportFragmentManager(), "FRAGMENT_FAV_START_ERROR");
                CrashHandler.getInstance().logException(e);
            }
        }
    }
}
