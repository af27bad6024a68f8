/*
 * Hosts the truckbox control center screen: it subscribes to FMS event and FMS raw data, shows the
 * info, error and action categories in a two-column grid, and serves as the publisher those
 * categories register with. FMS event bundles from the data service reach the process visitor,
 * which forwards each event to every registered listener. When the data service connects, each
 * listener is told and receives this activity as publisher.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.truckbox;

import android.content.ContextWrapper;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AbstractProcessBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.FmsEventProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsManagerFactory;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEvent;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.workshop.WorkshopRecyclerViewAdapter;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataListener;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IWorkshopTestCategory;
import de.obvitix.mobile.android.spedionapp.ui.workshop.truckbox.tests.TruckboxActionsCategory;
import de.obvitix.mobile.android.spedionapp.ui.workshop.truckbox.tests.TruckboxErrorsCategory;
import de.obvitix.mobile.android.spedionapp.ui.workshop.truckbox.tests.TruckboxInfosCategory;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TruckboxControlCenterActivity extends AbstractDataServiceClient implements IServiceDataPublisher
{
	/**
	 * Shared by all instances and returned as is from getDataTypes; it names the data kinds this
	 * client declares to the data service base class.
	 */
	private static final List<DataType>	dataTypes			= new ArrayList<DataType>()
                                                                {
	                                                                private static final long	serialVersionUID	= -7623640708272570500L;
	                                                                {
		                                                                add(DataType.FMSEVENT);
		                                                                add(DataType.FMS_RAW_DATA);
	                                                                }
                                                                };

	/**
	 * Copy-on-write, so iteration in the visitor and in onDataServiceConnected does not throw when
	 * a listener adds or removes itself during the loop. Add and remove also check contains, so
	 * each listener is held at most once.
	 */
	private final List<IServiceDataListener>			listeners			= new CopyOnWriteArrayList<IServiceDataListener>();

	private final IProcessBundleVisitor					processBundleVisitor= new AbstractProcessBundleVistor()
                                                                {
	                                                                @Override
	                                                                public void visit(FmsEventProcessBundle processBundle)
	                                                                {
		                                                                // The try wraps the whole loop, so an exception from
		                                                                // one listener is logged and the remaining listeners
		                                                                // miss this event, instead of the error reaching the
		                                                                // caller.
		                                                                try
		                                                                {
			                                                                IFmsEvent event = processBundle.getEvent();
			                                                                for (IServiceDataListener listener : listeners)
			                                                                {
				                                                                listener.onFmsErrorEvent(event);
			                                                                }
		                                                                }
		                                                                catch (Exception ex)
		                                                                {
			                                                                LogEx.e("Exception:", ex);
		                                                                }
	                                                                }

                                                                };

	private ArrayList<IWorkshopTestCategory>			workshopTestCategories;

	private WorkshopRecyclerViewAdapter					workshopRecyclerViewAdapter;

	private void initTestAdapters()
	{
		for (IWorkshopTestCategory testcat : this.workshopTestCategories)
		{
			this.workshopRecyclerViewAdapter.addWorkshopCategory(testcat);
		}
	}

	/**
	 * The activity is passed twice to each category constructor. The list order is the order in
	 * which the categories are handed to the adapter.
	 */
	private void initTestCategorys(Bundle savedInstanceState)
	{
		this.workshopTestCategories = new ArrayList<IWorkshopTestCategory>();
		workshopTestCategories.add(new TruckboxInfosCategory(this, this));
		workshopTestCategories.add(new TruckboxErrorsCategory(this, this));
		workshopTestCategories.add(new TruckboxActionsCategory(this, this));
	}

	public static boolean isEnabled(ContextWrapper context)
	{
		// The && short-circuits, so the FMS manager factory is only built when the preference flag
		// is set.
		return PrefsHelper.loadBooleanPref(context, "TRUCKBOX_CONTROL_CENTER_MODUL_ENABLED") && new FmsManagerFactory(context).isTruckboxEnabled();
	}

	@Override
    public void addListener(IServiceDataListener listener)
	{
		if (!this.listeners.contains(listener))
		{
			this.listeners.add(listener);
		}
	}

	@Override
	protected String getActionBarTitle()
	{
		return getString(R.string.truckbox_control_center_title);
	}

	@Override
    public List<DataType> getDataTypes()
	{
		return dataTypes;
	}

	@Override
    public IGetBundleVisitor getGetBundleVisitor()
	{
		return null;
	}

	@Override
    public IProcessBundleVisitor getGetProcessVisitor()
	{
		return this.processBundleVisitor;
	}

	@Override
    public int getRefreshIntervall()
	{
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate, so the base class can already find these views
		// when it runs. The adapter must exist before initTestAdapters, which adds each category
		// to it.
		setContentView(R.layout.layout_truckbox_control_center_activity);
		super.onCreate(savedInstanceState);
		this.workshopRecyclerViewAdapter = new WorkshopRecyclerViewAdapter();
		initTestCategorys(savedInstanceState);
		initTestAdapters();
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
		// The adapter decides per item how many of the two grid columns it covers.
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		{

			@Override
            public int getSpanSize(int position)
			{
				return workshopRecyclerViewAdapter.getSpanSizeForItem(position);
			}
		});
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setAdapter(this.workshopRecyclerViewAdapter);
	}

	@Override
	public void onDataServiceConnected()
	{
		// Listeners added after this call are not told about the earlier connection.
		for (IServiceDataListener listener : this.listeners)
		{
			listener.onDataserviceConnected(this);
		}
	}

	@Override
    public void removeListener(IServiceDataListener listener)
	{
		if (this.listeners.contains(listener))
		{
			this.listeners.remove(listener);
		}
	}

}
