/*
 * Shows the stored alarms as a list and lets the user add, edit, switch on or off, and delete
 * them. onCreate loads the AlarmDefinition from preferences. If an Alarm came in the intent under
 * "ALARM", it merges it, saves, and builds the list; a runnable then redraws the list every five
 * seconds until onDestroy. Adding and editing both open AlarmClockEditActivity with one request
 * code, and onActivityResult swaps the returned alarm in by ID. The alarmDefinition field is the
 * state every handler changes before calling saveAlarmDefinition.
 */
package de.obvitix.mobile.android.spedionapp.ui.alarmclock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.alarmclock.Alarm;
import de.obvitix.mobile.android.spedionapp.model.alarmclock.AlarmDefinition;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.adapter.FavoriteListAdapter;
import de.obvitix.mobile.android.spedionapp.util.adapter.IOnFavoriteClickListener;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.timeout.SameThreadTimeoutHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.AlarmClockListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmClockActivity extends AbstractDataServiceClient {

	/**
	 * Gates the refresh runnable: set true at the end of onCreate and false in onDestroy, so a run
	 * that is still queued after destroy neither redraws nor reschedules.
	 */
	private boolean isStarted = false;
	private FavoriteListAdapter alarmListAdapter = null;
	/**
	 * Backing data for the adapter; each entry is a one-key map made by createItem, and
	 * updateAlarmList clears and refills this same instance before handing it to a new adapter.
	 */
	private final List<Map<String, ?>> alarmListMap = new ArrayList<Map<String, ?>>();
	private AlarmDefinition alarmDefinition = new AlarmDefinition();

	// Refreshes the list every 5 seconds while the activity is running
	private final Runnable AlarmUpdateRunnable = new Runnable() {
		public void run() {
			if (isStarted) {
				// Redraws the rows from the existing Alarm objects without rebuilding the adapter,
				// then queues itself again, so it keeps repeating while isStarted holds.
				alarmListAdapter.notifyDataSetChanged();
				timeoutHelper.setTimeout(5000L,
						AlarmUpdateRunnable);
			}
		}
	};

	/**
	 * Used for both adding and editing, so onActivityResult treats a new alarm and an edited one
	 * the same way.
	 */
	private static final int REQUESTCODE_NEWALARM = 33446;
	/**
	 * Serves as the intent extra key, the key in each list item map, and the adapter's
	 * from-column, so the binder receives the Alarm object itself.
	 */
	public static final String ALARM = "ALARM";

	private ListView getListView() {
		return (ListView) findViewById(R.id.lv_alarmclock_list);
	}

	private final SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder() {

		@Override
		public boolean setViewValue(View view, Object data,
				String textRepresentation) {

			// Returning true means this binder drew the row; false lets SimpleAdapter fall back to
			// its default binding.
			if ((data != null) && view instanceof AlarmClockListItem
					&& data instanceof Alarm) {

				((AlarmClockListItem) view).setAlarm((Alarm) data);
				return true;
			}

			return false;
		}
	};
	private SameThreadTimeoutHelper timeoutHelper;

	public void onAddAlarmTimeClick(View v) {

		Intent intent = new Intent(getContext(), AlarmClockEditActivity.class);
		startActivityForResult(intent, REQUESTCODE_NEWALARM);
	}

	@Override
	public void onDataServiceConnected() {

	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return null;
	}

	@Override
	public List<DataType> getDataTypes() {
		return new ArrayList<DataType>();
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return null;
	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.lbl_alarmclock_activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_alarmclock);
		super.onCreate(savedInstanceState);
		if ((getIntent().getExtras() != null)) {

			try {
				Alarm a = (Alarm) getIntent().getExtras().get("ALARM");

				// Merge rule: if a stored alarm has the same description, only its time is copied
				// and it is switched on; otherwise, or when the description is null, the incoming
				// alarm is appended.
				if (a != null) {
					updateAlarmDefinition();
					String desc = a.description;
					if (desc != null) {
						Alarm al = alarmDefinition.getAlarmByDesc(desc);
						if (al != null) {
							al.setAlarmTime(a.getAlarmTime());
							al.setActive(true);
						} else {
							alarmDefinition.alarmList.add(a);
						}
					} else {
						alarmDefinition.alarmList.add(a);
					}
					// Saved before the list is rebuilt so that the merged alarm persists.
					saveAlarmDefinition();
					updateAlarmList();

				} else {
					updateAlarmDefinition();
					updateAlarmList();
				}

			} catch (Exception e) {

				// A failure here is only logged; onCreate still goes on to start the refresh
				// cycle.
				LogEx.e("Exception: ", e);
			}

		} else {
			updateAlarmDefinition();
			updateAlarmList();

		}
		isStarted = true;
		// The Handler is bound to the thread running onCreate, so the runnable runs on the UI
		// thread, first after 5000 ms.
		timeoutHelper = new SameThreadTimeoutHelper(new Handler());
		timeoutHelper.setTimeout(5000L, AlarmUpdateRunnable);
	}

	@Override
	public void onDestroy() {
		timeoutHelper.destroy();
		isStarted = false;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUESTCODE_NEWALARM) {
				if (data.getParcelableExtra("ALARM") != null) {
					try {
						Alarm a = data.getParcelableExtra("ALARM");
						// Removing by ID first makes an edited alarm replace its old entry instead
						// of duplicating it; a new alarm with no matching ID is simply appended.
						alarmDefinition.removeAlarmByID(a.alarmID);
						alarmDefinition.alarmList.add(a);
						updateAlarmList();
						saveAlarmDefinition();
					} catch (Exception e) {
						LogEx.e("Exception: ", e);
					}
				}
			}
		}
	}

	private void editAlarm(Alarm alarm) {

		try {
			Intent intent = new Intent(getContext(), AlarmClockEditActivity.class);
			// The edit activity reads this extra back under the same ALARM key.
			intent.putExtra(ALARM, (Parcelable) alarm);
			startActivityForResult(intent, REQUESTCODE_NEWALARM);
		} catch (Exception e) {

			e.printStackTrace();

			LogEx.e("Exception: ", e);

		}

	}

	private void saveAlarmDefinition() {
		try {

			alarmDefinition.saveAsPreference(getContext());
		} catch (Exception e) {

			LogEx.e("Exception: ", e);

		}
	}

	private void updateAlarmDefinition() {
		try {

			// Replaces the whole definition object; if loading throws, the previous instance stays
			// in use.
			alarmDefinition = AlarmDefinition.loadFromPreference(getContext());
		} catch (Exception e) {

			LogEx.e("Exception: ", e);

		}

	}

	/**
	 * Rebuilds the adapter from scratch on each call and re-attaches the binder and all listeners
	 * to it; rows follow getTimeOrderdAlarmList, not insertion order.
	 */
	private void updateAlarmList() {
		alarmListMap.clear();

		for (Alarm alarm : alarmDefinition.getTimeOrderdAlarmList()) {
			alarmListMap.add(createItem(alarm));
		}

		alarmListAdapter = new FavoriteListAdapter(getContext(), alarmListMap,
				R.layout.layout_alarmclock_list_item, new String[] { ALARM },
				new int[] { R.id.alarm_list_item });

		getListView().setAdapter(alarmListAdapter);
		alarmListAdapter.setViewBinder(viewBinder);
		// Star toggle: flips the active flag, passes the alarm to alarm.set with this activity,
		// saves, and redraws without rebuilding.
		alarmListAdapter.addOnFavoriteClickListener(new IOnFavoriteClickListener() {
			public void onFavoriteClicked(int position) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) alarmListAdapter
						.getItem(position);
				if (map == null) {
					LogEx.d("map == null");
				} else {
					Alarm alarm = (Alarm) map.get(ALARM);
					LogEx.d("Fav: " + alarm);
					alarm.setActive(!alarm.isActive());
					alarm.set(AlarmClockActivity.this);
					saveAlarmDefinition();
					alarmListAdapter.notifyDataSetChanged();
				}
			}
		});

		// The context menu supplies the single-delete and delete-all actions handled in
		// onContextItemSelected.
		registerForContextMenu(getListView());
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) alarmListAdapter
						.getItem(position);
				if (map == null) {
					LogEx.d("map == null");
				} else {
					editAlarm((Alarm) map.get(ALARM));
				}
			}
		});

	}

	// create a data set
	public Map<String, ?> createItem(Alarm alarm) {
		// Wraps one alarm in a map under ALARM, the shape SimpleAdapter expects for a row.
		Map<String, Object> item = new HashMap<String, Object>();
		item.put(ALARM, alarm);
		return item;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.context_menu_alarmclock_activity, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position is the long-pressed row, used to look up its alarm in the adapter.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.context_menu_alarmclock_delete:
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) alarmListAdapter
					.getItem(info.position);

			Alarm a = (Alarm) map.get(ALARM);
			// Each alarm is released before it leaves the definition; the list is then rebuilt and
			// saved.
			a.release(getContext());
			alarmDefinition.alarmList.remove(a);
			updateAlarmList();
			saveAlarmDefinition();
			break;
		case R.id.context_menu_alarmclock_delete_all:
			// Delete all releases every alarm before clearing the list.
			for (Alarm al : alarmDefinition.alarmList) {
				al.release(getContext());
			}
			alarmDefinition.alarmList.clear();
			updateAlarmList();
			saveAlarmDefinition();
			break;
		default:
			break;
		}
		// Returns true for every menu item, including ones this switch does not handle.
		return true;
	}

}
