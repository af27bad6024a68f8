/*
 * Service worker that restores the user's alarms. start() loads the AlarmDefinition stored in
 * preferences and, if one is found, calls setAll on it with the given context. Any exception is
 * logged and swallowed, so a failure leaves the worker enabled but with no alarms set; dispose and
 * stop do nothing.
 */
package de.obvitix.mobile.android.spedionapp.service.user.alarm;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.alarmclock.AlarmDefinition;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class UserAlarmStarter implements IServiceWorker {
private final ContextWrapper context;

public UserAlarmStarter(ContextWrapper context) {
    this.context = context;
  }

private void startAllAlarmsOfUser() {
    try {
      AlarmDefinition alarmDefinition = AlarmDefinition.loadFromPreference(context);
      if (alarmDefinition != null) {
        alarmDefinition.setAll(context);
      }
    } catch (Exception e) {
      LogEx.e(e);
    }
  }

@Override
  public void dispose() {
  }

@Override
  public boolean isEnabled() {
    return true;
  }

@Override
  public void start() {
    startAllAlarmsOfUser();
  }

@Override
  public void stop() {
  }
}
