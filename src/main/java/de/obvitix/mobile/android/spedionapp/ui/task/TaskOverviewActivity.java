/*
 * Shows the tasks delivered by the data service as a clickable list, each row drawn by a
 * TaskHeaderView. A TaskListGetBundle request goes out when the service connects and on every
 * resume. The reply arrives through the get-bundle visitor, which refills taskMapList without
 * background tasks and notifies the adapter. A processed task that reports UPDATE triggers a new
 * request. While the activity is started, a Handler also re-notifies the adapter every second, so
 * rows are redrawn even without new data. Tapping a row opens TaskDetailsActivity with that task
 * under the "Task" extra.
 */
package de.obvitix.mobile.android.spedionapp.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.ActionGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.TaskListGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AbstractProcessBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TaskProcessProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.task.Task;
import de.obvitix.mobile.android.spedionapp.model.task.TaskProcessInfo;
import de.obvitix.mobile.android.spedionapp.ui.AbstractActionDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.util.ListAdapterHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TaskOverviewActivity extends AbstractActionDataServiceClient  {


	/**
	 * Key under which each row map stores its Task; SimpleAdapter uses it as the only "from"
	 * column and binds it to R.id.task_header.
	 */
	public static final String ITEM_TASK = "ITEM_TASK";

	private SimpleAdapter adapter = null;
	/**
	 * The list object handed to SimpleAdapter; updateTaskList clears and refills this same
	 * instance so the adapter keeps reading it.
	 */
	private final List<Map<String, Task>> taskMapList = new LinkedList<>();
	private Handler updateHandler;

	private LanguageTranslator languageTranslator;

	/**
	 * The only data type this client declares through getDataTypes is TASK.
	 */
	private static final List<DataType> dataTypes = new ArrayList<DataType>() {
		{
			add(DataType.TASK);
		}
	};

	/**
	 * Returning true tells SimpleAdapter the view is bound; false leaves any other view and value
	 * pair to SimpleAdapter's default binding.
	 */
	private final SimpleAdapter.ViewBinder viewBinder = (view, data, textRepresentation) -> {
		if (view instanceof TaskHeaderView && data instanceof Task) {
			TaskHeaderView taskHeaderView = (TaskHeaderView) view;
			taskHeaderView.setTask((Task) data, languageTranslator);
			return true;
		} else {
			return false;
		}
	};

	private final IGetBundleVisitor getBundleVisitor = new AbstractGetBundleVistor() {
		@Override
		public void visit(TaskListGetBundle getBundle) {
			try {
				// Any exception from updateTaskList, including a null list, is logged here and the
				// current rows stay as they were.
				updateTaskList(getBundle.getTaskList());
			} catch (Exception ex) {
				LogEx.e(ex);
			}
		}

		@Override
		public void visit(ActionGetBundle actionGetBundle) {
			LogEx.v("Get Action Bundle;");
			TaskOverviewActivity.this.processActionGetBundle(actionGetBundle);
		}
	};

	private final IProcessBundleVisitor processBundleVisitor = new AbstractProcessBundleVistor() {
		@Override
		public void visit(TaskProcessProcessBundle taskProcessBundle) {
			try {


				// Only UPDATE causes a reload; every other process info is ignored.
				if (taskProcessBundle.getTask().getTaskProcessInfo() == TaskProcessInfo.UPDATE) {
					TaskOverviewActivity.this.get(new TaskListGetBundle().buildBundle());
				}
			} catch (Exception ex) {
				LogEx.e(ex);
			}
		}

	};


	/**
	 * Reposts itself, so once started it repeats every 1000 ms until stopGuiUpdate removes it from
	 * the handler.
	 */
	private final Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			adapter.notifyDataSetChanged();
			updateHandler.postDelayed(updateRunnable, 1000);
		}
	};

	private void initListView() {
		adapter = new SimpleAdapter(this, taskMapList, R.layout.layout_task_header, new String[]{ITEM_TASK}, new int[]{
				R.id.task_header});
		adapter.setViewBinder(viewBinder);
		ListView listView = ListAdapterHelper.getListView(TaskOverviewActivity.this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// createItem always builds a HashMap, so this cast holds for every row in
				// taskMapList.
				HashMap<String, Task> itemMap = (HashMap<String, Task>)adapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("Task", itemMap.get(ITEM_TASK));
				startActivity(TaskDetailsActivity.class, intent);
			}
		});
		ListAdapterHelper.setListAdapter(TaskOverviewActivity.this, adapter);

	}

	private void startGuiUpdate() {
		updateHandler.postDelayed(updateRunnable, 1000);
	}

	private void stopGuiUpdate() {
		updateHandler.removeCallbacks(updateRunnable);
	}

	public Map<String, Task> createItem(Task task) {
		Map<String, Task> item = new HashMap<>();
		item.put(ITEM_TASK, task);
		return item;
	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.tasks);
	}

	@Override
	public List<DataType> getDataTypes() {
		return dataTypes;
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return this.getBundleVisitor;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return this.processBundleVisitor;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_task_overview_activity);
		languageTranslator = new LanguageTranslator(this);
		initListView();
		// The handler must exist before startGuiUpdate posts to it, and the runnable needs the
		// adapter that initListView has just created.
		updateHandler = new Handler();
		startGuiUpdate();

	}

	/**
	 * Initial load once the service is bound; onResume requests the list again each time the
	 * activity returns to the front.
	 */
	@Override
	public void onDataServiceConnected() {
        get(new TaskListGetBundle().buildBundle());
	}

	@Override
	protected void onResume() {
		super.onResume();
		get(new TaskListGetBundle().buildBundle());
		startGuiUpdate();
	}


	@Override
	protected void onStop() {
		// Stops the once-per-second redraw while the activity is not visible; onResume starts it
		// again.
		stopGuiUpdate();
		super.onStop();
	}

	/**
	 * Example: three tasks, one of them a background task, give two rows. An empty list clears
	 * every row.
	 */
	protected void updateTaskList(ArrayList<Task> taskList) {
		LogEx.v("Update Task List " + taskList.size());
		taskMapList.clear();

		for(Task task : taskList) {
			if (!task.isBackgroundTask()) {
				taskMapList.add(createItem(task));
			}
		}

		// Redraws the list from the refilled taskMapList.
		adapter.notifyDataSetChanged();
	}
} // class TaskOverviewActivity
