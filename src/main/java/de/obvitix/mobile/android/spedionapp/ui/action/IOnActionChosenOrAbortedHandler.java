package de.obvitix.mobile.android.spedionapp.ui.action;

import android.app.Activity;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;

/**
 * An IOnActionChosenHandler that also learns when the driver aborts an action definition.
 */
public interface IOnActionChosenOrAbortedHandler extends IOnActionChosenHandler {

    void onActionDefintionAborted(ActionDefinition actionDefinition, Activity activity);
}
