/*
 * Serializable set of settings and state passed along with the action chooser through intents. It
 * holds the dialog title resource, the offered action functions, a stack of actions and the place
 * and signature data. Instances come only from the two factory methods, which differ only in the
 * title they set.
 */
package de.obvitix.mobile.android.spedionapp.ui.action;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionFunction;
import de.obvitix.mobile.android.spedionapp.model.action.ActionLabelReplacementStorage;
import de.obvitix.mobile.android.spedionapp.model.bundle.PlaceActivityBundle;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelector;
import de.obvitix.mobile.android.spedionapp.model.signature.SignatureBundle;

import java.io.Serializable;
import java.util.List;
import java.util.Stack;

public class ActionChooserInfos implements Serializable{
    /**
     * Fixed version id so that serialized instances passed through intents stay readable.
     */
    private static final long serialVersionUID = 5700929753359430889L;
    public int actionFunctionChooseDialogTitleId;

    public List<ActionFunction> actionFunctions;

    /**
     * Final but mutable: callers push and pop entries on this one stack instead of replacing it.
     */
    public final Stack<ActionOnStack> actionStack =  new Stack<ActionOnStack>();
    public PlaceActivityBundle placeActivityBundle;
    /**
     * Returns null without a place bundle; otherwise it creates a new selector from the bundle on
     * each call.
     */
    public TourXmlAttributeSelector getTourXmlAttributeSelector (){
        TourXmlAttributeSelector result = null;
        if(placeActivityBundle != null){
            result = TourXmlAttributeSelector.createWithTourFallback(placeActivityBundle);
        }
        return result;
    }

    public SignatureBundle signatureBundle;

    public boolean isFirstActionCancelable = true;

    /**
     * A tag string for the activity.
     */
    public String tag;
    public ActionLabelReplacementStorage actionLabelReplacementStorage;
    public boolean DocumentScanDeleteOldElementsDone = false;

    public boolean showActionDefinitionSelection = true;

    public static ActionChooserInfos getDefaultActionChooserInfos(){
        ActionChooserInfos ret = new ActionChooserInfos();
        ret.actionFunctionChooseDialogTitleId = R.string.lbl_recent_activity;
        return ret;
    }

    public static ActionChooserInfos getWorkflowActionChooserInfos(){
        ActionChooserInfos ret = new ActionChooserInfos();
        ret.actionFunctionChooseDialogTitleId = R.string.workflow_optional_action;
        return ret;
    }

    /**
     * The private constructor forces use of the factory methods, so the title id is always set.
     */
    private ActionChooserInfos(){}
}
