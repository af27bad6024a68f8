/*
 * Activity base that keeps a local copy of the current Action held by the data service and lets
 * the user change it. updateAction sends an ActionGetBundle on every resume and each time the
 * service connects. The answer is meant to reach processActionGetBundle, which stores it in
 * actualAction and then calls the onCurrentActionLoaded hook. changeAction goes the other way by
 * sending an ActionChangeProcessBundle through process.
 */
package de.obvitix.mobile.android.spedionapp.ui;

import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.ActionGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.ActionChangeProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;

import java.io.IOException;
import java.io.StreamCorruptedException;

public abstract class AbstractActionDataServiceClient extends AbstractDataServiceClient implements
    IActionStateService {
  /**
   * Null until the first ActionGetBundle answer is processed; the query methods below each handle
   * null in their own way.
   */
  protected Action actualAction;
  /**
   * Boxed so that null means the preference has not been read yet; it is read once per instance,
   * so later preference changes are not seen.
   */
  private Boolean isActionProcessingEnabled;

  /**
   * Builds the ActionDefinitionBuilder instance on a separate thread so that onCreate does not
   * wait for it; the returned instance is not kept here.
   */
  private void preLoadActionDefinition() {
    new Thread() {
      @Override
      public void run() {
        ActionDefinitionBuilder.getInstance(AbstractActionDataServiceClient.this);
      }
    }.start();
  }

@Override
  public boolean canUserChangeAction() {
    if (actualAction == null)
      LogEx.v("Actual Action is null");
    return actualAction != null && actualAction.canUserChangeAction;
  }

@Override
  public void changeAction(final Action action) {
    if (action != null) {
        ActionChangeProcessBundle bundle = new ActionChangeProcessBundle();
        try {
          bundle.putAction(action);
        } catch (IOException e) {
          LogEx.e("Exception:", e);
        }
        super.process(bundle.buildBundle());
    } else {
      LogEx.e("Exception: Action is null");
    }
  }

@Override
  public Action getCurrentAction() {
    return actualAction;
  }

@Override
  public boolean isActionProcessingEnabled() {
    if (isActionProcessingEnabled == null) {
      isActionProcessingEnabled =
          PrefsHelper.loadBooleanPref(this, "ACTION_PROCESSING_ENABLED");
    }
    return isActionProcessingEnabled;
  }

/**
 * Falls back to true while no action is loaded, whereas canUserChangeAction falls back to false.
 */
public boolean isActionWithSilentModeEnabled() {
    if (actualAction == null)
      LogEx.v("Actual Action is null");
      return (actualAction == null || actualAction.enableSilentMode);
    }

@Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    if (isActionProcessingEnabled()) {
      preLoadActionDefinition();
    }
  }

protected void onCurrentActionLoaded() {
  }

@Override
  public void onDataServiceConnected() {
    updateAction();
  }

@Override
  protected void onResume() {
    updateAction();
    super.onResume();
  }

/**
 * A read failure is logged and leaves actualAction unchanged without calling
 * onCurrentActionLoaded; a null bundle is ignored the same way.
 */
protected void processActionGetBundle(final ActionGetBundle getBundle) {
    if (getBundle != null) {
      try {
        actualAction = getBundle.getAction();
        onCurrentActionLoaded();
      } catch (StreamCorruptedException e) {
        LogEx.e("Exception:", e);
        e.printStackTrace();
      } catch (IOException e) {
        LogEx.e("Exception:", e);
        e.printStackTrace();
      } catch (ClassNotFoundException e) {
        LogEx.e("Exception:", e);
        e.printStackTrace();
      }
    }
  }

protected void showDontChangeActionWhileDrivingAlert() {
    TextDialog.show(AbstractActionDataServiceClient.this, getString(R.string.achtung),
        getString(R.string.lbl_alert_action_change_while_driving), getString(R.string.ok));
  }

protected void updateAction() {
    LogEx.v("Send ActionGetBundle");
    super.get(new ActionGetBundle().buildBundle());
  }
}
