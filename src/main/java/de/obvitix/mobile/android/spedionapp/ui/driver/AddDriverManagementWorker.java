/*
 * Adds a co-driver from a PIN the user types in. addNewCoDriver builds an input dialog from stored
 * preferences and returns, and confirming the dialog starts the inherited four-step run with a
 * progress dialog. The steps check the input, check whether the driver is already logged in, check
 * the connection and then look up the driver. A LoginException from any step goes to the
 * listener's loginFailed; a completed run goes to onLoginFinished only when a driver was resolved.
 */
package de.obvitix.mobile.android.spedionapp.ui.driver;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.InputFilter;
import android.text.InputType;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.ui.driver.task.GetDriverLoginTask;
import de.obvitix.mobile.android.spedionapp.ui.driver.task.IsDriverAlreadyLoggedInLoginTask;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.login.tasks.CheckInternetConnectionLoginTask;
import de.obvitix.mobile.android.spedionapp.ui.login.tasks.CheckUserDriverInputLoginTask;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.OnTextDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.TextEditDialogeWithBackButton;

import java.util.ArrayList;

/**
 * Task to add a new codriver.
 */
public class AddDriverManagementWorker extends AbstractDriverManagementWorker {

    private final IOnCoDriverLoginFinishedListener coDriverLoginFinishedListener;

    /**
     * Creates the worker and initializes its tasks.
     *
     * @param context
     * @param coDriverLoginFinishedListener
     */
    public AddDriverManagementWorker(ContextWrapper context,
                                     IOnCoDriverLoginFinishedListener coDriverLoginFinishedListener) {
        super(context);
        this.coDriverLoginFinishedListener = coDriverLoginFinishedListener;
        // tasks must be filled before executeTask, because the inherited loop reads it and the
        // base constructor leaves it unset.
        this.initTasks();
    }

    /**
     * Task initieren
     */
    private void initTasks() {
        this.tasks = new ArrayList<>();
        // The local checks on the entered PIN and on an existing login come before the connection
        // check and the lookup, so a LoginException from them stops the run before any lookup.
        this.tasks.add(new CheckUserDriverInputLoginTask());
        this.tasks.add(new IsDriverAlreadyLoggedInLoginTask());
        this.tasks.add(new CheckInternetConnectionLoginTask());
        this.tasks.add(new GetDriverLoginTask());
    }

    /**
     * Methode starte den Login Prozess
     *
     * @param context
     */
    public void addNewCoDriver(final Context context) {
        // Generiere Dialog zur Eingabe der PIN und starte den Login Prozess
        final int pinTypes;
        // LOGIN_DRIVER_MASK picks a numeric or text keyboard, and HIDE_DRIVER_PIN adds the
        // matching password variation; for example, "numberDecimal" with hiding on gives
        // TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD, a masked numeric field.
        if (PrefsHelper.loadPref(context, "LOGIN_DRIVER_MASK")
                .equals("numberDecimal")) {
            if (PrefsHelper.loadBooleanPref(context, "HIDE_DRIVER_PIN")) {
                pinTypes = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;

            } else {
                pinTypes = InputType.TYPE_CLASS_NUMBER;
            }
        } else if (PrefsHelper.loadPref(context, "LOGIN_DRIVER_MASK")
                .equals("text")) {

            if (PrefsHelper.loadBooleanPref(context, "HIDE_DRIVER_PIN")) {
                pinTypes = InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            } else {
                pinTypes = InputType.TYPE_CLASS_TEXT;
            }
        } else {
            // Any other mask value falls back to a plain, unmasked numeric field.
            pinTypes = InputType.TYPE_CLASS_NUMBER;
        }
        InputFilter[] filters = new InputFilter[1];
        // LOGIN_DRIVER_LENGTH caps the input length; for example, "6" allows at most six
        // characters, and a non-numeric value makes parseInt throw before the dialog is shown.
        filters[0] = new InputFilter.LengthFilter(
                Integer.parseInt(
                        PrefsHelper.loadPref(context, "LOGIN_DRIVER_LENGTH")));
        TextEditDialogeWithBackButton dialoge = new TextEditDialogeWithBackButton(
                context,
                context.getString(R.string.driver_management_add_driver_worker_pin_enter_dialog_title),
                context.getString(R.string.driver_management_add_driver_worker_pin_enter_dialog_desc),
                context.getString(R.string.driver_management_add_driver_worker_pin_enter_dialog_hint), "",
                pinTypes, filters, true);
        dialoge.setOnTextDialogListener(new OnTextDialogListener() {

            @Override
            public void onTextEdit(String text) {
                // Every confirmation builds a fresh LoginData, so each entry starts its own run.
                LoginData loginData = new LoginData();
                loginData.enteredDriverPin = text;
                loginData.enteredVehiclePin = "";
                loginData.loginType = LoginData.LoginType.NewCoDriverNormal;
                // Runs from the dialog callback, where executeTask shows the progress dialog and
                // starts the thread-pool run.
                executeTask(loginData);
            }
        });
        // addNewCoDriver returns right after this; the run begins only in onTextEdit.
        dialoge.show();
    }

    @Override
    public int getProgressDialogTitle() {
        return R.string.driver_management_add_codriver;
    }

    @Override
    protected void onLoginException(LoginException ex) {
        // Passes the worker itself so the listener can query isSilentMode or call cancel.
        this.coDriverLoginFinishedListener.loginFailed(ex, this);
    }

    @Override
    protected void onTaskFinished(LoginData loginData) {
        final Driver driver = loginData.resolvedDriver;
        // If the lookup resolved no driver, the run ends without any listener callback.
        if (driver != null) {
            // Finish login...
            this.coDriverLoginFinishedListener.onLoginFinished(driver,
                    loginData);
        }
    }
}
