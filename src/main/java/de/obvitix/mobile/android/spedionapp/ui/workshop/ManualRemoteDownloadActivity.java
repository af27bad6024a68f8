/*
 * Screen that runs a manual tachograph remote download while showing status categories in a
 * RecyclerView. As a data service client it subscribes to INFO, DTCO and FMSEVENT data. It routes
 * answers and pushed events through two visitors to every registered IServiceDataListener. A
 * handler chain asks for FMS and remote-download info every 3000 ms between onResume and onStop.
 * When the service connects, the activity notifies listeners, requests fresh data at once and
 * sends a process bundle that triggers the manual download. The test categories save their state
 * into one shared HashMap and read it back from it.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop;

import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.DtcoRemoteDownloadInfosGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.FmsGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AbstractProcessBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DtcoStateEventProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.FmsEventProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TriggerManualRemoteDownloadProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.service.dtoc.DtcoRemoteDownloadStateInfo;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.IDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsManagerFactory;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsSummary;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEvent;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataListener;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IWorkshopTestCategory;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.ManualDownloadInfoTestCategory;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestMode;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.bluetooth.BluetoothTestCategory;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.dtco.RemoteDLWorkshopTestCategory;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.wifi.WifiConnectionCategory;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.timeout.SameThreadTimeoutHelper;
import de.obvitix.mobile.base.utils.timeout.ITimeoutHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ManualRemoteDownloadActivity extends AbstractDataServiceClient implements IServiceDataPublisher {

    /**
     * Bundle key under which the categories' combined state map is saved and restored.
     */
    private static String WORKSHOP_TEST_CATEGORIES = "WORKSHOP_TEST_CATEGORIES";

    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * main looper.
     */
    private final Handler handler = new Handler();
    private ArrayList<IWorkshopTestCategory> workshopTestCategories;
    private ITimeoutHelper timeoutHelper;
    /**
     * Starts true so the refresh chain stays idle until onResume clears it.
     */
    private boolean isStopped = true;
    /**
     * Milliseconds, as used by postDelayed, so the data refresh runs every three seconds.
     */
    private static int REFRESH_INTERVALL = 3000;
    /**
     * Copy-on-write lets the visitors iterate while a listener adds or removes listeners during a
     * callback, without a ConcurrentModificationException.
     */
    private final List<IServiceDataListener> listeners = new CopyOnWriteArrayList<>();
    private WorkshopRecyclerViewAdapter workshopRecyclerViewAdapter;

    /**
     * Shared static list reported to the base class through getDataTypes. The anonymous ArrayList
     * subclass needs its own serialVersionUID because ArrayList is Serializable.
     */
    private static final List<DataType> dataTypes = new ArrayList<DataType>() {
        private static final long serialVersionUID = -7623640708272570500L;

        {
            add(DataType.INFO);
            add(DataType.DTCO);
            add(DataType.FMSEVENT);
        }
    };

    private final Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            // Once onStop sets the flag, this run does not re-post itself, which ends the chain
            // until onResume starts a new one.
            if (!isStopped) {
                updateFmsInfos();

                handler.postDelayed(refreshRunnable, REFRESH_INTERVALL);
            }
        }
    };

    /**
     * Forwards pushed events to every listener. If one listener throws, the exception is logged
     * and the remaining listeners miss that event.
     */
    private final IProcessBundleVisitor processBundleVisitor = new AbstractProcessBundleVistor() {

        @Override
        public void visit(DtcoStateEventProcessBundle bundle) {
            try {
                final IDtcoStateEvent event = bundle.getEvent();
                for (IServiceDataListener listener : listeners) {
                    listener.onDtcoRemoteDownloadStateEvent(event);
                }
            } catch (Exception e) {
                LogEx.e("Exception:", e);
            }
        }

        @Override
        public void visit(FmsEventProcessBundle bundle) {
            try {
                final IFmsEvent event = bundle.getEvent();
                for (IServiceDataListener listener : listeners) {
                    listener.onFmsErrorEvent(event);
                }
            } catch (Exception e) {
                LogEx.e("Exception:", e);
            }
        }
    };

    /**
     * Forwards answers to the get requests sent by updateFmsInfos: the FMS summary and the DTCO
     * remote download state info. A listener exception is logged and stops delivery of that answer
     * to the others.
     */
    private final IGetBundleVisitor getBundleVistor = new AbstractGetBundleVistor() {

        @Override
        public void visit(FmsGetBundle bundle) {
            try {
                final FmsSummary infos = bundle.getSummary();
                for (IServiceDataListener listener : listeners) {
                    listener.onFMSSummary(infos);
                }
            } catch (Exception e) {
                LogEx.e("Exception:", e);
            }
        }

        @Override
        public void visit(DtcoRemoteDownloadInfosGetBundle bundle) {
            try {
                final DtcoRemoteDownloadStateInfo infos = bundle.getInfos();
                for (IServiceDataListener listener : listeners) {
                    listener.onDtcoRemoteDownloadStateInfo(infos);
                }
            } catch (Exception e) {
                LogEx.e("Exception:", e);
            }
        }
    };

    private void initTestAdapters() {
        //ADD EVERY TEST CATEGORY TO THE ADAPTER
        for (IWorkshopTestCategory workshopTestCategory : workshopTestCategories) {
            workshopRecyclerViewAdapter.addWorkshopCategory(workshopTestCategory);
        }
    }

    /**
     * The list holds the download-info category, then exactly one connection category (Wi-Fi when
     * the FMS factory has Wi-Fi mode on, otherwise Bluetooth), then the remote-download category.
     * The remote-download category gets the manual download jobs from preferences. The
     * timeoutHelper must already be created, because two categories receive it here.
     */
    private void initTestCategorys(Bundle savedInstanceState) {
        // ADD EVERY TEST CATEGORY TO THE LIST

        workshopTestCategories = new ArrayList<>();
        workshopTestCategories.add(new ManualDownloadInfoTestCategory(this));

        //ADD THE BLUETOOTH CATEGORY, OR WIFI CATEGORY IF ENABLED
        FmsManagerFactory fmsManagerFactory = new FmsManagerFactory(this);
        if (fmsManagerFactory.isWifiBasedEnabled()) {
            workshopTestCategories.add(new WifiConnectionCategory(this, timeoutHelper, false, WorkshopTestMode.MaunalRemoteDownload));
        } else {
            workshopTestCategories.add(new BluetoothTestCategory(this, timeoutHelper, this, WorkshopTestMode.MaunalRemoteDownload, fmsManagerFactory.isTruckboxEnabled()));
        }

        workshopTestCategories.add(new RemoteDLWorkshopTestCategory(this, this, ManualRemoteDownloadConfig.loadConfig(this), WorkshopTestMode.MaunalRemoteDownload));

        // LOAD SAVED INSTANCE STATE IF THERE IS ONE
        if (savedInstanceState != null && savedInstanceState.containsKey(WORKSHOP_TEST_CATEGORIES)) {
            // Each category receives the same map and picks out its own entries.
            HashMap workshopTestCategoryStateHashMap = (HashMap) savedInstanceState.getSerializable(WORKSHOP_TEST_CATEGORIES);
            for (IWorkshopTestCategory workshopTestCategory : workshopTestCategories) {
                workshopTestCategory.setSavedInstanceState(workshopTestCategoryStateHashMap);
            }
        }
    }

    @Override
    public void addListener(IServiceDataListener listener) {
        // The contains check keeps a listener from being added twice and then getting each event
        // twice.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    @Override
    protected String getActionBarTitle() {
        return "TachographData auslesen";
    }

    @Override
    public List<DataType> getDataTypes() {
        return this.dataTypes;
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return this.getBundleVistor;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return this.processBundleVisitor;
    }

    /**
     * Reports the same 3000 ms interval to the base class.
     */
    @Override
    public int getRefreshIntervall() {
        return ManualRemoteDownloadActivity.REFRESH_INTERVALL;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_manual_remote_download_activity);
        // Order matters below: the timeout helper must exist before the categories, and the
        // categories before the adapter is filled. The refresh posted at the end does nothing
        // until onResume clears isStopped.
        super.onCreate(savedInstanceState);

        //INIT THE ADAPTER FOR THE RECYCLER VIEW
        workshopRecyclerViewAdapter = new WorkshopRecyclerViewAdapter();

        //INIT THE TIMEOUT HELPER TO BE ABLE TO USE TIMEOUTS
        timeoutHelper = new SameThreadTimeoutHelper(handler);

        //INIT EVERY TEST CATEGORY
        initTestCategorys(savedInstanceState);

        //ADD EVERY TEST CATEGORY TO THE ADAPTER
        initTestAdapters();

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(workshopRecyclerViewAdapter);

        //START REFRESHING RUNNABLE WHICH REFRESHES FMS
        handler.postDelayed(refreshRunnable, REFRESH_INTERVALL);
    }

    /**
     * Requests data immediately rather than waiting up to three seconds for the next refresh. The
     * trigger bundle is sent after listeners know the service is connected.
     */
    @Override
    public void onDataServiceConnected() {
        //NOTIFY EVERY IServiceDataListener THAT THE DATASERVICE HAS CONNECTED
        for (IServiceDataListener listener : listeners) {
            listener.onDataserviceConnected(this);
        }
        //UPDATE FMS INFORMATIONS
        updateFmsInfos();
        //PROCESS A BUNDLE FOR TRIGGERING A MANUAL REMOTE DOWNLOAD VIA THE SUPER IMPLEMENTATION (AbstractDataServiceClient#process)
        super.process(new TriggerManualRemoteDownloadProcessBundle().buildBundle());
    }

    @Override
    public void onDestroy() {
        //CALL FINISH ON EVERY WORKSHOP TEST CATEGORY
        if (this.workshopTestCategories != null) {
            // The null check covers a destroy that comes before onCreate has built the categories.
            for (IWorkshopTestCategory workshopTestCategory : this.workshopTestCategories) {
                workshopTestCategory.finish();
            }
        }
        //END OUR TIMEOUT HELPER
        timeoutHelper.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        this.isStopped = false;
        //START REFRESHING FMS INFORMATION
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, REFRESH_INTERVALL);
        super.onResume();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //CREATE AN SERIALIZEABLE HASHMAP, GET EVERY WORKSHOP TEST CATEGORY TO PUT ITS INSTANCE STATE INTO THIS MAP
        HashMap workshopTestCategoryStates = new HashMap<>();
        for (IWorkshopTestCategory workshopTestCategory : workshopTestCategories) {
            workshopTestCategoryStates = workshopTestCategory.getSavedInstanceState(workshopTestCategoryStates);
        }
        //PUT THE HASHMAP INTO OUR BUNDLE
        outState.putSerializable(WORKSHOP_TEST_CATEGORIES, workshopTestCategoryStates);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        this.isStopped = true;
        super.onStop();
    }

    /**
     * Removing an unregistered listener is a no-op.
     */
    @Override
    public void removeListener(IServiceDataListener listener) {
        if (this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Sends two get requests; their answers arrive later through getBundleVistor.
     */
    private void updateFmsInfos() {
        super.get(new FmsGetBundle().buildBundle());
        super.get(new DtcoRemoteDownloadInfosGetBundle().buildBundle());
    }
}
