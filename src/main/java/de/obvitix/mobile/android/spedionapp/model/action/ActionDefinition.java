package de.obvitix.mobile.android.spedionapp.model.action;

import android.content.Context;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.model.msg.tire.TireInfoForMessaging;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourEventMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.XmlValueBaseFormater;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

/**
 * The definition loaded from the action*.xml
 */
@Root(strict = false, name = "actiondefinition")
public class ActionDefinition implements Serializable {

    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -343180285642461667L;

    @Element(name = "predecessors", required = false)
    public PredecessorActionList predecessorActions;

    /**
     * Predecessor related properties ---
     */
    @Attribute(name = "cancelAction", required = false)
    public String cancelAction;

    @Attribute(name = "startAction", required = false)
    public String startAction;

    @Attribute(name = "timeout", required = false)
    public Integer actionTimeout = 0;

    /**
     * Sets if this action is allowed to be doing while silent mode is active
     */
    @Attribute(name = "enableSilentMode", required = false)
    public boolean enableSilentMode = false;

    @Attribute(name = "isTrailerChangeEvent", required = false)
    public Boolean isTrailerChangeEvent = null;

    @Attribute(name = "workTimeType", required = false)
    public String workTimeType;

    /**
     * Replacement values for the variables in the action label, used by {@link #getTranslatedActionName(ContextWrapper)}
     */
    public transient ActionLabelReplacementStorage actionLabelReplacementStorage;

    /**
     * Driving speed threshold which is passed on to the created action
     */
    @Attribute(name = "threshold", required = false)
    public Double threshold;
    /**
     * If set, the {@link #startTime} is added to the created action
     */
    @Attribute(name = "addStartTime", required = false)
    public boolean addStartTime = false;
    /**
     * If set, the created action is written to the important events log file
     */
    @Attribute(name = "logEvent", required = false)
    public boolean logEvent = false;
    @Attribute(name = "triggerStopCluster", required = false)
    public Boolean triggerStopCluster = null;
    /**
     * Delay after which the automatic logout dialog may be displayed
     */
    @Attribute(name = "automaticLogOffDelay", required = false)
    public Integer automaticLogOffDelay = null;
    public Date startTime;
    @Attribute(name = "label")
    private String actionName;
    /**
     * Set by getInputs once validation steps have been inserted.
     */
    private boolean validationsInserted = false;
    /**
     * The inputs of this action. Inputs generated from {@link #actionInputProcedures} are appended here by
     * {@link #getInputs(List)}
     */
    @ElementListUnion( {
            @ElementList(type = ActionInput.class, inline = true, required = false),
            @ElementList(type = ChoiceActionInput.class, inline = true, required = false),
            @ElementList(type = RadioButtonListActionInput.class, inline = true, required = false),
            @ElementList(type = VariableChoiceActionInput.class, inline = true, required = false),
            @ElementList(type = AutomaticChoiceActionInput.class, inline = true, required = false) })
    private List<ActionInput> actionInputs = new ArrayList<>();

    /**
     * Generators which create a collection of actionInputs from the actionInputProcedureDefinitions. They are
     * resolved into {@link #actionInputs} on the first call of {@link #getInputs(List)}
     */
    @ElementListUnion( { @ElementList(type = ActionInputProcedure.class, inline = true, required = false),
            @ElementList(type = LoopActionInput.class, inline = true, required = false) })
    private List<IActionInputGenerator> actionInputProcedures;

    @Attribute(name = "form")
    public Integer form;

    public ActionDefinition() {
        // required by the XML deserializer
    }

    private boolean hasAnyPredecessorConfigured() {
        return predecessorActions != null && predecessorActions.hasAnyPredecessor();
    }

    /**
     * Clears the values and attachments of all inputs which are not kept
     *
     * @param inputsToKeep lists all input ids which should be kept
     */
    public ActionDefinition filter(Collection<Integer> inputsToKeep, ContextWrapper context) {
        // A null collection of ids to keep leaves every input untouched.
        if (inputsToKeep != null && actionInputs != null) {
            for (ActionInput actionInput : actionInputs) {
                if (!inputsToKeep.contains(actionInput.id)) {
                    actionInput.setValue(null);
                    actionInput.deleteAllAttachments(context);
                }
            }
        }
        return this;
    }

    /**
     * @see #getAction(Context, Collection)
     */
    public Action getAction(Context context) {
        return getAction(context, null);
    }

    /**
     * Returns the default action name from the action definition xml.
     */
    public String getDefaultActionName() {
        return actionName;
    }

    /**
     * tries to load inputs from {@link #actionInputProcedures} if available
     *
     * @throws VariableChoicesNotDefinedException
     */
    public List<ActionInput> getInputs(List<ActionInputProcedureDefinition> actionInputProcedureDefinitions)
            throws VariableChoicesNotDefinedException {
        if (actionInputProcedures != null) {
            for (IActionInputGenerator stub : actionInputProcedures) {
                List<ActionInput> createdInputs = stub.getActionInputs(actionInputProcedureDefinitions);

                // Number of ids taken by the generated inputs, used as the offset for all
                // following ids.
                int max = ActionInputHelper.getUsedIdRange(createdInputs);
                for (ActionInput input : actionInputs) {
                    // Inputs placed after the generator are shifted up by the size of its
                    // generated id range so the generated inputs fit in between; inputs at or
                    // before it only have their next references adjusted.
                    if (input.id > stub.getId()) {
                        String nextId = input.nextInputId != null ? input.nextInputId : "end";
                        input.increaseIdAndNextId(max, nextId);
                    } else {
                        input.updateNextId(stub.getId() + 1, max);
                    }
                }
                // Every generator, including the one just expanded, is shifted by the same amount
                // so later generators still point past the renumbered inputs. A next id of "end"
                // is kept, any other must parse as an integer or parseInt throws.
                for (IActionInputGenerator stub2 : actionInputProcedures) {
                    stub2.increaseId(max);
                    if (!stub2.getNextInputId().equals("end")) {
                        stub2.setNextInputId(Integer.parseInt(stub2.getNextInputId()) + max);
                    }
                }
                if (createdInputs != null) {
                    actionInputs.addAll(createdInputs);
                }
            }
            // Cleared so the expansion runs only once; later calls return the already expanded
            // list and ignore the definitions passed in.
            actionInputProcedures = null;
        }

        if (!validationsInserted && actionInputs != null) {
            int size = actionInputs.size();
            LogEx.v("Validation: size: " + size);
            // Indexed loop because validation inputs are appended while iterating, which a
            // for-each would reject with a ConcurrentModificationException. Raising size makes the
            // appended inputs part of the scan as well.
            for (int j = 0; j < size; j++) {
                ActionInput input = actionInputs.get(j);
                if (input.needsValidationDialogAfterwards()) {
                    int oldId = input.id;
                    // reference alignment
                    input.updateNextId(0, 1);
                    // The validation step takes the id right after the input, so every input with
                    // a higher id is moved up by one below. It is not yet in the list, so it is
                    // not shifted itself.
                    ValidationActionInput validation = new ValidationActionInput(oldId + 1, "" + input.nextInputId,
                            input.id);
                    for (ActionInput input2 : actionInputs) {
                        if (input2.id > oldId) {
                            input2.increaseIdAndNextId(1, "end");
                        } else {
                            input2.updateNextId(validation.id, 1);
                        }
                    }
                    // Chains the input to its validation step, which then continues to the input's
                    // former successor. For example, input 3 gets validation 4 and the old input 4
                    // becomes 5.
                    input.nextInputId = "" + validation.id;
                    actionInputs.add(validation);
                    LogEx.v("Validation added");
                    size++;
                }
            }
            // Inserting only once keeps repeated calls from adding further validation steps and
            // shifting ids again.
            validationsInserted = true;
        }

        return actionInputs;
    }

    /**
     * Inputs without a result are skipped; an exception is logged and the results collected so far
     * are returned.
     */
    public ArrayList<ActionInputResult> getResults(ContextWrapper context) {
        ArrayList<ActionInputResult> results = new ArrayList<>();
        try {
            if (actionInputs != null) {
                for (ActionInput actionInput : actionInputs) {
                    ActionInputResult actionInputResult = actionInput.getResults();
                    if (actionInputResult != null) {
                        results.add(actionInputResult);
                    }

                }
            }
        } catch (Exception e) {
            LogEx.e("Exception", e);
        }
        return results;
    }

    /**
     * Returns a {@link ActionInputDataSnapshot} of the current input values of this {@link ActionDefinition}
     */
    public ActionInputDataSnapshot getSnapshot() {
        // Only inputs that have a value are put into the snapshot; errors are logged and the
        // partial snapshot returned.
        ActionInputDataSnapshot snapshot = new ActionInputDataSnapshot();
        try {
            if (actionInputs != null) {
                for (ActionInput actionInput : actionInputs) {
                    if (actionInput.getValue() != null) {
                        snapshot.add(actionInput.attributeName, actionInput.getValue());
                    }
                }
            }
        } catch (Exception e) {
            LogEx.e("Exception", e);
        }
        return snapshot;
    }

    public TourEventMessage getTourAction(Context context) {
        return initAction(new TourEventMessage(), context, null);
    }

    /**
     * Returns the translated action name, replacing the variables in it if replacements are available
     */
    public String getTranslatedActionName(ContextWrapper context) {
        // Translated without an explicit locale; variables are only replaced when a replacement
        // storage was set.
        final String translation = ActionDefinitionBuilder.getInstance(context).translate(actionName);
        if (actionLabelReplacementStorage != null) {
            return XmlValueBaseFormater.format(actionLabelReplacementStorage, translation, context);
        }
        return translation;
    }

    public boolean hasActionAsPredecessor(Integer predecessorFormId) {
        if (predecessorActions != null) {
            return predecessorActions.hasActionAsPredecessor(predecessorFormId);
        }
        return false;
    }

    public boolean hasActionInputWithMode(int inputMode) {
        for (ActionInput input : actionInputs) {
            if (input.inputMode != null && input.inputMode == inputMode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a action which can be sent to the backend
     *
     * @param inputsToIgnore a list of input ids, which should be included. If null is given, all inputs are
     *                       included
     */
    public <T extends Action> T initAction(T action, Context context, Collection<Integer> inputsToIgnore) {
        // The name sent to the backend is translated for the default locale, unlike the display
        // name from getTranslatedActionName.
        action.name = ActionDefinitionBuilder.getInstance(context).translate(actionName, Locale.getDefault().toString());
        action.generateUIDForMessage();
        action.eventcode = form;
        action.timeout = actionTimeout;
        action.drivingSpeedThreshold = threshold;
        action.enableSilentMode = enableSilentMode;
        action.isTrailerChangeEvent = isTrailerChangeEvent;
        action.automaticLogOffDelay = automaticLogOffDelay;
        action.setTime(DateUtilities.getActDateTime());
        // The start time is only passed on when requested and actually set; otherwise the action
        // keeps only its current time.
        if (addStartTime && startTime != null) {
            action.setStartTime(startTime);
        }
        try {
            List<ActionInput> col = getInputs(ActionDefinitionBuilder.getInstance(context)
                    .getActionInputProcedureDefintions());
            if (col != null) {
                for (ActionInput actionInput : col) {
                    // A null collection includes every input; otherwise only inputs whose id is
                    // contained are added to the action.
                    if (inputsToIgnore == null || inputsToIgnore.contains(actionInput.id)) {
                        actionInput.insertAdditionalValues(action.additionalValues, context);
                        actionInput.insertAdditionalValuesLabel(action.additionalValuesLabels, context);
                        if (actionInput.tireInfo != null) {
                            action.tireInfo = actionInput.tireInfo;
                        }
                        if (actionInput.attachments != null && actionInput.attachments.size() > 0) {
                            for (IAttachment att : actionInput.attachments) {
                                // Only attachments that report shouldSendToBackend are attached;
                                // the others stay on the input.
                                if (att.shouldSendToBackend()) {
                                    action.addAttachmentToList(att);
                                }
                            }
                        }
                    }
                }
            }
            // Serialized after all inputs were applied, so the log holds the complete action.
            if (logEvent) {
                LogFileWriter.write(SimpleXMLSerializer.serializeToString(action), "/Logs/", "ImportantEvents.txt");
            }
            return action;
        } catch (Exception e) {
            LogEx.e("Exception", e);
            return action;
        }
    }

    /**
     * Verifies if a action is allowed to be used as favorite on the dashboard
     */
    public boolean isAllowedAsDashboardFavorite() {
        // Actions that depend on a predecessor can only be started from that predecessor, so they
        // are not offered as favorites.
        return !hasAnyPredecessorConfigured();
    }

    /**
     * Verifies that a action can be created as actions by the current action. With checkForPredecessor set to true
     * the action must have the current action as predecessor, otherwise it must have no predecessor configured.
     */
    public boolean isAvailableForCurrentAction(Integer actualActionFormId, boolean checkForPredecessor) {
        // With predecessor checking the action must list the current form id; without it, any
        // configured predecessor excludes the action.
        if (checkForPredecessor) {
            if (hasActionAsPredecessor(actualActionFormId)) {
                return true;
            }
        } else {
            if (!hasAnyPredecessorConfigured()) {
                return true;
            }
        }

        return false;
    }

    protected void setActionName(String actionName) {
        this.actionName = actionName;
    }

    /**
     * On a serialization error the error message is returned instead of XML, so the result is not
     * always valid XML.
     */
    public String toXml() {
        try {
            return SimpleXMLSerializer.serializeToString(this);
        } catch (Exception e) {
            return e.getLocalizedMessage();
        }
    }

    public Action getAction(Context context, Collection<Integer> inputsToIgnore) {
        return initAction(new Action(), context, inputsToIgnore);
    }

    /**
     * Constructor for statically defined actions
     */
    public ActionDefinition(StaticActionDefinitionTypes type, Integer eventCode, String workTimeType) {
        // The enum constant's string form becomes the label that is later translated.
        this(type.toString(), eventCode, workTimeType);
    }

    public ActionDefinition(String actionName, Integer form, String workTimeType) {
        this.actionName = actionName;
        this.form = form;
        this.workTimeType = workTimeType;
    }

}
