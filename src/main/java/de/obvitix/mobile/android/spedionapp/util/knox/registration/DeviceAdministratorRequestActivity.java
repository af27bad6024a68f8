/*
 * Hosts the screen that asks the user to make the app a device administrator. On creation it shows
 * its layout and asks KnoxRegistrationManager to open the system activation screen, unless that
 * screen already heads the first task. onActivateClick opens it again on demand. When the system
 * screen returns RESULT_OK for the request code that KnoxRegistrationManager sets, the activity
 * finishes itself. The data-service client hooks are left empty or return null.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.registration;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.List;

public class DeviceAdministratorRequestActivity extends AbstractDataServiceClient {

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.activate_device_administrator);
	}

	/**
	 * registerAsDeviceAdmin starts the system screen only while the admin receiver is inactive, so
	 * calling this after activation does nothing visible.
	 */
	private void showDeviceAdminDialog() {
		LogEx.v("Show Device Admin Dialog");
		KnoxRegistrationManager.registerAsDeviceAdmin(this);
	}

	/**
	 * True only when the first task's component is the Settings class DeviceAdminAdd. From M on,
	 * the first app task's top activity is checked; below M, the first running task's top activity.
	 * An empty task list gives false.
	 */
	public static boolean isDialogShown(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		ComponentName cn = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<ActivityManager.AppTask> tasks = am.getAppTasks();

            if (tasks.size() > 0) {
                cn = tasks.get(0).getTaskInfo().topActivity;
            }
        }else{
            // Integer.MAX_VALUE puts no cap on the number of tasks returned; only index 0 is read.
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(Integer.MAX_VALUE);
            if (runningTasks.size() > 0 && runningTasks.get(0) != null) {
                cn = runningTasks.get(0).topActivity;
            }
        }

		// The fully qualified class name must match exactly, so any other Settings screen at the
		// top also gives false.
		if (cn != null)
			return cn.getClassName().equals("com.android.settings.DeviceAdminAdd");
		else
			return false;
	}

	/**
	 * The public signature taking a single View is the form an android:onClick layout attribute
	 * requires; it lets the user retry after cancelling the system screen.
	 */
	public void onActivateClick(View v) {
		showDeviceAdminDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the code passed by registerAsDeviceAdmin is handled; on cancel the activity stays
		// open for another attempt.
		if (requestCode == KnoxRegistrationManager.DEVICE_ADMIN_ADD_RESULT_ENABLE) {
			if (resultCode == Activity.RESULT_OK) {
				LogEx.v("Knox DeviceAdminResult");
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_device_admin_request);

		// If the activity is created again while the Settings screen is still in front, this check
		// stops a second copy of that screen from being started.
		if (!isDialogShown(this)) {
			showDeviceAdminDialog();
		} else {
			LogEx.v("Device Admin Dialog already shown");
		}
	}

	@Override
	public void onDataServiceConnected() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogEx.v("destroyed");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		LogEx.v("stopped");

		super.onStop();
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
	public List<DataType> getDataTypes() {
		return null;
	}

}
