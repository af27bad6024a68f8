/*
 * When the alarm clock preference is enabled, loads the per-driver alarm definitions from
 * preferences. It picks the one for the resolved driver, saves it to preferences and then calls
 * setAll on it. A missing driver is only logged, while missing stored definitions end the task.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.alarmclock.AlarmDefinition;
import de.obvitix.mobile.android.spedionapp.model.alarmclock.MultiUserAlarmDefinition;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class SetUserAlarmsLoginTask extends AbstractLoginTask {

    @Override
    public String getShortDescription(ContextWrapper context) {
        return context.getString(R.string.lbl_login_task_set_user_alarms);
    }

    @Override
    public void cancel() {
    }

    private boolean isAlarmModulEnabled(ContextWrapper context) {
        return PrefsHelper.loadBooleanPref(context, "ALARM_CLOCK_ENABLED");
    }

    @Override
    public void doTask(LoginData loginData, ContextWrapper context, IProgressUpdater progressUpdater) {

        if (isAlarmModulEnabled(context)) {

            MultiUserAlarmDefinition multiUserAlarmDefinition = MultiUserAlarmDefinition.loadFromPreference(context);

            // Logging only: the lookup below still runs, with a null driver.
            if (loginData.resolvedDriver == null) {
                LogEx.e("Alarm def loginData.resolvedDriver is null");
            }

            if (multiUserAlarmDefinition == null) {
                LogEx.e("Alarm def multiUserAlarmDefinition is null");
                return;
            }

            AlarmDefinition alarmDefinition = multiUserAlarmDefinition.getAlarmDefintionForDriver(loginData.resolvedDriver);
            // Saved before setAll, so the stored preference matches the definition being applied.
            alarmDefinition.saveAsPreference(context);
            alarmDefinition.setAll(context);
        }
    }
}
