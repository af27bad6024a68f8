/*
 * Groups the objects one action chooser works with: the id path set, result analysers keyed by
 * integer, the hosting activity, the action state service, the next-action dialog, the attachment
 * chooser, the chosen-action handler and the startup or logout action definitions. All are set
 * once in the constructor and only read back through getters, so the class has no behavior of its
 * own.
 */
package de.obvitix.mobile.android.spedionapp.ui.action;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.action.IActionChooserResultAnalyser;
import de.obvitix.mobile.android.spedionapp.ui.IActionStateService;
import de.obvitix.mobile.android.spedionapp.ui.attachment.AttachmentChooser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ActionChooserInstance {

    /**
     * Shared by reference with the caller, so changes made through getIdPath are seen by every
     * holder of the same set.
     */
    private HashSet<Integer> idPath;
    /**
     * Result analysers keyed by an integer id; this map is also returned by reference.
     */
    private HashMap<Integer, IActionChooserResultAnalyser> actionChoosenAnalysators;
    private FragmentActivity activity;
    private IActionStateService actionStateService;
    private Dialog nextActionChooseDialog;
    private AttachmentChooser attachmentChooser;
    /**
     * Only these two fields are final, but none of the fields has a setter, so no field changes
     * after construction.
     */
    private final IOnActionChosenHandler actionChosenHandler;
    private final List<ActionDefinition> startupOrLogoutActions;

    /**
     * Stores every argument as given, without copying or null checks.
     */
    public ActionChooserInstance(HashSet<Integer> idPath, HashMap<Integer, IActionChooserResultAnalyser> actionChoosenAnalysators, FragmentActivity activity
            , IActionStateService actionStateService, Dialog nextActionChooseDialog, AttachmentChooser attachmentChooser, IOnActionChosenHandler actionChosenHandler
            , List<ActionDefinition> startupOrLogoutActions){
        this.idPath = idPath;
        this.actionChoosenAnalysators = actionChoosenAnalysators;
        this.activity = activity;
        this.actionStateService = actionStateService;
        this.nextActionChooseDialog = nextActionChooseDialog;
        this.attachmentChooser = attachmentChooser;
        this.actionChosenHandler = actionChosenHandler;
        this.startupOrLogoutActions = startupOrLogoutActions;
    }

    public HashMap<Integer, IActionChooserResultAnalyser> getActionChoosenAnalysators() {
        return actionChoosenAnalysators;
    }

    public IOnActionChosenHandler getActionChosenHandler() {
        return actionChosenHandler;
    }

    public IActionStateService getActionStateService() {
        return actionStateService;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public AttachmentChooser getAttachmentChooser() {
        return attachmentChooser;
    }

    public HashSet<Integer> getIdPath() {
        return idPath;
    }

    public Dialog getNextActionChooseDialog() {
        return nextActionChooseDialog;
    }

    public List<ActionDefinition> getStartupOrLogoutActions() {
        return startupOrLogoutActions;
    }
}
