/*
 * Runs the installer diagnostics screen: it builds an ordered list of test categories, shows them
 * in a RecyclerView and fans data from the data service out to the registered tests. Data arrives
 * through two visitors. getBundleVisitor takes the answers to the polled FMS summary and remote
 * download info requests, and processBundleVisitor takes pushed DTCO state and FMS error events;
 * both forward each item to every listener. Polling runs on the handler: onResume starts
 * refreshRunnable, which re-posts itself until onStop sets isStopped. Category state survives
 * recreation through onSaveInstanceState and initTestCategories, and onDestroy finishes every
 * category before the timeout helper.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutDiagnosticActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.DtcoRemoteDownloadInfosGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.FmsGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AbstractProcessBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DtcoStateEventProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.FmsEventProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.TextAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.service.dtoc.DtcoRemoteDownloadStateInfo;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.IDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsManagerFactory;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsSummary;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEvent;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractWorkShopTestCategory;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataListener;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IWorkshopTestCategory;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestMode;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.bluetooth.BluetoothTestCategory;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.d8.D8ConnectionWorkstopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.dtco.RemoteDLWorkshopTestCategory;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.fms.FmsWorkshopTestCategory;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.truckbox.TruckboxWorkshopTestCategory;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.wifi.WifiConnectionCategory;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.timeout.SameThreadTimeoutHelper;
import de.obvitix.mobile.base.utils.timeout.ITimeoutHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Installer check of the vehicle installation: the connection to the FMS adapter (Bluetooth or
 * WLAN), the FMS data, the D8 tachograph data, the TruckBox interfaces and the remote download,
 * each as a test category. The FMS data is requested every 3 seconds and handed to the tests. The
 * send button sends the results to the support.
 */
public class WorkshopDiagnosticsActivity extends AbstractDataServiceClient implements IServiceDataPublisher {

	/**
	 * Key of the merged test state map, written by onSaveInstanceState and read back by
	 * initTestCategories.
	 */
	private static final String WORKSHOP_TEST_CATEGORIES = "WORKSHOP_DIAGNOSTICS_TEST_CATEGORIES";
	/**
	 * Milliseconds between two polls of refreshRunnable, also reported to the tests through
	 * getRefreshIntervall.
	 */
	private static final int REFRESH_INTERVALL = 3000;

	/**
	 * Returned as is by getDataTypes. The double-brace initialiser makes an anonymous ArrayList
	 * subclass, which is why it carries a serialVersionUID; the list is static and so is shared by
	 * every instance of the screen.
	 */
	private static final List<DataType> dataTypes = new ArrayList<DataType>() {
		private static final long serialVersionUID = 3841675023817346159L;
		{
			add(DataType.INFO);
			add(DataType.DTCO);
			add(DataType.FMSEVENT);
		}
	};

	/**
	 * Created without a looper argument, so it uses the looper of the thread constructing the
	 * activity; both the polling runnable and the timeout helper post to it.
	 */
	private final Handler handler = new Handler();
	/**
	 * Copy-on-write, so the forwarding loops keep iterating a snapshot even when a test adds or
	 * removes itself during a callback.
	 */
	private final List<IServiceDataListener> listeners = new CopyOnWriteArrayList<>();
	private ArrayList<IWorkshopTestCategory> workshopTestCategories;
	private ITimeoutHelper timeoutHelper;
	private WorkshopRecyclerViewAdapter workshopRecyclerViewAdapter;
	private LayoutDiagnosticActivityBinding binding;
	/**
	 * Starts true and is set false only in onResume; refreshRunnable checks it so a poll already
	 * queued before onStop does nothing and ends the loop.
	 */
	private boolean isStopped = true;

	/**
	 * Polls once and schedules itself again one interval later; the loop ends only through
	 * isStopped, because onStop does not remove the queued callback.
	 */
	private final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isStopped) {
				updateFmsInfos();
				handler.postDelayed(refreshRunnable, REFRESH_INTERVALL);
			}
		}
	};

	/**
	 * Handles bundles pushed by the service. Each forwarding loop sits in a try-catch, so a
	 * failing listener or bad bundle is logged instead of crashing the screen, but the listeners
	 * after it in that loop miss the event.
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
	 * Handles the answers to the two requests sent by updateFmsInfos and forwards each summary or
	 * state info to every listener, with the same logging and skipping on exceptions as the
	 * process visitor.
	 */
	private final IGetBundleVisitor getBundleVisitor = new AbstractGetBundleVistor() {

		@Override
		public void visit(FmsGetBundle bundle) {
			try {
				final FmsSummary summary = bundle.getSummary();
				for (IServiceDataListener listener : listeners) {
					listener.onFMSSummary(summary);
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setContentView runs before super.onCreate, so whatever the base class does in onCreate
		// already sees the inflated layout.
		binding = LayoutDiagnosticActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		super.onCreate(savedInstanceState);

		workshopRecyclerViewAdapter = new WorkshopRecyclerViewAdapter();
		// The timeout helper must exist before the categories that take it.
		timeoutHelper = new SameThreadTimeoutHelper(handler);
		// Categories are built, and possibly restored, before the adapter gets them, so the rows
		// appear in the order initTestCategories adds them.
		initTestCategories(savedInstanceState);
		for (IWorkshopTestCategory category : workshopTestCategories) {
			workshopRecyclerViewAdapter.addWorkshopCategory(category);
		}

		binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
		binding.recyclerView.setAdapter(workshopRecyclerViewAdapter);
		binding.btnSendDiagnosticMsg.setOnClickListener(v -> sendDiagnostics());
	}

	/**
	 * The adapter connection (WLAN or Bluetooth), then FMS, D8, the TruckBox when one is used, and
	 * the remote download.
	 */
	private void initTestCategories(Bundle savedInstanceState) {
		workshopTestCategories = new ArrayList<>();
		// Both the connection type and the TruckBox flag come from FmsManagerFactory. hasTruckbox
		// also goes into the Bluetooth and D8 tests and decides whether the TruckBox category is
		// added.
		FmsManagerFactory fmsManagerFactory = new FmsManagerFactory(this);
		boolean hasTruckbox = fmsManagerFactory.isTruckboxEnabled();

		if (fmsManagerFactory.isWifiBasedEnabled()) {
			workshopTestCategories.add(new WifiConnectionCategory(this, timeoutHelper, false, WorkshopTestMode.Diagnosis));
		} else {
			workshopTestCategories.add(new BluetoothTestCategory(this, timeoutHelper, this, WorkshopTestMode.Diagnosis, hasTruckbox));
		}
		workshopTestCategories.add(new FmsWorkshopTestCategory(this, this, timeoutHelper));

		// The D8 category has no class of its own: an anonymous subclass of the abstract category
		// holds the single D8 test.
		AbstractWorkShopTestCategory d8Category = new AbstractWorkShopTestCategory(R.string.workshop_test_d8_connection_title, R.string.workshop_test_d8_category_desc, this) {
			private static final long serialVersionUID = -4478135566407913032L;
		};
		d8Category.addTest(new D8ConnectionWorkstopTest(this, this, hasTruckbox));
		workshopTestCategories.add(d8Category);

		if (hasTruckbox) {
			workshopTestCategories.add(new TruckboxWorkshopTestCategory(this, this, timeoutHelper));
		}
		// The manual download config is loaded here, but in Diagnosis mode the category adds only
		// its three fixed tests and ignores the configured jobs.
		workshopTestCategories.add(new RemoteDLWorkshopTestCategory(this, this, ManualRemoteDownloadConfig.loadConfig(this), WorkshopTestMode.Diagnosis));

		// Restores only when the key is present. Every category gets the whole map and picks out
		// its own entries, which are keyed by test class.
		if (savedInstanceState != null && savedInstanceState.containsKey(WORKSHOP_TEST_CATEGORIES)) {
			// Raw cast of the map written by onSaveInstanceState, with Class keys and
			// WorkshopTestData values.
			HashMap states = (HashMap) savedInstanceState.getSerializable(WORKSHOP_TEST_CATEGORIES);
			for (IWorkshopTestCategory category : workshopTestCategories) {
				category.setSavedInstanceState(states);
			}
		}
	}

	/**
	 * Every category and test with its state, warning and values as a text attachment of a support
	 * message.
	 */
	private void sendDiagnostics() {
		// Example: a category "FMS" with test "Connection" in state Ok, warning "weak" and one
		// value speed=80 gives the lines "# FMS", "Connection: Ok (weak)" and "speed = 80",
		// followed by a blank line. The state prints as its enum name.
		StringBuilder report = new StringBuilder();
		for (IWorkshopTestCategory category : workshopTestCategories) {
			report.append("# ").append(category.getName()).append("\n");
			for (IWorkshopTest test : category.getTests()) {
				report.append(test.getName()).append(": ").append(test.getState());
				if (test.getWarning() != null) {
					report.append(" (").append(test.getWarning()).append(")");
				}
				report.append("\n");
			}
			for (Map.Entry<String, String> value : category.getValues().entrySet()) {
				report.append(value.getKey()).append(" = ").append(value.getValue()).append("\n");
			}
			report.append("\n");
		}

		// The message comes from the static action definition for support info with an attachment;
		// the report goes in as the text file WorkshopDiagnostics.txt.
		AbstractMessage message = ActionDefinitionBuilder.getInstance(this).getStaticActionDefinition(StaticActionDefinitionTypes.SupportInfoWithAttachment).getAction(this);
		message.addAttachmentToList(new TextAttachment("WorkshopDiagnostics.txt", report.toString(), this));
		try {
			// The toast appears only when building and handing over the bundle throws no
			// IOException; on an IOException the failure is only logged and the user sees nothing.
			process(new SendProcessBundle(message).buildBundle());
			Toast.makeText(this, R.string.workshop_diagnostics_report_sent, Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			LogEx.e(e);
		}
	}

	@Override
	public void addListener(IServiceDataListener listener) {
		// Each listener is registered once; a second registration would make it receive every
		// event twice.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void removeListener(IServiceDataListener listener) {
		listeners.remove(listener);
	}

	@Override
	public int getRefreshIntervall() {
		return REFRESH_INTERVALL;
	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.lbl_workshop_diagnose_title);
	}

	@Override
	public List<DataType> getDataTypes() {
		return dataTypes;
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return getBundleVisitor;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return processBundleVisitor;
	}

	@Override
	public void onDataServiceConnected() {
		// Each listener gets this screen as its IBundlePublisher. Then data is requested at once
		// instead of waiting one interval for the first poll.
		for (IServiceDataListener listener : listeners) {
			listener.onDataserviceConnected(this);
		}
		updateFmsInfos();
	}

	/**
	 * Sends two get requests, one for the FMS summary and one for the remote download infos; their
	 * answers are delivered to getBundleVisitor.
	 */
	private void updateFmsInfos() {
		get(new FmsGetBundle().buildBundle());
		get(new DtcoRemoteDownloadInfosGetBundle().buildBundle());
	}

	@Override
	protected void onResume() {
		isStopped = false;
		// Any queued poll is removed first, so resuming again, or resuming while the poll queued
		// before onStop is still pending, keeps a single polling loop; the first poll comes one
		// interval after resume.
		handler.removeCallbacks(refreshRunnable);
		handler.postDelayed(refreshRunnable, REFRESH_INTERVALL);
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Only the flag changes. The already queued runnable still fires once and then stops the
		// loop.
		isStopped = true;
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Each category adds its entries to the same map and returns it, and the returned map is
		// passed on to the next category.
		HashMap states = new HashMap<>();
		for (IWorkshopTestCategory category : workshopTestCategories) {
			states = category.getSavedInstanceState(states);
		}
		outState.putSerializable(WORKSHOP_TEST_CATEGORIES, states);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		// The null checks cover a destroy that comes before onCreate has set up the categories or
		// the timeout helper.
		if (workshopTestCategories != null) {
			for (IWorkshopTestCategory category : workshopTestCategories) {
				// Categories finish before the helper is destroyed, so timer-based tests can still
				// stop their own timeouts through it.
				category.finish();
			}
		}
		if (timeoutHelper != null) {
			timeoutHelper.destroy();
		}
		super.onDestroy();
	}
}
