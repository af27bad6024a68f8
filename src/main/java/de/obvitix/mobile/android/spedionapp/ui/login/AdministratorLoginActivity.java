package de.obvitix.mobile.android.spedionapp.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.Administrator;
import de.obvitix.mobile.android.spedionapp.model.login.AdminLoginResult;
import de.obvitix.mobile.android.spedionapp.model.login.singleTour.RestfulSimpexLoginType;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.ui.login.tasks.LoginTaskInitiator;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.util.handler.ThreadPoolAsyncTask;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

/**
 * Login of an administrator: activates the device for the administrator's customer, lets an
 * administrator set or change the vehicle, and logs in with a single tour (tour number and PIN
 * instead of administrator name and password, also from a single-tour link).
 */
public class AdministratorLoginActivity extends LoginActivity {

	public static final String ADMINSTRATOR_LOGIN_ACTIVITY_TASK = "ADMINSTRATOR_LOGIN_ACTIVITY_TASK";
	/**
	 * Optional text shown instead of the login hint, e.g. why the device must be activated again.
	 */
	public static final String EXTRA_ERROR_MESSAGE = "EXTRA_ERROR_MESSAGE";

	public static final int TASK_DEVICE_ACTIVATION = 1;
	public static final int TASK_VEHICLE_CHANGE_BY_ADMIN_LOGIN = 2;

	/**
	 * Query parameters of a single-tour login link, e.g. "...?tourNr=4711&tourPin=1234".
	 */
	private static final String LINK_PARAM_TOUR_NR = "tourNr";
	private static final String LINK_PARAM_TOUR_PIN = "tourPin";

	private int task;

	/**
	 * True when the intent carries a single-tour login link with tour number and PIN.
	 */
	public static boolean isSingleTourLogin(Intent intent) {
		Uri data = intent != null ? intent.getData() : null;
		return data != null && data.isHierarchical()
				&& data.getQueryParameter(LINK_PARAM_TOUR_NR) != null
				&& data.getQueryParameter(LINK_PARAM_TOUR_PIN) != null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_administrator_login_activity);
		super.onCreate(savedInstanceState);
		task = getIntent().getIntExtra(ADMINSTRATOR_LOGIN_ACTIVITY_TASK, TASK_DEVICE_ACTIVATION);
		String errorMessage = getIntent().getStringExtra(EXTRA_ERROR_MESSAGE);
		if (errorMessage != null) {
			setErrorText(errorMessage, DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.darkOrange), true);
		}
		getLoginButton().setOnClickListener(this::onClickLogin);
		if (savedInstanceState == null && isSingleTourLogin(getIntent())) {
			Uri data = getIntent().getData();
			getNameEditText().setText(data.getQueryParameter(LINK_PARAM_TOUR_NR));
			getPasswordEditText().setText(data.getQueryParameter(LINK_PARAM_TOUR_PIN));
			onClickLogin(null);
		}
	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.lbl_security_check_administrator_login_title);
	}

	public void onClickLogin(View view) {
		String name = getNameEditText().getText().toString().trim();
		String password = getPasswordEditText().getText().toString();
		if (!checkUserInput(name) || !checkUserInput(password)) {
			setErrorText(getString(R.string.admin_login_input_missing), DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.darkOrange), true);
			return;
		}
		disableUserInput();
		new AdministratorLoginTask().executeOnThreadPool(name, password);
	}

	/**
	 * Goes on to the driver and vehicle login: with the tour's PINs after a single-tour login,
	 * with the vehicle-only login where only an administrator may set the vehicle, else plain.
	 */
	private void onAdministratorLoginFinished(AdminLoginResult result) {
		Intent intent = new Intent(this, DriverVehicleLoginActivity.class);
		if (result.getLoginType() == RestfulSimpexLoginType.SingleTour) {
			intent.putExtra(DriverVehicleLoginActivity.DRIVER_PIN_EXTRA, result.getDriverPin());
			intent.putExtra(DriverVehicleLoginActivity.VEHICLE_PIN_EXTRA, result.getVehiclePin());
		} else if (task == TASK_VEHICLE_CHANGE_BY_ADMIN_LOGIN
				|| PrefsHelper.loadBooleanPref(this, "VEHICLE_CHANGE_ONLY_BY_ADMINISTRATOR")) {
			intent.putExtra(DriverVehicleLoginActivity.DRIVER_VEHCILE_LOGIN_ACTIVITY_TASK, LoginTaskInitiator.TASK_ONLY_VEHICLE_BY_ADMIN);
		}
		startActivity(intent);
		finish();
	}

	@Override
	protected void disableUserInput() {
		enableUserInput = false;
		getLoginButton().setEnabled(false);
		getProgressContainer().setVisibility(View.VISIBLE);
	}

	@Override
	protected void enableUserInput() {
		enableUserInput = true;
		getLoginButton().setEnabled(true);
		getProgressContainer().setVisibility(View.GONE);
	}

	@Override
	protected TextView getLoginTextView() {
		return findViewById(R.id.txt_admin_login);
	}

	private EditText getNameEditText() {
		return findViewById(R.id.et_admin_login_name);
	}

	private EditText getPasswordEditText() {
		return findViewById(R.id.et_admin_login_password);
	}

	private Button getLoginButton() {
		return findViewById(R.id.btn_admin_login);
	}

	@Override
	public void startNavi() {
		// no navigation before the device is activated
	}

	/**
	 * Logs in at the back end and stores administrator and customer. After an administrator
	 * login for a device activation the customer's settings are loaded too. The result is the
	 * login answer, or the exception that ended the login.
	 */
	private class AdministratorLoginTask extends ThreadPoolAsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {
			try {
				RestfulSimpexClient client = RestfulSimpexClient.createClient(AdministratorLoginActivity.this);
				AdminLoginResult result = client.runAdministratorLogin(params[0], params[1], AdministratorLoginActivity.this);
				Administrator administrator = result.getAdministrator();
				administrator.saveAsPreference(AdministratorLoginActivity.this);
				if (administrator.Customer != null) {
					administrator.Customer.saveAsPreference(AdministratorLoginActivity.this);
				}
				boolean singleTour = result.getLoginType() == RestfulSimpexLoginType.SingleTour;
				PrefsHelper.savePref(AdministratorLoginActivity.this, "WAS_LAST_LOGIN_WITH_SINGLE_TOUR_LOGIN", String.valueOf(singleTour));
				if (!singleTour && task == TASK_DEVICE_ACTIVATION && administrator.Customer != null) {
					client.getCustomerSettings(administrator.Customer.Id).writeSettingsToPrefsStorage(AdministratorLoginActivity.this);
				}
				PrefsHelper.savePref(AdministratorLoginActivity.this, "ADMINISTRATOR_REGISTERED", "true");
				return result;
			} catch (Exception e) {
				LogEx.e("Administrator login failed", e);
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if (isFinishing()) {
				return;
			}
			if (result instanceof AdminLoginResult) {
				onAdministratorLoginFinished((AdminLoginResult) result);
				return;
			}
			enableUserInput();
			if (result instanceof RestfulSimpexException) {
				handleDefaultRestfulSimpexExceptions((RestfulSimpexException) result);
			} else {
				setErrorText(getString(R.string.driver_management_error_undefined) + ((Exception) result).getMessage(),
						DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.darkOrange), true);
			}
		}
	}
}
