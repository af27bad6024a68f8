package de.obvitix.mobile.android.spedionapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.text.method.PasswordTransformationMethod;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import de.obvitix.mobile.android.spedionapp.service.communication.queue.SQLLiteBasedPersistentMessageQueue;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingService;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;
import de.obvitix.mobile.android.spedionapp.ui.action.ActionChooser;
import de.obvitix.mobile.android.spedionapp.ui.bluetooth.cangine.Cangine2BluetoothWrapper;
import de.obvitix.mobile.android.spedionapp.util.navigation.service.AbstractServiceBasedNavigationConnection;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.prefs.sqlLite.KeyValueSQLLiteDatabase;
import de.obvitix.mobile.android.spedionapp.util.ui.swipeView.SwipeView;
import de.obvitix.mobile.backend.standin.BackendStandIn;
import de.obvitix.mobile.backend.standin.SentryStandIn;
import de.obvitix.mobile.devices.standin.AndroidKeyStoreStandIn;
import de.obvitix.mobile.devices.standin.CangineStandIn;
import de.obvitix.mobile.devices.standin.PritaliaBoxStandIn;
import de.obvitix.mobile.devices.standin.TruckBox;
import de.obvitix.mobile.devices.standin.TruckBoxStandIn;
import de.obvitix.mobile.devices.standin.TruckBoxWlanStandIn;
import de.obvitix.mobile.navigation.base.AbstractNavigationWrapperServiceTest.NavigationWrapperService;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the program as its users do, under Robolectric: the back-end stand-in (a dispatcher's administrator admin/secret,
 * driver PIN 1234 and vehicle PIN 5555 with their settings) and a mosquitto broker on this machine, then the Application
 * and the launcher from the manifest. It plays the Android system: starts the activities and services the app asks for
 * (DataProcessingService is created when first bound, as BIND_AUTO_CREATE does), answers the permission dialog with
 * "allow", and prints each screen (texts and controls, menu, dialog) with a screenshot in target/screenshots.
 * Not a test (Surefire's default includes skip it):
 *   mvn -q test -pl app -am -Dtest=StartApp -Dsteps="press:btn_permission_grant; type:et_admin_login_name=admin; ..."
 * Steps, separated by ';': type:ID=TEXT, press:ID|TEXT (an enabled view with a part on the screen, of the dialog while one shows, or a menu
 * item; TEXT@N: the Nth view with it), swipe:left|right|up|down (pages, lists), back, open (the app's icon), link:URI (a tapped link), wait:SECONDS (the person waits; the alarms
 * that fall due meanwhile fire). -Dlog=true adds the app's log. The screen is a phone's, 360 x 640 dp.
 */
@RunWith(StartApp.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    public static final String DEVICE = "DEV1";
    /** The dispatcher's tour settings: a place type 1 "Loading" with its states, the tour's and order's views (an order's amount to edit). */
    public static final Map<String, String> TOURS = Map.of("PLACE_PROCESSING_DEFINITION", "<PlaceProcessingDefintion><ProcessingDefintion type=\"1\" typeLabel=\"Loading\">"
                    + "<State id=\"70\" label=\"Activate\"/><State id=\"80\" label=\"Arrived\"/><State id=\"100\" label=\"Done\"/>"
                    + "</ProcessingDefintion></PlaceProcessingDefintion>",
            "TOUR_VIEW_DEFINITION", "<TourViewDefinition><EntriesToShow><ViewDefinitionEntry attributeName=\"NAME\"/></EntriesToShow></TourViewDefinition>",
            "ORDER_VIEW_DEFINITION", "<OrderViewDefinitionList><OrderViewDefinition name=\"Default\">"
                    + "<EntrysToShow><ViewDefinitionEntry attributeName=\"P\" title=\"Packing\"/></EntrysToShow>"
                    + "<EntrysToEdit><ViewDefinitionEntry attributeName=\"A\" title=\"Amount\" valueType=\"INT\"/></EntrysToEdit>"
                    + "</OrderViewDefinition></OrderViewDefinitionList>",
            "PLACE_VIEW_DEFINITION", "<PlaceViewDefinitionList/>",
            "PLACE_SIGNATURE_DEFINITION", "<SignatureDefintion/>");
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    final Map<Activity, Object[]> resultFor = new HashMap<>();
    /** Every screen opened, in order. */
    public final List<Class<?>> opened = new ArrayList<>();
    /** Every start of another app (its intent), in order. */
    public final List<Intent> outside = new ArrayList<>();
    final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /** The startId each service was given last. */
    final Map<Class<?>, Integer> lastStart = new HashMap<>();
    public BackendStandIn backend;
    /** The crash-reporting stand-in, where the manifest's Sentry DSN points. */
    public SentryStandIn sentry;
    Process broker;
    final Set<Object> answered = new HashSet<>();
    final Map<String, Boolean> appCode = new HashMap<>();
    /** Threads of an earlier run in this JVM, and AsyncTask's pool threads running its tasks, at the launch. */
    final Set<Thread> earlier = new HashSet<>(), earlierTasks = new HashSet<>();
    int shots, startId;
    /** The Pritalia box in the truck (-Dbox=pritalia), else null: a run gives it the vehicle's data. */
    public PritaliaBoxStandIn pritalia;
    double latitude = 52.52;
    /** The box in the truck (-Dbox=truckbox-bt|truckbox-wlan), else null: a run gives it the vehicle's data. */
    public TruckBox truckBox;
    TruckBoxStandIn truckBoxBluetooth;
    CangineStandIn cangine;
    TruckBoxWlanStandIn truckBoxWlan;
    boolean discovering;

    /** Robolectric's runner, on the build of the brand that -Dbrand names (its resource APK, from the build's --brand). */
    public static class Runner extends RobolectricTestRunner {
        final String brand;

        public Runner(Class<?> test) throws InitializationError {
            this(test, System.getProperty("brand", ""));
        }

        protected Runner(Class<?> test, String brand) throws InitializationError {
            super(test);
            this.brand = brand;
        }

        @Override
        protected Properties getBuildSystemApiProperties() {
            Properties build = new Properties();
            build.putAll(super.getBuildSystemApiProperties());
            String apk = build.getProperty("android_resource_apk");
            if (!brand.isEmpty()) build.setProperty("android_resource_apk", apk.replace(".ap_", "-" + brand + ".ap_"));
            return build;
        }
    }

    @Test
    public void start() throws Exception {
        File[] old = new File("target/screenshots").listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        try {
            launch();
            show();
            String steps = System.getProperty("steps", "");
            for (String step : steps.split(";")) {
                if (step.isBlank()) continue;
                if (stack.isEmpty() && !step.trim().equals("open")) break;
                System.out.println("=== step " + step.trim());
                step(step.trim());
                show();
                if (stack.isEmpty()) System.out.println("=== the app closed");
            }
        } finally {
            stop();
        }
    }

    /** The machine and the device: stand-in, broker, settings pointing at them; then the launcher of the manifest. */
    public void launch() throws Exception {
        if (Boolean.getBoolean("log")) ShadowLog.stream = System.out;
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (!t.getKey().getName().startsWith("AsyncTask #")) earlier.add(t.getKey());
            else if (runsTask(t.getKey(), t.getValue())) earlierTasks.add(t.getKey());
        }
        backend = new BackendStandIn().start(0);
        int port;
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        broker = new ProcessBuilder("/usr/sbin/mosquitto", "-p", String.valueOf(port)).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        backend.store().setPushBroker("tcp://127.0.0.1:" + port);
        backend.store().putCustomer(1, "Spedition");
        backend.store().putAdministrator("admin", "secret", 1);
        // the dispatcher's settings: PIN login and tokens for the customer; push, status actions and modules for the truck
        backend.store().putSettings("customer", 1, Map.of("LOGIN_VIA_PIN", "true", "LOGIN_DRIVER_LENGTH", "8",
                "LOGIN_VEHICLE_LENGTH", "8", "WEBSERVICE_TOKEN_AUTH_ENABLED", "true"));
        Map<String, String> truck = new HashMap<>();
        for (String on : ("OBVITIX_MESSAGE_PUSHSERVICE ACTION_PROCESSING TOUR_MODUL ECO_MODUL DRIVE_AND_REST_TIMES_MODUL "
                + "TASK_MODUL POI_MODUL CO_DRIVER_MODULE TRAILER_MANAGMENT_MODUL DOCUMENT_MANAGEMENT HELP_MENU "
                + "WEBSITE_MODULE ALARM_CLOCK GALLERY_MODUL ABOUT_ACTIVITY TIRE_INFO_MODUL TRAILER_TEMPERATURE_MODULE "
                + "WORKSHOP_DIAGNOSTICS_MODUL FUEL_AND_PAY_MODUL TELEPHONE_BOOK EXTERNAL_APPS_MODUL "
                + "MANUAL_REMOTE_DOWNLOAD_MODUL FLASHLIGHT").split(" ")) {
            truck.put(on + "_ENABLED", "true");
        }
        // vehicle data from the GPS, a driving-interval message at each change of direction, the eco figures' limits
        truck.putAll(Map.of("FMS_MANAGER_TYPE", "GpsBasedFmsManager", "GPS_POLL_INTERVAL_ON_POWER", "1000",
                "GPS_POLL_INTERVAL_ON_BATTERY", "1000", "DRIVING_INTERVAL_GENERATOR_TYPE", "GpsDirectionDrivingIntervall",
                "GPS_DIRECTION_DRIVING_INTERVAL_MSG_GENERATOR_MIN_REQUIRED_SPEED", "5",
                "GPS_DIRECTION_DRIVING_INTERVAL_MSG_GENERATOR_MIN_REQUIRED_DIRECTION_CHANGE", "20"));
        truck.putAll(Map.of("ECO_DRIVING_MIN_DRIVING_SPEED", "5", "ECO_DRIVING_MAX_HIGH_SPEED_LIMIT", "85",
                "ECO_DRIVING_MAX_HIGH_ENGINE_SPEED_LIMIT", "1600", "ECO_DRIVING_HEAVY_BREAKING_THRESHOLD", "2.5",
                "ECO_DRIVING_MIN_RECOMMENDED_SPEED_WITH_CRUISE_CONTROL", "60", "ECO_DRIVING_MAX_CLUSTER_LENGTH", "900000",
                "ECO_DRIVING_MAX_CLUSTER_LENGTH_FOR_IN_APP_DISPLAYING", "60000"));
        // the tours: a place's states, its workflow's step with the packaging (load carriers), an order's amount to edit
        truck.putAll(TOURS);
        truck.putAll(Map.of("WORKFLOW_WORKFLOWS", "<WorkflowList><PlaceWorkflows><Workflow name=\"W1\"><WorkflowStates><WorkflowState actionLabel=\"Step\" "
                        + "qualifier=\"required\" endState=\"80\" immediateSend=\"false\"/></WorkflowStates></Workflow></PlaceWorkflows></WorkflowList>",
                "WORKFLOW_ACTION_DEFINITIONS", "<WorkflowActionDefinitions><WorkflowActionDefinition label=\"Step\" form=\"501\">"
                        + "<input id=\"1\" mode=\"9\" label=\"Pallets\" next=\"end\"/></WorkflowActionDefinition></WorkflowActionDefinitions>",
                "PACKAGING_MANAGEMENT_CONFIG", "<PackagingManagementConfig><PackagingManagementConfigEntry onWorkflow=\"W1\" loadTitle=\"Loaded\" "
                        + "unloadTitle=\"Unloaded\"><AllowedPackagingTypes><PackagingType value=\"EPAL\" label=\"Euro pallet\"/>"
                        + "<PackagingType value=\"GIBO\" label=\"Gitterbox\"/></AllowedPackagingTypes></PackagingManagementConfigEntry></PackagingManagementConfig>"));
        if (Boolean.getBoolean("knox")) truck.put("MDM_KNOX_ACTIVE", "true"); // -Dknox=true: Knox manages the device
        if (System.getProperty("screen", "").equals("large")) { // -Dscreen=large: a terminal's large screen, its dashboard with the connection state
            RuntimeEnvironment.setQualifiers("large");
            truck.put("DASHBAORD_SHOW_CONNECTION_STATUS", "true");
        }
        // the status actions: a pause, a count of pallets (the amount picker) and photos of a damage (at least one)
        StringBuilder actions = new StringBuilder("<actiondefinitions><functions><function label=\"Work\">"
                + "<actiondefinition label=\"Pause\" form=\"10\"/><actiondefinition label=\"Count pallets\" form=\"11\">"
                + "<input id=\"1\" mode=\"1\" size=\"5\" label=\"Pallets\" attribute=\"PALLETS\" next=\"end\"/></actiondefinition>"
                + "<actiondefinition label=\"Damage photos\" form=\"12\"><input id=\"1\" mode=\"13\" label=\"Damage\" minFotos=\"1\" "
                + "galleryAllowed=\"false\" next=\"end\"/></actiondefinition></function></functions><staticactions>");
        String[] statics = {"Anmelden", "Abmelden", "Hofzeit", "Fahren", "Stehen", "Rollen", "Fahrintervall", "Unverantwortet"};
        Map<String, String> kmh = Map.of("Fahren", "30", "Stehen", "5", "Rollen", "5"); // the speed thresholds
        // the forms the app has fixed for signing in and off and for an unanswered status (ActionManager)
        Map<String, String> fixed = Map.of("Anmelden", "1690", "Abmelden", "1691", "Unverantwortet", "1630");
        for (int i = 0; i < statics.length; i++) {
            actions.append("<actiondefinition label=\"" + statics[i] + "\" form=\"" + fixed.getOrDefault(statics[i], String.valueOf(i + 1)) + "\""
                    + (kmh.containsKey(statics[i]) ? " threshold=\"" + kmh.get(statics[i]) + "\"" : "") + "/>");
        }
        actions.append("<actiondefinition label=\"Positionsmeldung\" form=\"1100\"/>"); // the position report
        truck.put("ACTION_DEFINITION", actions + "</staticactions></actiondefinitions>");
        backend.store().putSettings("vehicle", 3, truck);
        backend.store().putVehicle(1, "vehicle", null, null,
                Map.of("id", "3", "pin", "5555", "name", "TRUCK1", "number_plate", "AB-C-1"));
        backend.store().putDriver(1, Map.of("id", "7", "pin", "1234", "first_name", "Max", "last_name", "Muster"));
        backend.store().putSingleTour("4711", "0815", 1, "5555", "1234"); // a single tour's link signs in Max on AB-C-1
        AndroidKeyStoreStandIn.install();
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        sentry = new SentryStandIn().start(URI.create(app.getPackageManager().getApplicationInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_META_DATA).metaData.getString("io.sentry.dsn")).getPort());
        PhoneSystem.setUp(this);
        PrefsHelper.savePref(app, "WEBSERVICE_URI", backend.getUrl());
        PrefsHelper.savePref(app, "DEVICE_IDENTIFICATION", DEVICE);
        PrefsHelper.savePref(app, "OBVITIX_MESSAGE_PUSHSERVICE_URLS", "tcp://127.0.0.1:" + port);
        // the device is on a WLAN (Robolectric's network has no type name)
        NetworkInfo wlan = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wlan, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wlan);
        pritaliaBox(app, "tcp://127.0.0.1:" + port);
        box(app);
        if (System.getProperty("eta") != null) { // -Deta=SECONDS: the dispatcher's ETA interval, the PTV navigation's wrapper app on the device
            backend.store().putSettings("vehicle", 3, Map.of("NAVIGATION_SOFTWARE", "PTV", "NAVIGATION_ETA_MODUL_ENABLED", "true",
                    "NAVIGATION_ETA_INTERVALL_MSG_TIMESPAN", System.getProperty("eta") + "000"));
            PackageInfo ptv = new PackageInfo();
            ptv.packageName = "de.obvitix.mobile.navigation.ptv";
            shadowOf(app.getPackageManager()).installPackage(ptv);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(AbstractServiceBasedNavigationConnection.BIND_ACTION)
                    .setPackage(ptv.packageName), new ComponentName(ptv.packageName, "Wrapper"), Robolectric.setupService(NavigationWrapperService.class).onBind(new Intent()));
        }
        System.out.println("=== the back end, its dispatcher's interface under admin/: " + backend.getUrl().replaceAll("/$", ""));
        // the screen lock is on; the app's screens dismiss it (Robolectric's unlocked keyguard fails a null callback)
        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setKeyguardLocked(true);
        // unbindService calls no onServiceDisconnected, as on Android (Robolectric's default calls it)
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // bindService hands out a binder that creates the service on first use, as BIND_AUTO_CREATE does
        Intent bind = new Intent(app, DataProcessingService.class).setAction(IDataProcessingService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), new Binder() {
            final Map<Service, IBinder> binders = new HashMap<>();
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return binders.computeIfAbsent(service(bind), s -> s.onBind(bind)).queryLocalInterface(descriptor);
            }
        });
        openApp();
    }

    /** A person taps the app's icon: the launcher activity of the manifest starts. */
    public void openApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        open(main.setClassName(app, launcher.activityInfo.name), null, 0);
        settle();
    }

    /**
     * What a person does after the launch: allows the permissions, activates the device as the administrator, logs in
     * the driver with the PIN and vehicle AB-C-1 and, when the login got through, confirms "Do not use while driving".
     */
    public void signIn(String driverPin) throws Exception {
        step("press:btn_permission_grant");
        step("type:et_admin_login_name=admin");
        step("type:et_admin_login_password=secret");
        step("press:btn_admin_login");
        step("type:et_login_driver=" + driverPin);
        step("type:et_login_vehicle=5555");
        step("press:btn_login_driver_vehicle");
        if (dialog() != null && find("button1") != null) step("press:button1");
    }

    /** A fresh process: the databases the app keeps open for the process (an earlier run in this JVM) are closed. */
    static void forgetDatabases() {
        Map<String, SQLiteDatabase> databases = ReflectionHelpers.getStaticField(KeyValueSQLLiteDatabase.class, "dataBase");
        databases.values().forEach(db -> { if (db != null) db.close(); });
        databases.clear();
        ReflectionHelpers.setStaticField(PrefsHelper.class, "database", null);
    }

    /** A fresh process: the app's singletons and caches of an earlier run in this JVM are gone, its databases closed. */
    public static void freshProcess() throws ClassNotFoundException {
        forgetDatabases();
        String s = "de.obvitix.mobile.android.spedionapp.";
        for (String singleton : new String[] {"model.poi.PoiDefinitionBuilder", "model.base.LanguageTranslationLoader",
                "model.workflow.WorkflowBuilder", "model.action.ActionDefinitionBuilder", "model.msg.tour.processing.ProcessingDefinitionBuilder",
                "util.ui.dialog.DialogRotator", "ui.document.DocumentShowDialog", "ui.poi.adressResolve.AddressResolveProgressDialoge",
                "ui.trailer.registration.TrailerByTagResolver", "ui.tools.AppUpdateDialoge", "ui.action.ActionChooser",
                "service.event.generator.geofence.GeofenceLoader", "service.communication.fallback.WebServiceUrlChooserStorage",
                "service.device.gps.GpsPositionCache", "service.device.battery.BatteryInfoHelper",
                "service.dataprocessing.datastorage.DataStorageManager"}) {
            ReflectionHelpers.setStaticField(Class.forName(s + singleton), "instance", null);
        }
        ReflectionHelpers.setStaticField(ActionChooser.class, "savedInstance", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(ActionChooser.class, "actionChoosenAnalysators").clear();
        ReflectionHelpers.<Map<?, ?>>getStaticField(SQLLiteBasedPersistentMessageQueue.class, "dataBase").clear();
        // so is the file provider's path cache (the data folder differs per test)
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    public void stop() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                System.out.println("on close: " + e);
            }
        }
        for (ServiceController<?> s : services.values()) {
            try { s.destroy(); } catch (RuntimeException e) { System.out.println("on close: " + e); }
        }
        if (pritalia != null) pritalia.stop();
        if (truckBoxBluetooth != null) truckBoxBluetooth.stop();
        if (cangine != null) cangine.stop();
        if (truckBoxWlan != null) truckBoxWlan.stop();
        if (backend != null) backend.stop();
        if (sentry != null) sentry.stop();
        if (broker != null) broker.destroy();
        forgetDatabases();
        java.security.Security.removeProvider("AndroidKeyStore");
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The classes of the activities on the stack, bottom first. */
    public List<Class<?>> screens() {
        List<Class<?>> out = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) out.add(c.get().getClass());
        return out;
    }

    public Service running(Class<? extends Service> cls) {
        ServiceController<? extends Service> c = services.get(cls);
        return c == null ? null : c.get();
    }

    /** One step of a person: type:ID=TEXT, press:ID|TEXT, swipe:WAY, back, open, link:URI, wait:SECONDS. Then waits until the screen rests. */
    public void step(String step) throws Exception {
        String arg = step.substring(step.indexOf(':') + 1);
        if (step.startsWith("type:")) {
            EditText field = (EditText) find(arg.substring(0, arg.indexOf('=')));
            field.setText(arg.substring(arg.indexOf('=') + 1));
            shadowOf(Looper.getMainLooper()).idle();
            return;
        } else if (step.startsWith("press:")) {
            View view = find(arg);
            if (view != null) {
                tap(view, arg);
            } else if (dialog() != null && (find(top().getWindow().getDecorView(), arg) != null || menuItem(arg) != null)) {
                throw new IllegalArgumentException("can't press " + arg + ": the dialog is over it\n" + screen());
            } else {
                MenuItem item = menuItem(arg);
                if (item == null) throw new IllegalArgumentException("nothing to press: " + arg + "\n" + screen());
                if (!item.isEnabled()) throw new IllegalArgumentException("can't press " + arg + ": it is disabled\n" + screen());
                menu().performIdentifierAction(item.getItemId(), 0);
            }
        } else if (step.matches("swipe:(left|right|up|down)")) {
            swipe(arg);
        } else if (step.startsWith("drive:")) {
            drive(Double.parseDouble(arg.split(",")[0]), Integer.parseInt(arg.split(",")[1].trim()));
        } else if (step.equals("open")) {
            openApp();
        } else if (step.startsWith("link:")) {
            open(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)), null, 0);
        } else if (step.equals("back")) {
            Dialog dialog = dialog();
            if (dialog != null) dialog.onBackPressed(); else top().onBackPressed();
        } else if (step.startsWith("wait:")) {
            settle(System.currentTimeMillis() + Long.parseLong(arg) * 1000);
            return;
        } else {
            throw new IllegalArgumentException("unknown step: " + step);
        }
        settle();
    }

    /**
     * A person driving north at kmh for the given seconds: the device's GPS gives a fix a second (the location manager
     * passes on as many as the app asks for), each handled by the app's threads before the next. The box in the truck,
     * if any, gives the speed too (the engine at 1200 rpm and 30 l/h, idling when it stands) until the next drive.
     */
    void drive(double kmh, int seconds) throws Exception {
        double rpm = kmh > 0 ? 1200 : 600, litresPerHour = kmh > 0 ? 30 : 2;
        if (truckBox != null) truckBox.drive(kmh, rpm, litresPerHour);
        if (pritalia != null) pritalia.drive(kmh, rpm, litresPerHour);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        for (int i = 0; i < seconds; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude += kmh / 3.6 / 111_195);
            fix.setLongitude(13.405);
            fix.setSpeed((float) (kmh / 3.6));
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(fix);
            // the app's looper threads (GPS, sending, ...) handle it before the next second
            long end = System.currentTimeMillis() + 10_000;
            for (boolean busy = true; busy && System.currentTimeMillis() < end; Thread.sleep(10)) {
                busy = false;
                for (Looper looper : ShadowLooper.getAllLoopers()) {
                    busy |= looper != Looper.getMainLooper() && looper.getThread().isAlive() && !shadowOf(looper).isIdle();
                }
            }
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /**
     * Runs the main looper in step with the clock and plays the system (starts what the app asked for, fires the alarms
     * that fall due), until the screen stays the same for 0.5 s with none of the app's background work running.
     */
    public void settle() throws Exception {
        settle(0);
    }

    /** settle(), but not before the given time (System.currentTimeMillis()): a person waits meanwhile. */
    void settle(long notBefore) throws Exception {
        String last = "";
        long since = System.currentTimeMillis(), end = Math.max(since, notBefore) + 60_000;
        while (System.currentTimeMillis() < end) {
            long t = System.currentTimeMillis();
            boolean busy = busy(); // before the looper runs what the work posted
            shadowOf(Looper.getMainLooper()).idle();
            system();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis() - t));
            String now = screen();
            if (busy || !now.equals(last)) { last = now; since = System.currentTimeMillis(); }
            else if (System.currentTimeMillis() - since > 500 && System.currentTimeMillis() >= notBefore) return;
        }
    }

    /**
     * The app's own background work is running: a task of AsyncTask's pool, or any thread that is running the app's
     * code (a thread of the app that waits, sleeps or is parked is not working). Threads of an earlier run in this JVM
     * are not this app's: those alive at the launch, and the pool's tasks running then.
     */
    boolean busy() {
        if (!((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getQueue().isEmpty()) return true;
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() == Thread.currentThread() || earlier.contains(t.getKey())) continue;
            if (runsTask(t.getKey(), t.getValue())) {
                if (earlierTasks.contains(t.getKey())) continue;
                return true;
            }
            earlierTasks.remove(t.getKey());
            if (t.getKey().getState() != Thread.State.RUNNABLE) continue;
            for (StackTraceElement frame : t.getValue()) {
                if (appCode.computeIfAbsent(frame.getClassName(), StartApp::inApp)) return true;
            }
        }
        return false;
    }

    /** Whether the thread is one of AsyncTask's pool running a task (not waiting for one). */
    static boolean runsTask(Thread thread, StackTraceElement[] frames) {
        if (!thread.getName().startsWith("AsyncTask #")) return false;
        for (StackTraceElement frame : frames) if (frame.getMethodName().equals("getTask")) return false;
        return true;
    }

    /** Whether the class is the app's own (built from src/main, not a test, stand-in or library). */
    static boolean inApp(String className) {
        ClassLoader loader = StartApp.class.getClassLoader();
        String app = String.valueOf(loader.getResource(DataProcessingService.class.getName().replace('.', '/') + ".class"));
        String root = app.substring(0, app.indexOf("de/obvitix/"));
        return String.valueOf(loader.getResource(className.replace('.', '/') + ".class")).startsWith(root);
    }

    /** The system's part: alarms, activity starts and finishes, results, permission dialogs, services. */
    void system() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an alarm falls due by the clock of its type (the wall clock the app reads, or the time since boot): the system
        // sends its PendingIntent to the service, receiver or activity the app named
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean wall = alarm.type == AlarmManager.RTC_WAKEUP || alarm.type == AlarmManager.RTC;
            if (alarm.triggerAtTime <= (wall ? System.currentTimeMillis() : SystemClock.elapsedRealtime())
                    && alarms.getScheduledAlarms().contains(alarm)) {
                alarms.fireAlarm(alarm);
            }
        }
        playBox(app);
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<?> s = services.remove(i.getComponent() == null ? null : classOf(i));
            if (s != null) s.destroy();
        }
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (classOf(i) != null && Service.class.isAssignableFrom(classOf(i))) {
                service(i);
                services.get(classOf(i)).withIntent(i).startCommand(0, ++startId);
                lastStart.put(classOf(i), startId);
            }
        }
        // a service stops by stopSelf(), and by stopSelf(startId) only for its last start (an IntentService asks after each intent)
        for (Map.Entry<Class<?>, ServiceController<? extends Service>> e : new ArrayList<>(services.entrySet())) {
            int stopId = shadowOf(e.getValue().get()).getStopSelfId(); // 0 after stopSelf()
            if (shadowOf(e.getValue().get()).isStoppedBySelf() && (stopId == 0 || stopId == lastStart.get(e.getKey()))) { services.remove(e.getKey()); e.getValue().destroy(); }
        }
        for (ShadowActivity.IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            open(r.intent, r.requestCode >= 0 ? top() : null, r.requestCode);
        }
        shadowOf(app).clearNextStartedActivities();
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            ShadowActivity shadow = shadowOf(c.get());
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            if (asked != null && answered.add(asked) && !c.get().isFinishing()) {
                System.out.println("=== the system asks for " + String.join(", ", asked.requestedPermissions) + ": allow");
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                c.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }
        }
        for (int k = stack.size() - 1; k >= 0; k--) {
            ActivityController<? extends Activity> c = stack.get(k);
            if (!c.get().isFinishing()) continue;
            stack.remove(k);
            boolean wasTop = k == stack.size();
            (c.get().isResumed() ? c.pause().stop() : c).destroy();
            Object[] r = resultFor.remove(c.get());
            if (r != null) {
                shadowOf((Activity) r[0]).receiveResult((Intent) r[1], shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
            }
            // Android resumes the activity below, unless it is finishing too, and gives it the window focus
            if (wasTop && !stack.isEmpty() && !top().isFinishing()) stack.get(stack.size() - 1).restart().resume().windowFocusChanged(true);
        }
        PhoneSystem.play(this);
    }

    /**
     * Puts the Pritalia box in the truck when the start command names it (-Dbox=pritalia): the box stand-in, publishing
     * on the broker; the dispatcher's settings for it (the box as the vehicle-data adapter, its WLAN as the main one and
     * the WLAN connection manager on, the login allowed on a device without Knox's WLAN management, the box's remote
     * download); the box's addresses pointed at the stand-in and the broker, and the device's WLAN joined to the box's.
     */
    void pritaliaBox(Application app, String broker) throws Exception {
        if (!System.getProperty("box", "").equals("pritalia")) return;
        pritalia = new PritaliaBoxStandIn("4711", 123456, broker);
        backend.store().putSettings("vehicle", 3, Map.of("FMS_MANAGER_TYPE", "PritaliaFmsManager", "WIFI_CONNECTION_MANAGER_ENABLED", "true",
                "WIFI_CONNECTION_MAIN_SETTING", "<WifiConnectionSetting ssid=\"" + pritalia.ssid() + "\" password=\"box\"/>",
                "FMS_MANAGER_WIFI_LOGIN_ALLOWED_WITHOUT_EXTENDED_WIFI_API", "true", "DTCO_REMOTE_DOWNLOAD_ENABLED", "true"));
        PrefsHelper.savePref(app, "PRITALIA_BASE_URL", pritalia.getUrl());
        PrefsHelper.savePref(app, "PRITALIA_MQTT_URL", broker);
        joinWlan(app, pritalia.ssid());
    }

    /**
     * Puts the box the start command names in the truck (-Dbox=truckbox-bt|truckbox-wlan): the dispatcher's settings for
     * it (the vehicle-data adapter, the box's remote download of driver card 1 each day) and the box stand-in; the
     * device's Bluetooth is on, or its WLAN joined to the box's network with the box's address pointed at the stand-in.
     */
    void box(Application app) throws Exception {
        String box = System.getProperty("box", "");
        if (box.equals("cangine")) { // -Dbox=cangine: a Cangine adapter in range, for the workshop's Bluetooth scan
            Cangine2BluetoothWrapper wrapper = new Cangine2BluetoothWrapper();
            cangine = new CangineStandIn("00:11:22:33:44:66", wrapper::pack, wrapper::unpack);
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        }
        if (!box.startsWith("truckbox-")) return;
        truckBox = new TruckBox("AB12CD", 123456);
        Map<String, String> truck = new HashMap<>(Map.of("DTCO_REMOTE_DOWNLOAD_ENABLED", "true", "DTCO_REMOTE_DOWNLOAD_PERIODIC_TASKS_LIST",
                "<PeriodicDtcoRemoteDownloadTaskDefinitionList><Task id=\"1\" type=\"DownloadDriver1CardData\" periodLength=\"86400000\"/>"
                        + "</PeriodicDtcoRemoteDownloadTaskDefinitionList>"));
        if (box.equals("truckbox-bt")) {
            truckBoxBluetooth = new TruckBoxStandIn("00:11:22:33:44:55", truckBox);
            truck.put("FMS_MANAGER_TYPE", "TruckBoxFmsManagerBluetooth");
            truck.put("MAC_ADRESS_OF_BLUETOOTH_FMS_ADAPTER", "00:11:22:33:44:55");
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        } else {
            truckBoxWlan = new TruckBoxWlanStandIn(truckBox);
            truck.put("FMS_MANAGER_TYPE", "TruckBoxFmsManagerWlan");
            truck.put("WIFI_CONNECTION_MANAGER_ENABLED", "true");
            truck.put("FMS_MANAGER_WIFI_LOGIN_ALLOWED_WITHOUT_EXTENDED_WIFI_API", "true"); // the person joins the box's WLAN
            truck.put("WIFI_CONNECTION_MAIN_SETTING", "<WifiConnectionSetting ssid=\"" + truckBoxWlan.ssid() + "\" password=\"box\"/>");
            PrefsHelper.savePref(app, "TRUCKBOX_BASE_URL", truckBoxWlan.getUrl());
            joinWlan(app, truckBoxWlan.ssid());
        }
        backend.store().putSettings("vehicle", 3, truck);
    }

    /** The device's WLAN is joined to the network of the box in the truck. */
    static void joinWlan(Application app, String ssid) {
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID(ssid);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(joined);
    }

    /** The box or adapter over Bluetooth is in range: each discovery the app starts finds it. */
    void playBox(Application app) {
        boolean now = (truckBoxBluetooth != null || cangine != null) && BluetoothAdapter.getDefaultAdapter().isDiscovering();
        if (now && !discovering && truckBoxBluetooth != null) truckBoxBluetooth.announce(app);
        if (now && !discovering && cangine != null) cangine.announce(app);
        discovering = now;
    }

    Class<?> classOf(Intent i) {
        try {
            return i.getComponent() == null ? null : Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The running service for the intent, created (onCreate) on first use. */
    Service service(Intent intent) {
        Class<? extends Service> cls = classOf(intent).asSubclass(Service.class);
        ServiceController<? extends Service> controller = services.get(cls);
        if (controller == null) { // put before create(): create() idles the looper, whose bind callbacks ask again
            services.put(cls, controller = Robolectric.buildService(cls, intent));
            controller.create();
        }
        return controller.get();
    }

    void open(Intent intent, Activity from, int requestCode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo answers = intent.getComponent() == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
        if (answers != null && answers.activityInfo.packageName.equals(app.getPackageName())) { // the app's screen for an implicit start
            intent.setClassName(app, answers.activityInfo.name);
        }
        Class<?> cls = intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())
                ? classOf(intent) : null;
        if (cls == null) {
            if (intent.getAction() != null && intent.getAction().endsWith("REQUEST_PERMISSIONS")) return; // answered below
            System.out.println("=== opens outside the app: " + intent);
            outside.add(intent);
            return;
        }
        // the start flags, as Android plays them in the app's task (it has one): the screen's topmost instance there
        int flags = intent.getFlags(), at = -1, singleTop = flags & Intent.FLAG_ACTIVITY_SINGLE_TOP;
        for (int k = 0; k < stack.size(); k++) {
            if (stack.get(k).get().isFinishing()) continue;
            if (stack.get(k).get().getClass() == cls) at = k;
        }
        ActivityController<? extends Activity> reuse = null, top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            for (ActivityController<?> c : stack) c.get().finish(); // every screen of the task closes
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && at >= 0) {
            // the screens above it close, and so does it to start anew, unless SINGLE_TOP gives it the intent
            if (singleTop != 0) reuse = stack.get(at);
            for (int k = singleTop != 0 ? at + 1 : at; k < stack.size(); k++) stack.get(k).get().finish();
        } else if (at >= 0 && ((flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0 || singleTop != 0 && at == stack.size() - 1)) {
            // SINGLE_TOP: on top is the screen that asked for the start, even when it finished right after asking
            reuse = stack.get(at);
        }
        if (reuse != null && reuse == top) { // the screen on top takes the intent
            System.out.println("=== " + cls.getSimpleName() + " takes the new intent");
            reuse.pause().newIntent(intent).resume();
            return;
        }
        if (top != null) top.windowFocusChanged(false).pause().stop();
        if (reuse != null) { // comes to the front with the intent
            System.out.println("=== " + cls.getSimpleName() + " comes to the front");
            stack.remove(reuse);
            stack.add(reuse);
            reuse.newIntent(intent).restart().resume().windowFocusChanged(true);
            return;
        }
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) cls, intent);
        stack.add(c);
        opened.add(cls);
        if (from != null) resultFor.put(c.get(), new Object[]{from, intent, requestCode});
        System.out.println("=== starts " + cls.getSimpleName());
        c.setup().windowFocusChanged(true); // the top screen has the window focus
    }

    /**
     * A finger's tap on the view asked for: the first clickable view from it up takes the click; a row of a list
     * (ListView, the list of a dialog) that is not clickable itself is clicked by its list, as the list does for a touch.
     * The view that takes it must be enabled with a part of it on the screen (SignedInScreens.tappable), else the press
     * fails and says why.
     */
    void tap(View v, String asked) {
        for (; v != null; v = v.getParent() instanceof View parent ? parent : null) {
            AbsListView list = !v.isClickable() && v.getParent() instanceof AbsListView l ? l : null;
            if (!v.isClickable() && list == null) continue;
            int position = list == null ? 0 : list.getPositionForView(v);
            boolean enabled = v.isEnabled() && (list == null || position != AdapterView.INVALID_POSITION && list.getAdapter().isEnabled(position));
            if (!enabled || !SignedInScreens.tappable(v)) {
                throw new IllegalArgumentException("can't press " + asked + ": " + (enabled ? "no part of it shows on the screen" : "it is disabled") + "\n" + screen());
            }
            if (list == null) v.performClick(); else list.performItemClick(v, position, list.getItemIdAtPosition(position));
            return;
        }
        throw new IllegalArgumentException("can't press " + asked + ": nothing there takes a tap\n" + screen());
    }

    /**
     * A person's swipe (left, right, up or down, the way the finger goes) over the dialog or else the screen on top: the
     * first view shown there that can scroll that way moves on, a SwipeView by a page (to the next one for left), any
     * other by half its size.
     */
    void swipe(String way) {
        boolean vertical = way.equals("up") || way.equals("down");
        int direction = way.equals("left") || way.equals("up") ? 1 : -1;
        View v = scrollable((dialog() != null ? dialog().getWindow() : top().getWindow()).getDecorView(), vertical, direction);
        if (v == null) throw new IllegalArgumentException("can't swipe " + way + ": nothing there scrolls that way\n" + screen());
        if (v instanceof SwipeView pages) pages.scrollToPage(pages.getCurrentPage() + direction);
        else if (v instanceof AbsListView list) list.scrollListBy(direction * v.getHeight() / 2);
        else v.scrollBy(vertical ? 0 : direction * v.getWidth() / 2, vertical ? direction * v.getHeight() / 2 : 0);
    }

    View scrollable(View v, boolean vertical, int direction) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (vertical ? v.canScrollVertically(direction) : v.canScrollHorizontally(direction)) return v;
        for (int i = 0; v instanceof ViewGroup g && i < g.getChildCount(); i++) {
            View found = scrollable(g.getChildAt(i), vertical, direction);
            if (found != null) return found;
        }
        return null;
    }

    /** The dialog shown last that is still showing over the screen on top (a screen's dialog goes behind a screen it starts). */
    Dialog dialog() {
        Dialog showing = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context owner = d.getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper wrapper) owner = wrapper.getBaseContext();
            if (d.isShowing() && (owner == top() || !(owner instanceof Activity))) showing = d;
        }
        return showing;
    }

    /** A view of the dialog, as a dialog takes every tap while it shows, else of the screen on top. */
    public View find(String idOrText) {
        Dialog d = dialog();
        return find((d != null ? d.getWindow() : top().getWindow()).getDecorView(), idOrText);
    }

    /** The view with the id or text, or for ID|TEXT@N the Nth of them, in the screen's order (the third digit's + of a picker: +@3). */
    View find(View v, String idOrText) {
        boolean nth = idOrText.matches(".+@\\d+");
        int at = idOrText.lastIndexOf('@');
        return nth ? find(v, idOrText.substring(0, at), new int[] {Integer.parseInt(idOrText.substring(at + 1))}) : find(v, idOrText, new int[] {1});
    }

    View find(View v, String idOrText, int[] n) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if ((idOrText.equals(id(v)) || v instanceof TextView t && idOrText.contentEquals(t.getText())) && --n[0] == 0) return v;
        if (v instanceof ViewGroup g) {
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), idOrText, n);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The options menu: the one in the screen's toolbar, else the activity's. */
    Menu menu() {
        Toolbar toolbar = toolbar(top().getWindow().getDecorView());
        return toolbar != null ? toolbar.getMenu() : shadowOf(top()).getOptionsMenu();
    }

    Toolbar toolbar(View v) {
        if (v instanceof Toolbar t) return t;
        for (int i = 0; v instanceof ViewGroup g && i < g.getChildCount(); i++) {
            Toolbar t = toolbar(g.getChildAt(i));
            if (t != null) return t;
        }
        return null;
    }

    MenuItem menuItem(String idOrText) {
        Menu menu = menu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && (idOrText.equals(id(item.getItemId())) || idOrText.contentEquals(String.valueOf(item.getTitle())))) {
                return item;
            }
        }
        return null;
    }

    String id(View v) {
        return v.getId() == View.NO_ID ? null : id(v.getId());
    }

    String id(int id) {
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** What the screen holds: the top activity's visible views with their texts, its menu, a dialog, toasts. */
    public String screen() {
        if (stack.isEmpty()) return "(no activity)\n";
        StringBuilder out = new StringBuilder("--- " + top().getClass().getSimpleName() + " \"" + top().getTitle() + "\"\n");
        dump(top().getWindow().getDecorView(), "", out);
        Menu menu = menu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) out.append("menu ").append(id(item.getItemId())).append(" \"").append(item.getTitle()).append("\"\n");
        }
        Dialog d = dialog();
        if (d != null) dump(d.getWindow().getDecorView(), "dialog ", out.append("--- dialog\n"));
        if (ShadowToast.getLatestToast() != null) out.append("toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
        return out.toString();
    }

    void dump(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        boolean control = v.isClickable() || v instanceof EditText || v instanceof Checkable;
        String text = v instanceof TextView t ? t.getText().toString() : "";
        if (v instanceof EditText e && text.isEmpty() && e.getHint() != null) text = "(" + e.getHint() + ")";
        else if (v instanceof EditText e && e.getTransformationMethod() instanceof PasswordTransformationMethod) {
            text = "*".repeat(text.length());
        }
        if (!text.isEmpty() || control) {
            out.append(indent).append(control ? "[" + v.getClass().getSimpleName() + "] " : "")
                    .append(id(v) == null ? "" : "#" + id(v) + " ").append('"').append(text.replace("\n", " | ")).append("\"\n");
            indent += "  ";
        }
        for (int i = 0; v instanceof ViewGroup g && i < g.getChildCount(); i++) dump(g.getChildAt(i), indent, out);
    }

    /** Prints the screen and writes its screenshot to target/screenshots. */
    public void show() {
        System.out.print(screen());
        if (stack.isEmpty() || top().getWindow().getDecorView().getWidth() == 0) return;
        try {
            screenshot();
        } catch (Throwable t) {
            System.out.println("=== no screenshot: " + t);
        }
    }

    void screenshot() throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shots, top().getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot " + file.getAbsolutePath());
    }
}
