package de.obvitix.mobile.android.spedionapp.ui.action;

import android.app.Activity;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;

/**
 * Receives what the action chooser produced.
 */
public interface IOnActionChosenHandler {

    /**
     * The driver finished the inputs of an action definition; the action is ready to be sent.
     */
    void onActionChosen(Action action, ActionDefinition actionDefinition);

    /**
     * The driver chose an action definition; its inputs follow.
     */
    void onActionDefinitionChosen(ActionDefinition actionDefinition, Activity activity, ActionChooserInfos actionChooserInfos);
}
