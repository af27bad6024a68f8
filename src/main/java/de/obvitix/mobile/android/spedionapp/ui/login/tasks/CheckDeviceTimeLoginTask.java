/*
 * Checks the device clock during login. The check runs only when the TIMECHECK_ENABLED preference
 * is true and the login attempt number has not passed the limit. A TimeCheck result in the WRONG
 * state opens TimeChangeActivity with the time details and then aborts the login with a
 * LoginException. A null result or any other state lets the login continue. Once the attempt
 * counter exceeds the limit, the check is skipped, so repeated attempts cannot be blocked forever
 * by a clock mismatch.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.device.time.TimeCheck;
import de.obvitix.mobile.android.spedionapp.service.device.time.TimeCheckResult;
import de.obvitix.mobile.android.spedionapp.service.device.time.TimeCheckState;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.TimeChangeActivity;

public class CheckDeviceTimeLoginTask extends AbstractLoginTask {

    /**
     * Compared with a strict greater-than, so attempt 10 still runs the check and attempt 11 skips
     * it.
     */
    private final int MAXIMUM_NUMBER_OF_TRIES= 10;

    @Override
    public void cancel() {

    }

    @Override
    public void doTask(LoginData loginData, ContextWrapper contextWrapper, IProgressUpdater progressUpdater) throws LoginException {
        LogEx.v("TimeCheck: Versuch: " + loginData.nrOfLoginTry + "/" + MAXIMUM_NUMBER_OF_TRIES);
        boolean stopTimeCheck = loginData.nrOfLoginTry > MAXIMUM_NUMBER_OF_TRIES;

        if(PrefsHelper.loadBooleanPref(contextWrapper, "TIMECHECK_ENABLED") && !stopTimeCheck){
            LogEx.v("LoginTimeCheck");
            TimeCheck check = new TimeCheck();
            TimeCheckResult result = check.run(contextWrapper);
            if(result != null) {
                if (result.getState() == TimeCheckState.WRONG) {
                    Intent i = new Intent();
                    // NEW_TASK is needed because contextWrapper need not be an Activity.
                    // SINGLE_TOP reuses an instance that is already on top instead of stacking
                    // another one.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.setClass(contextWrapper, TimeChangeActivity.class);
                    i.putExtra("TimeInfos", result.getTimeinfo());
                    contextWrapper.startActivity(i);
                    // Thrown after the activity starts, so the user sees the time correction
                    // screen while this login attempt fails.
                    throw new LoginException(contextWrapper.getString(R.string.lbl_time_login_text));
                }
            }
            LogEx.i("TimeCheck done - Result= " + (result != null ? result.getState() : "null"));
        }
    }

    @Override
    public String getShortDescription(ContextWrapper contextWrapper) {
        return contextWrapper.getString(R.string.lbl_time_login_short_description);
    }

}
