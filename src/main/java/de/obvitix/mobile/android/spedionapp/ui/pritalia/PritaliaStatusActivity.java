/*
 * Shows a fixed set of diagnostic test categories in a RecyclerView: app config, Wi-Fi connection
 * in diagnosis mode, internet connection and server connection. onCreate builds the adapter and a
 * SameThreadTimeoutHelper on the activity's Handler before creating the categories, because the
 * Wi-Fi category needs that helper. State saved by an earlier instance is handed to each category
 * as a map. onDestroy destroys the helper and finishes every category, and refresh clears the list
 * and adds the same category objects again. The screen asks for no data types and supplies no
 * bundle visitors.
 */
package de.obvitix.mobile.android.spedionapp.ui.pritalia;

import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.pritalia.TestTasks.AppConfig.AppConfigCategory;
import de.obvitix.mobile.android.spedionapp.ui.pritalia.TestTasks.InternetConnection.InternetConnectionCategory;
import de.obvitix.mobile.android.spedionapp.ui.pritalia.TestTasks.ObvitixServerConnection.ObvitixServerConnectionCategory;
import de.obvitix.mobile.android.spedionapp.ui.workshop.WorkshopRecyclerViewAdapter;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IWorkshopTestCategory;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestMode;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.wifi.WifiConnectionCategory;
import de.obvitix.mobile.android.spedionapp.util.timeout.SameThreadTimeoutHelper;
import de.obvitix.mobile.base.utils.timeout.ITimeoutHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PritaliaStatusActivity extends AbstractDataServiceClient {

	/**
	 * The no-arg Handler binds to the looper of the thread that builds the activity, so timeouts
	 * scheduled through it run on that thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * Key under which a serialized HashMap of category states is read back from the restore
	 * Bundle.
	 */
	private static String WORKSHOP_TEST_CATEGORIES = "PRITALIA_TEST_CATEGORIES";

	private ITimeoutHelper timeoutHelper;

	private WorkshopRecyclerViewAdapter workshopRecyclerViewAdapter;

	private ArrayList<IWorkshopTestCategory> workshopTestCategories;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_pritalia_status_activity);
		this.workshopRecyclerViewAdapter = new WorkshopRecyclerViewAdapter();
		// Must exist before initTestCategorys, since the Wi-Fi category is given this helper;
		// calling them in the other order would pass it null.
		this.timeoutHelper = new SameThreadTimeoutHelper(handler);

		initTestCategorys(savedInstanceState);
		// Runs after the categories are built, because it iterates the list that initTestCategorys
		// creates.
		initTestAdapters();

		RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(workshopRecyclerViewAdapter);
	}

	private void initTestAdapters() {
		for (IWorkshopTestCategory category : workshopTestCategories) {
			workshopRecyclerViewAdapter.addWorkshopCategory(category);
		}
	}

	private void initTestCategorys(Bundle savedInstanceState) {
		this.workshopTestCategories = new ArrayList<IWorkshopTestCategory>();
		workshopTestCategories.add(new AppConfigCategory(this));
		workshopTestCategories
				.add(new WifiConnectionCategory(this, this.timeoutHelper, true, WorkshopTestMode.Diagnosis));
		workshopTestCategories.add(new InternetConnectionCategory(this));
		workshopTestCategories.add(new ObvitixServerConnectionCategory(this));
		// Restores only when there is a Bundle and it has the key; on a fresh start the categories
		// keep their initial state. Every category receives the same raw map and picks out its own
		// entries.
		if (savedInstanceState != null && savedInstanceState.containsKey(WORKSHOP_TEST_CATEGORIES)) {
			HashMap states = (HashMap) savedInstanceState
					.getSerializable(WORKSHOP_TEST_CATEGORIES);
			for (IWorkshopTestCategory category : workshopTestCategories) {
				category.setSavedInstanceState(states);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.getActionBarManager().setHome(this, false);
		this.getActionBarManager().setNavigation(false);
		this.getActionBarManager().setCamera(false);
	}

	@Override
	protected String getActionBarTitle() {
		return this.getString(R.string.lbl_login_open_pritalia_status_test);
	}

	/**
	 * Asks the data service for nothing, and the null visitors below mean no bundles are fetched
	 * or processed.
	 */
	@Override
	public List<DataType> getDataTypes() {
		return new ArrayList<DataType>();
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return null;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return null;
	}

	@Override
	public void onDataServiceConnected() {
	}

	@Override
	public void onDestroy() {
		// The helper is assumed to exist because onCreate created it. The category list is
		// null-checked before each category is finished.
		this.timeoutHelper.destroy();
		if (this.workshopTestCategories != null) {
			for (IWorkshopTestCategory category : this.workshopTestCategories) {
				category.finish();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onRefreshClick() {
		// Refresh reuses the existing category objects rather than building new ones, so each
		// keeps whatever state it already holds.
		this.workshopRecyclerViewAdapter.clear();
		initTestAdapters();
		super.onRefreshClick();
	}
}
