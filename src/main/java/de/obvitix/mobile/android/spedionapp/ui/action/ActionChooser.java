/*
 * Walks a user through a configured action definition as a chain of input steps, each shown as a
 * dialog or a started activity, and reports the finished result to a handler. One shared instance
 * holds the bound activity, the set of visited input ids, the pending dialog and a static map from
 * request code to result callback; getInstance rebinds it whenever the activity changes.
 * processActionDefinition looks up the next input by id, records it in the id path and dispatches
 * by input type. Every dialog or activity callback then calls processActionDefinition again with
 * the next id, or goBackInActionProcessing to return to the recorded previous input. When no input
 * remains and no detour is left on the stack, the handler receives the filtered definition and its
 * action, per-run state is cleared, the next queued startup or logout definition may start, and a
 * chooser state saved when a definition began inside another is restored.
 */
package de.obvitix.mobile.android.spedionapp.ui.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import de.obvitix.mobile.android.base.model.validator.ValidationSummary;
import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.base.util.validation.EditTextValidationEntry;
import de.obvitix.mobile.android.base.util.validation.ValidationManager;
import de.obvitix.mobile.android.base.model.validator.IValidationEntry;
import de.obvitix.mobile.android.base.util.validation.validator.MinTextLengthValidator;
import de.obvitix.mobile.android.base.util.validation.validator.NotEmptyValidator;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.ActionFunction;
import de.obvitix.mobile.android.spedionapp.model.action.ActionInput;
import de.obvitix.mobile.android.spedionapp.model.action.AutomaticChoiceActionInput;
import de.obvitix.mobile.android.spedionapp.model.action.ChoiceActionInput;
import de.obvitix.mobile.android.spedionapp.model.action.ChoiceActionInputItem;
import de.obvitix.mobile.android.spedionapp.model.action.HourAndMinute;
import de.obvitix.mobile.android.spedionapp.model.action.IActionChooserResultAnalyser;
import de.obvitix.mobile.android.spedionapp.model.action.RadioButtonComment;
import de.obvitix.mobile.android.spedionapp.model.action.RadioButtonListActionInput;
import de.obvitix.mobile.android.spedionapp.model.action.RadioButtonListItem;
import de.obvitix.mobile.android.spedionapp.model.action.ValidationActionInput;
import de.obvitix.mobile.android.spedionapp.model.action.VariableChoicesNotDefinedException;
import de.obvitix.mobile.android.spedionapp.model.action.validation.ValidationList;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.PlaceActivityBundle;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.BarcodeGenerationAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IPictureAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.KeyValueAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedSVGAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.TextAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.model.msg.tire.TireInfoForMessaging;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelector;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.XmlValueBaseFormater;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.ProcessingDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.signature.PlaceSignatureDefintion;
import de.obvitix.mobile.android.spedionapp.model.signature.SignatureBundle;
import de.obvitix.mobile.android.spedionapp.model.ui.AutomaticChoiceAttributeSelector;
import de.obvitix.mobile.android.spedionapp.ui.IActionStateService;
import de.obvitix.mobile.android.spedionapp.ui.attachment.AttachmentChooser;
import de.obvitix.mobile.android.spedionapp.ui.attachment.IAttachmentChooserResultAnalysator;
import de.obvitix.mobile.android.spedionapp.ui.attachment.IAttachmentChosenListener;
import de.obvitix.mobile.android.spedionapp.ui.barcode.BarcodeGenerationActivity;
import de.obvitix.mobile.android.spedionapp.ui.barcode.BarcodeGenerationBundle;
import de.obvitix.mobile.android.spedionapp.ui.camera.IntentWithRequestCode;
import de.obvitix.mobile.android.spedionapp.ui.photoEditor.PhotoEditorBundle;
import de.obvitix.mobile.android.spedionapp.ui.util.PhotoEditorHelper;
import de.obvitix.mobile.android.spedionapp.ui.web.InternalAndExternalUrlsController;
import de.obvitix.mobile.android.spedionapp.ui.web.OpenWebsiteViaActionInputInfos;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.collection.IPredicate;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceEnvironmentHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.DecimalDigitsInputFilter;
import de.obvitix.mobile.android.spedionapp.util.ui.IBackButtonListener;
import de.obvitix.mobile.android.spedionapp.util.ui.OnNumberPickedListener;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.OnTextDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.AbstractObvitixDateOrTimeDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.IPasswordInputDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.NumberPickerDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.PasswordInputDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SearchableSingleChoiceDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SingleChoiceDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixDatePickerDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixDateTimePickerDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTimePickerDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.TextEditDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.TextEditDialogeWithBackButton;
import de.obvitix.mobile.android.spedionapp.util.ui.radiobuttonlist.RadioButtonListActivityBundleWrapper;
import de.obvitix.mobile.android.spedionapp.util.ui.radiobuttonlist.RadioButtonListChoiceElement;
import de.obvitix.mobile.android.spedionapp.util.ui.radiobuttonlist.RadioButtonListState;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.fms.apapter.cangine.utils.StringHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * Also acts as its own result handler, so it can stand in whenever no other handler is bound; in
 * that role onActionChosen only forwards the built action to the action state service, and
 * onActionDefinitionChosen does nothing.
 */
public class ActionChooser implements IOnActionChosenHandler {
    /**
     * Special values of a next-input id: "cancel" stops the definition through cancelActionInput,
     * and "end" finishes it even when inputs remain. The private processActionDefinition checks
     * both before any numeric lookup, since findActionInputById returns null for text that is not
     * a number.
     */
    public final static String CANCEL_ACTION_INPUT_ID = "cancel";
    public final static String END_ACTION_INPUT_ID = "end";
    private static final long serialVersionUID = 2459992767301698915L;
    /**
     * Request codes under which result callbacks are stored in actionChoosenAnalysators.
     * analyseActivityResult tries this map first and asks the attachment chooser only when the
     * code has no entry, so a code stored here takes precedence over any identical code the
     * attachment chooser handles.
     */
    private static final int REQUEST_CODE_SUMMARY = 3099;
    private static final int REQUEST_CODE_COUNT_DOWN = 999;
    private static final int REQUEST_CODE_BARCODE_GENERATION = 476;
    private static final int REQUEST_CODE_OPEN_WEBSITE = 4546;
    /**
     * Ids handed to the activity's showDialog; getDialoge maps each of these three ids to its
     * dialog, with the next-choose id returning whatever showNextDialog stored last.
     */
    public static final int VariableActionsNotDefinedDialogID = 60002;
    private static final int DontChangeActionWhileDrivingAlertDialogID = 60000;
    private static final int NextActionChooseDialogID = 60001;
    /**
     * Tags carried in ActionChooserInfos.tag through a startup or logout run, so that once the
     * queue is empty doNextStartupOrLogoutAction can pick the matching listener callback.
     */
    public static final String STARTUP_ACTIONS = "startupActions";
    public static final String LOGOUT_ACTIONS = "logoutActions";
    /**
     * Shared across the class and replaced by resetCurrentInstance and reloadInstance. An entry is
     * not removed after its result arrives; a later registration under the same request code
     * simply replaces it.
     */
    private static HashMap<Integer, IActionChooserResultAnalyser> actionChoosenAnalysators = new HashMap<Integer, IActionChooserResultAnalyser>();
    /**
     * The single chooser returned by getInstance. Several methods read the fields through this
     * reference instead of this, which is the same object whenever the chooser was obtained
     * through getInstance.
     */
    private static ActionChooser instance;
    /**
     * Class name of the activity last detached by removeReferencesToActivity; it appears only in
     * the exception message when getActivityAndAssertNotNull or a menu choice finds no activity
     * bound.
     */
    private static String nameOfLastBoundActivity = "";
    /**
     * Snapshot of a chooser whose definition was interrupted because another definition started at
     * input 1 inside it; reloadInstance restores it when the inner definition finishes. Only one
     * level is held, so a second nested start overwrites the first snapshot.
     */
    private static ActionChooserInstance savedInstance;
    /**
     * Ids of the inputs visited in the current run. Each shown input adds its id and going back
     * removes it; at the end the definition is filtered by this set, so only inputs on the taken
     * path reach the handler. Being a set, it keeps no order.
     */
    private HashSet<Integer> idPath = new HashSet<Integer>();
    private FragmentActivity activity;
    private IActionStateService actionStateService;
    private Dialog nextActionChooseDialog;
    private IOnActionChosenHandler onActionChosenHandler;
    private AttachmentChooser attachmentChooser;
    /**
     * Null until first asked; isActionProcessingEnabled then loads the preference once and keeps
     * the value for the life of the instance, so a later change of the preference is not seen.
     */
    private Boolean isActionProcessingEnabled;
    private LanguageTranslator translator;
    /**
     * Queue of startup or logout definitions still to run. doNextStartupOrLogoutAction removes the
     * first element before starting it, so a cancel or finish moves on to the following one
     * instead of repeating it.
     */
    private List<ActionDefinition> startupOrLogoutActions;

    /**
     * Private so that every caller goes through getInstance; the translator and attachment chooser
     * are built from this first activity and are replaced by setBaseActivity when a different
     * activity is bound later.
     */
    private ActionChooser(FragmentActivity activity,
                          IActionStateService actionStateService) {
        LogEx.v("create new instance");
        this.activity = activity;
        this.actionStateService = actionStateService;
        this.translator = new LanguageTranslator(activity);
        this.attachmentChooser = new AttachmentChooser(activity);
    }

    /**
     * Checks whether the Startup or Logout actions are still pending.
     */
    public static boolean arePendingStartupOrLogoutActions(Context context) {
        // The flag is written "true" when the queue runs empty or no startup actions exist, and
        // "false" each time a queued definition starts, so the check reports pending while any
        // queued definition is in progress.
        return ! PrefsHelper.loadBooleanPref(context, "STARTUP_ACTIONS_FINISHED");
    }

    /**
     * Clears the shared visited ids and marks the chooser as not in use; the handler is not
     * notified. Only in a startup or logout run, recognised by a null action function, does it go
     * on with the next queued definition; in a menu-started run the flow simply stops.
     */
    private void cancelActionInput(ActionDefinition definition,
                                   ActionFunction currentActionFunction, ActionChooserInfos ati) {
        writeLog("Action Input with cancel. Stop ActionChooser", definition);
        LogEx.w("Action Input with cancel. Stop ActionChooser");
        instance.idPath.clear();
        PrefsHelper.savePref(activity, "ACTION_CHOOSER_CURRENTLY_IN_USE", "false");
        if (currentActionFunction == null) {
            doNextStartupOrLogoutAction(ati.tag);
        }
    }

    /**
     * Builds default infos whose function list depends on the event code of the current action,
     * null when there is none, and on whether any variable definition is limited to that action,
     * then opens the function menu. Passing false as back navigation lets a single function open
     * its definition list at once.
     */
    private void chooseActionFunction(Context context) {
        ActionChooserInfos ati = ActionChooserInfos.getDefaultActionChooserInfos();
        Integer eventCode = null;
        if (actionStateService.getCurrentAction() != null) {
            eventCode = actionStateService.getCurrentAction().eventcode;
        }
        boolean hasAnyVBOCA = ActionDefinitionBuilder.getInstance(context)
                .hasAnyVariableActionDefinitionOnlyAvailableForCurrentAction(eventCode);
        ati.actionFunctions = ActionDefinitionBuilder.getInstance(context).getFunctions(
                eventCode, hasAnyVBOCA);
        chooseActionFunction(this, ati, false);
    }

    /**
     * Removes every detour whose return point was recorded at input prevID, so going back past a
     * branching input does not later jump to a branch that was undone. Removing through the
     * iterator keeps the loop valid while elements are deleted.
     */
    private void cleanUpActionStack(int prevID, ActionChooserInfos ati) {
        for (Iterator<ActionOnStack> iterator = ati.actionStack.iterator(); iterator.hasNext(); ) {
            if (iterator.next().prevActionID == prevID) {
                LogEx.v("ActionStack: remove  " + prevID);
                iterator.remove();
            }
        }
    }

    /**
     * Used when a step cannot run, such as a website that did not open or a PDF editor that could
     * not be prepared. It either keeps the backward direction of travel or follows the error path
     * forward.
     */
    private void continueWithNextInputOnError(
            ActionFunction currentActionFunction, ActionDefinition actionDefinition, ActionInput actionInput,
            HashMap<String, String> results, ActionChooserInfos actionChooserInfos, int prevActionID, boolean allowBackButton) {
        // Arriving from a higher id means the user is going back, so instead of skipping forward
        // again the step passes through backwards. Example: input 5 reached from input 7 gives 7 >
        // 5 and returns to the previous input of 5.
        if (prevActionID > actionInput.id) {
            // Do not continue, instead go back
            goBackInActionProcessing(currentActionFunction, actionDefinition, actionInput, allowBackButton, results, actionChooserInfos);
            return;
        }
        String nextInputID = actionInput.nextInputId;
        // If error, check if alternative path is set
        if (actionInput.nextInputIdOnError != null) {
            nextInputID = actionInput.nextInputIdOnError;
        }
        processActionDefinition(currentActionFunction, actionDefinition, nextInputID, actionInput.id,
                results, actionChooserInfos);
    }

    /**
     * Passes both the required duration and the definition's start time, the same two values
     * isRemainingWaitingTimeOver uses to decide whether this step may be skipped, plus the
     * translated texts and whether skipping is allowed.
     */
    private Intent createCountDownIntent(final ActionInput actionInput, ActionDefinition actionDefinition,
                                         ActionChooserInfos actionChooserInfos) {
        LanguageTranslator languageTranslator = new LanguageTranslator(activity);
        Intent intent = new Intent(activity, CountDownActivity.class);
        intent.putExtra("INTENT_EXTRA_TIME_UNTIL_PERMISSION_TO_CONTINUE", actionInput.requiredDurationInMillis);
        intent.putExtra("INTENT_EXTRA_START_TIME_OF_ACTION", actionDefinition.startTime);
        intent.putExtra("INTENT_EXTRA_INFO_TEXT", actionInput.getTranslatedTextWithInsertedVariables(activity, actionChooserInfos));
        intent.putExtra("INTENT_EXTRA_TITLE", actionInput.getTranslatedTitle(activity));
        intent.putExtra("INTENT_EXTRA_FINISH_TEXT", languageTranslator.translate(actionInput.countDownIsFinishedText));
        intent.putExtra("INTENT_EXTRA_IS_COUNT_DOWN_SKIPABLE", actionInput.countDownIsSkipable);
        return intent;
    }

    /**
     * Opens on today's date unless the input already holds a value. A confirmed date is formatted
     * with the input's own format and time zone when one is configured, else as a plain date
     * string, and processing moves on; back stores the date in plain form and steps back.
     */
    private ObvitixDatePickerDialog createDatePickerDialog(final ActionFunction actionFunktion,
                                                           final ActionDefinition actionDefinition, final ActionInput actionInput,
                                                           final boolean allowBackbutton, final HashMap<String, String> results,
                                                           final ActionChooserInfos actionChooserInfos) {
        Calendar calendar = Calendar.getInstance();
        Integer year = calendar.get(Calendar.YEAR);
        Integer month = calendar.get(Calendar.MONTH);
        Integer dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        if (actionInput.getValue() != null && !"".equals(actionInput.getValue())) {
            String dateAsCsv = actionInput.getValue();
            // Expects a dotted day.month.year value. Example: "6.5.2016 12:00" splits into "6",
            // "5" and "2016 12:00"; the month becomes 4 for the zero-based Calendar month, and
            // only the first four characters of the last part are taken as the year.
            String[] parts = dateAsCsv.split("\\.");
            dayOfMonth = Integer.valueOf(parts[0]);
            month = Integer.valueOf(parts[1]) - 1; // 0, 1, .., 11
            year = Integer.valueOf(parts[2].substring(0, 4)); // accept 2016 and 2016 12:00
        }

        LogEx.v("TrailerManagement: DatepickerDialog");
        AbstractObvitixDateOrTimeDialog.IObvitixDatePickerListener listener = new AbstractObvitixDateOrTimeDialog.IObvitixDatePickerListener() {
            @Override
            public void onDateSelected(Date selectedDate) {
                actionInput.setValue(formatDate(selectedDate, actionInput.dateFormat, actionInput.timezone, () -> DateUtilities.toDateString(selectedDate)));
                actionInput.setErrorDescription(null);
                processActionDefinition(actionFunktion, actionDefinition, actionInput.nextInputId,
                        actionInput.id, results, actionChooserInfos);
            }

            @Override
            public void onDateSelectedBackClick(Date selectedDateOrNull) {
                actionInput.setValue(DateUtilities.toDateString(selectedDateOrNull));
                actionInput.setErrorDescription(null);
                goBackInActionProcessing(actionFunktion, actionDefinition, actionInput,
                        allowBackbutton, results, actionChooserInfos);
            }
        };
        ObvitixDatePickerDialog dialog = new ObvitixDatePickerDialog(
                this.activity,
                createTitleText(actionDefinition, actionInput, this.activity),
                createDescriptionText(actionInput, actionChooserInfos, this.activity),
                listener,
                year,
                month,
                dayOfMonth,
                actionInput.hideDaySelection);

        // Without back permission the dialog cannot be dismissed by the back key or an outside
        // touch, so the step can only be left by choosing a date.
        dialog.setCancelable(allowBackbutton);
        if (allowBackbutton) {
            dialog.enableBackbutton(listener);
        }
        return dialog;
    }

    /**
     * Works like the date picker but also presets the time: midnight by default, the current hour
     * and minute when isSetOnCurrentTime is true, and the stored time when the input already has a
     * value, which takes precedence over both.
     */
    private ObvitixDateTimePickerDialog createDateTimePickerDialog(final ActionFunction actionFunktion,
                                                                   final ActionDefinition actionDefinition, final ActionInput actionInput,
                                                                   final boolean allowBackbutton, final HashMap<String, String> results,
                                                                   final ActionChooserInfos actionChooserInfos) {
        Calendar calendar = Calendar.getInstance();
        Integer year = calendar.get(Calendar.YEAR);
        Integer month = calendar.get(Calendar.MONTH);
        Integer dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        Integer hourOfDay = 0;
        Integer minute = 0;

        if (actionInput.isSetOnCurrentTime) {
            hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }

        if (actionInput.getValue() != null && !"".equals(actionInput.getValue())) {
            String dateAsCsv = actionInput.getValue();

            // e.g. 6.5.2015 13:45 or 6.5.2015 00:00
            LogEx.v("ResultEditor:" + dateAsCsv);
            // Splits on dots, whitespace and colons. Example: "6.5.2015 13:45" gives 6, 5, 2015,
            // 13 and 45; a value holding only a date gives three parts, so the time preset above
            // is kept.
            String[] parts = dateAsCsv.split("[\\.\\s\\:]");
            dayOfMonth = Integer.valueOf(parts[0]);
            month = Integer.valueOf(parts[1]) - 1; // 0, 1, .., 11
            year = Integer.valueOf(parts[2].substring(0, 4)); // accept 2016 and 2016 12:00
            if (parts.length > 3) {
                hourOfDay = Integer.valueOf(parts[3]);
                minute = Integer.valueOf(parts[4]);
            }
        }

        AbstractObvitixDateOrTimeDialog.IObvitixDatePickerListener listener = new AbstractObvitixDateOrTimeDialog.IObvitixDatePickerListener() {
            @Override
            public void onDateSelected(Date selectedDate) {
                actionInput.setValue(formatDate(selectedDate, actionInput.dateFormat, actionInput.timezone, () -> DateUtilities.toString(selectedDate)));
                actionInput.setErrorDescription(null);
                processActionDefinition(actionFunktion, actionDefinition, actionInput.nextInputId,
                        actionInput.id, results, actionChooserInfos);
            }

            @Override
            public void onDateSelectedBackClick(Date selectedDateOrNull) {
                actionInput.setValue(DateUtilities.toString(selectedDateOrNull));
                actionInput.setErrorDescription(null);
                goBackInActionProcessing(actionFunktion, actionDefinition, actionInput,
                        allowBackbutton, results, actionChooserInfos);
            }
        };
        ObvitixDateTimePickerDialog dialog = new ObvitixDateTimePickerDialog(
                this.activity,
                createTitleText(actionDefinition, actionInput, this.activity),
                createDescriptionText(actionInput, actionChooserInfos, this.activity),
                listener,
                year,
                month,
                dayOfMonth,
                hourOfDay,
                minute);

        dialog.setCancelable(allowBackbutton);
        if (allowBackbutton) {
            dialog.enableBackbutton(listener);
        }
        return dialog;
    }

    /**
     * Restricts typing to lengthOfInput characters, 20 when it is not configured, together with
     * the configured decimal places and the minimum and maximum values of the input.
     */
    private InputFilter[] createDecimalDigitsInputFilter(ActionInput actionInput) {
        int lengthOfInputInDecimalDigits = actionInput.lengthOfInput != null ? actionInput.lengthOfInput : 20;
        return new InputFilter[]{new DecimalDigitsInputFilter(lengthOfInputInDecimalDigits, actionInput.nrOfDecimalPlaces, actionInput.minValue, actionInput.maxValue)};
    }

    /**
     * Joins the input's text and its error message with a blank line and trims the result. Either
     * part may be null; with only an error, "\n\nmessage" trims to "message", and with neither the
     * result is an empty string.
     */
    private static String createDescriptionText(ActionInput actionInput, ActionChooserInfos actionChooserInfos, ContextWrapper context) {
        String errorDescription = actionInput.getErrorDescription();
        String actionText = actionInput.getTranslatedTextWithInsertedVariables(context, actionChooserInfos);

        StringBuilder builder = new StringBuilder(64);
        if (actionText != null) {
            builder.append(actionText);
        }
        if (errorDescription != null) {
            builder.append("\n\n");
            builder.append(errorDescription);
        }
        return builder.toString().trim();
    }

    /**
     * The picker gets lengthOfInput digits in total, of which lengthOfInput minus
     * nrOfDecimalPlaces are before the separator; lengthOfInput is unboxed in that subtraction, so
     * this input mode needs it configured.
     */
    private NumberPickerDialog createNumberPickerDialog(
            final ActionFunction actionFunktion, final ActionDefinition actionDefinition,
            final ActionInput actionInput, final boolean allowBackbutton,
            final IOnActionChosenHandler onActionChosenHandler, final HashMap<String, String> results,
            final ActionChooserInfos actionChooserInfos, String oldValue) {
        final NumberPickerDialog numberPickerDialog;
        LogEx.v("InputMode Length : " + actionInput.lengthOfInput
                + " Decimal: " + actionInput.nrOfDecimalPlaces + " AllowBack: " + allowBackbutton);
        numberPickerDialog = new NumberPickerDialog(this.activity,
                createTitleText(actionDefinition, actionInput, this.activity),
                createDescriptionText(actionInput, actionChooserInfos, this.activity),
                oldValue, actionInput.lengthOfInput, actionInput.lengthOfInput - actionInput.nrOfDecimalPlaces);
        numberPickerDialog.addOnNumberPickerListener(new OnNumberPickedListener() {

            @Override
            public void onNumberPicker(String value) {
                // value is without comma (unit etc.)
                // so convert it to float and format it to be exact what the user would like to input
                double doubleValue = Double.parseDouble(value);
                if (actionInput.nrOfDecimalPlaces > 0) {
                    doubleValue = doubleValue / Math.pow(10, actionInput.nrOfDecimalPlaces);
                    String valueWithComma = NumberPickerDialog.formatWithDecimalTemplate(
                            doubleValue, actionInput.nrOfDecimalPlaces);
                    actionInput.setValue(valueWithComma);
                } else {
                    actionInput.setValue(String.valueOf(Math.round(doubleValue)));
                }

                processActionDefinition(actionFunktion, actionDefinition, actionInput.nextInputId,
                        actionInput.id, results, actionChooserInfos);
            }
        });
        // Back is wired only when allowed; otherwise the picker offers no way to return to the
        // previous input.
        if (allowBackbutton) {
            numberPickerDialog.enableBackButton(getBackButtonListener(actionFunktion, actionDefinition,
                    actionInput, allowBackbutton, onActionChosenHandler, results, actionChooserInfos));
        }
        return numberPickerDialog;
    }

    /**
     * Result callback for activities whose returned data the chooser does not use, such as the
     * countdown and the barcode generator: RESULT_OK moves to the next input, and every other
     * code, cancel included, goes back one step.
     */
    private IActionChooserResultAnalyser createSimpleActivityResultAnalyser(
            final ActionFunction actionFunktion, final ActionDefinition actionDefinition,
            final ActionInput actionInput, final boolean allowBackbutton,
            final HashMap<String, String> results, final ActionChooserInfos actionChooserInfos) {
        return new IActionChooserResultAnalyser() {
            @Override
            public void analyseResult(int resultCode, Intent data) {
                if(resultCode == Activity.RESULT_OK) {
                    processActionDefinition(actionFunktion, actionDefinition, actionInput.nextInputId,
                            actionInput.id, results, actionChooserInfos);
                } else {
                    // Go to previous step in ActionInput processing
                    goBackInActionProcessing(actionFunktion, actionDefinition, actionInput,
                            allowBackbutton, results, actionChooserInfos);
                }
            }
        };
    }

    /**
     * Hands the viewer the results so far, the whole definition and the visited ids as a filter,
     * read from the shared instance, together with the button labels, back permission and the
     * chooser infos.
     */
    private Intent createSummaryIntent(ActionDefinition actionDefinition,
                                       ActionInput actionInput, ActionChooserInfos actionChooserInfos, boolean allowBackbutton) {
        Intent intent = new Intent();
        intent.setClass(activity, ActionInputViewerActivity.class);
        intent.putExtra("INTENT_EXTRA_ACTION_RESULTS", actionDefinition.getResults(this.activity));
        intent.putExtra("INTENT_EXTRA_ACTION_DEFINITION", actionDefinition);
        intent.putExtra("INTENT_EXTRA_FILTER", instance.idPath);
        intent.putExtra("INTENT_EXTRA_ACTION_BAR_TITLE", actionInput.title);
        intent.putExtra("INTENT_HEADER_TEXT", createDescriptionText(actionInput, actionChooserInfos, this.activity));
        intent.putExtra("INTENT_EXTRA_BUTTON_LEFT_TEXT", actionInput.leftButtonLabel);
        intent.putExtra("INTENT_EXTRA_BUTTON_RIGHT_TEXT", actionInput.rightButtonLabel);
        intent.putExtra("INTENT_EXTRA_ALLOW_BACKPRESS", allowBackbutton);
        intent.putExtra("INTENT_EXTRA_ACTION_CHOOSER_INFO", actionChooserInfos);
        return intent;
    }

    /**
     * Copies the visited ids when the summary opens and puts the copy back into the shared
     * instance when its result arrives, so processing resumes with the path as it stood before,
     * whatever happened to the shared path meanwhile. A definition returned by the summary
     * replaces the captured one for the following steps, on both OK and back.
     */
    private IActionChooserResultAnalyser createSummaryResultAnalyser(
            final ActionFunction actionFunktion, final ActionDefinition actionDefinition,
            final ActionInput actionInput, final boolean allowBackbutton, final HashMap<String, String> results,
            final ActionChooserInfos actionChooserInfos, Collection<Integer> snapshotIdPath) {
        final HashSet<Integer> idPathSnapshot = new HashSet<Integer>(snapshotIdPath);
        IActionChooserResultAnalyser actionChooserTabResult = new IActionChooserResultAnalyser() {

            @Override
            public void analyseResult(int resultCodeAction, Intent data) {
                ActionDefinition changedActionDefinition = actionDefinition;
                LogEx.v("SummaryResult: " + resultCodeAction);
                LogEx.v("IdPath: restore old");
                ActionChooser.setChooserIdPath(ActionChooser.getSharedInstance(), idPathSnapshot);
                LogEx.v("IdPath: " + ActionChooser.getChooserIdPath(ActionChooser.this).toString());
                if (data != null && data.getSerializableExtra("INTENT_EXTRA_ACTION_DEFINITION") != null) {
                    changedActionDefinition = (ActionDefinition) data
                            .getSerializableExtra("INTENT_EXTRA_ACTION_DEFINITION");
                    LogEx.v("ResultEditor: changedDef");
                }
                if (resultCodeAction == Activity.RESULT_OK) {
                    processActionDefinition(actionFunktion, changedActionDefinition, actionInput.nextInputId,
                            actionInput.id, results, actionChooserInfos);

                } else {
                    goBackInActionProcessing(actionFunktion, changedActionDefinition, actionInput, allowBackbutton, results,
                            actionChooserInfos);
                }

            }
        };
        return actionChooserTabResult;
    }

    /**
     * Text dialog for decimal input that also offers back; its back listener restores the reported
     * old value, clears the error and steps back, while the decimal filter limits what can be
     * typed.
     */
    private TextEditDialogeWithBackButton createTextEditDialogWithBackButton(ActionFunction actionFunktion,
                                                                             ActionDefinition actionDefinition, ActionInput actionInput, boolean allowBackbutton,
                                                                             IOnActionChosenHandler onActionChosenHandler, HashMap<String, String> results, ActionChooserInfos actionChooserInfos, int inputitTypes,
                                                                             String preselection, OnTextDialogListener dialogListener) {
        TextEditDialogeWithBackButton dialog = new TextEditDialogeWithBackButton(this.activity,
                createTitleText(actionDefinition, actionInput, this.activity),
                createDescriptionText(actionInput, actionChooserInfos, this.activity),
                "", preselection,
                inputitTypes,
                createDecimalDigitsInputFilter(actionInput),
                allowBackbutton);
        dialog.setBackButtonListener(getBackButtonListener(actionFunktion, actionDefinition,
                actionInput, allowBackbutton, onActionChosenHandler, results, actionChooserInfos));
        dialog.setOnTextDialogListener(dialogListener);
        return dialog;
    }

    /**
     * Reads an existing value with the input's date format and time zone, the same settings
     * setActionInputDate uses when it writes the value, so a stored time is reopened as it was
     * saved; an empty value keeps midnight or the current time.
     */
    private ObvitixTimePickerDialog createTimePickerDialog(final ActionFunction actionFunktion,
                                                           final ActionDefinition actionDefinition, final ActionInput actionInput,
                                                           final boolean allowBackbutton, final HashMap<String, String> results,
                                                           final ActionChooserInfos actionChooserInfos) {
        Calendar calendar = Calendar.getInstance();
        Integer hourOfDay = 0;
        Integer minute = 0;
        if (actionInput.isSetOnCurrentTime) {
            hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }

        if (actionInput.getValue() != null && !"".equals(actionInput.getValue())) {
            String timeOfDay = actionInput.getValue();
            LogEx.v("ResultEditor:" + timeOfDay);
            HourAndMinute hourAndMinute = HourAndMinute.Companion.parseFromDateString(timeOfDay, actionInput.dateFormat, getTimeZone(actionInput.timezone));
            hourOfDay = hourAndMinute.getHour();
            minute = hourAndMinute.getMinute();
        }
        AbstractObvitixDateOrTimeDialog.IObvitixDatePickerListener listener = new AbstractObvitixDateOrTimeDialog.IObvitixDatePickerListener() {

            @Override
            public void onDateSelected(Date selectedDate) {
                setActionInputDate(selectedDate, actionInput);
                actionInput.setErrorDescription(null);
                processActionDefinition(actionFunktion, actionDefinition, actionInput.nextInputId,
                        actionInput.id, results, actionChooserInfos);

            }

            @Override
            public void onDateSelectedBackClick(Date selectedDateOrNull) {
                setActionInputDate(selectedDateOrNull, actionInput);
                actionInput.setErrorDescription(null);
                goBackInActionProcessing(actionFunktion, actionDefinition, actionInput,
                        allowBackbutton, results, actionChooserInfos);
            }
        };
        ObvitixTimePickerDialog dialog = new ObvitixTimePickerDialog(this.activity,
                createTitleText(actionDefinition, actionInput, this.activity),
                createDescriptionText(actionInput, actionChooserInfos, this.activity),
                listener,
                hourOfDay,
                minute);

        dialog.setCancelable(allowBackbutton);
        if (allowBackbutton) {
            dialog.enableBackbutton(listener);
        }
        return dialog;
    }

    /**
     * The title is the definition's translated name, followed by " - " and the input's label when
     * it has one; an input without a label shows just the definition name.
     */
    private static String createTitleText(ActionDefinition actionDefinition,
                                          ActionInput actionInput, ContextWrapper activity) {
        String label = actionInput.getTranslatedLabelWithNewLineReplacement(activity);
        if (label != null) {
            return actionDefinition.getTranslatedActionName(activity) + " - " + label;
        } else {
            return actionDefinition.getTranslatedActionName(activity);
        }
    }

    /**
     * On RESULT_OK the last opened address, when the activity returns data, becomes the input's
     * value before moving on; without data the earlier value stays. Every other result code goes
     * back one step.
     */
    private IActionChooserResultAnalyser createWebsiteActionChooserResultAnalyser(
            final ActionFunction actionFunktion, final ActionDefinition actionDefinition,
            final ActionInput actionInput, final boolean allowBackbutton,
            final HashMap<String, String> results, final ActionChooserInfos actionChooserInfos) {
        return (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    actionInput.setValue(data.getStringExtra("INTENT_EXTRA_LAST_OPENED_WEBSITE"));
                }
                processActionDefinition(actionFunktion, actionDefinition, actionInput.nextInputId,
                        actionInput.id, results, actionChooserInfos);
            } else {
                // Go to previous step in ActionInput processing
                goBackInActionProcessing(actionFunktion, actionDefinition, actionInput,
                        allowBackbutton, results, actionChooserInfos);
            }
        };
    }

    /**
     * Package-level accessors let other classes in this package read and replace a chooser's state
     * and call its private steps; the path passed to setChooserIdPath is assigned as given.
     */
    static HashSet getChooserIdPath(ActionChooser chooser) {
        return chooser.idPath;
    }

    /**
     * Deletes the stored attachments of every input of the definition; called when the definition
     * is left by going back. If the variable choices cannot be resolved, nothing is deleted and
     * the exception is only logged.
     */
    private void deleteAllAttachments(ActionDefinition actionDefinition) {
        try {
            List<ActionInput> inputs = actionDefinition.getInputs(ActionDefinitionBuilder
                    .getInstance(activity).getActionInputProcedureDefintions());
            for (ActionInput ai : inputs) {
                ai.deleteAllAttachments(this.activity);
            }
        } catch (VariableChoicesNotDefinedException e) {
            LogEx.e(e);
        }
    }

    /**
     * Picks the next input without showing anything, using attributes selected through the chooser
     * infos. Because the step is never shown, reaching it from a later input means the user is
     * going back; it passes through backwards, otherwise back would land here and jump forward
     * again.
     */
    private void doAutomaticChoice(ActionFunction currentActionFunction,
                                   ActionDefinition actionDefinition,
                                   AutomaticChoiceActionInput actionInput,
                                   boolean allowBackbutton,
                                   HashMap<String, String> results,
                                   ActionChooserInfos actionChooserInfos, int prevActionID) {

        if (prevActionID > actionInput.id) {
            // Do not continue, instead go back
            goBackInActionProcessing(currentActionFunction, actionDefinition, actionInput, allowBackbutton, results, actionChooserInfos);
            return;
        }

        String nextInputID = actionInput.calculateNextInputId(activity,
                TourXmlAttributeSelector.create(actionChooserInfos));
        // A computed id that the input treats as cancel ends the definition here, through the same
        // path as a cancelled choice; the handler is not informed.
        if (actionInput.isCanceled(nextInputID)) {
            // cancel
            cancelActionInput(actionDefinition, currentActionFunction,
                    actionChooserInfos);
            return;

        }
        processActionDefinition(currentActionFunction, actionDefinition, nextInputID,
                actionInput.id, results, actionChooserInfos);
    }

    /**
     * Performs the next available Startup (or Logout) Action.
     * Binds the current instance of ActionChooser as OnActionChosenHandler,
     * so that the activity is notified when all Startup or Logout Actions are finished.
     */
    private void doNextStartupOrLogoutAction(String tag) {
        // An empty or missing queue means all definitions are done: the finished flag is saved
        // and, when the activity implements IOnActionsListener, the callback matching the tag
        // fires. A null or unknown tag fires no callback, and no callback fires without an
        // activity.
        if(startupOrLogoutActions == null || startupOrLogoutActions.isEmpty()) {
            // all actions are finished
            PrefsHelper.savePref(this.activity, "STARTUP_ACTIONS_FINISHED", "true");
            if(activity != null) {
                if(activity instanceof IOnActionsListener && tag != null) {
                    if(tag.equals(STARTUP_ACTIONS)) {
                        ((IOnActionsListener) activity).onAllStartupActionsFinished();
                    } else if (tag.equals(LOGOUT_ACTIONS)) {
                        ((IOnActionsListener) activity).onAllLogoutActionsFinished();
                    }
                }
            }
        } else {
            // A non-empty path means a definition is still being answered; starting another would
            // mix the two sets of ids, so the call returns and the next one starts when the
            // running definition finishes or is cancelled.
            if (idPath.size() > 0) {
                writeLog("Do not start next StartupOrLogoutAction, still one in progress. remaining: "
                        + startupOrLogoutActions.size());
                return;
            }
            PrefsHelper.savePref(this.activity, "STARTUP_ACTIONS_FINISHED", "false");
            // The definition is removed from the queue before it runs, so finishing or cancelling
            // moves on to the next one. isFirstActionCancelable false gives the first input no
            // back button, and the null function marks this as a queued run that continues the
            // queue at its end.
            ActionDefinition nextActionDefinition = startupOrLogoutActions.get(0);
            startupOrLogoutActions.remove(nextActionDefinition);
            setActionStartTimes(nextActionDefinition);
            ActionChooserInfos ati = ActionChooserInfos.getDefaultActionChooserInfos();
            ati.isFirstActionCancelable = false;
            ati.tag = tag;
            processActionDefinition(null, nextActionDefinition, "1", 1, this, null, ati, false);
        }

    }

    static void setChooserIdPath(ActionChooser chooser, HashSet path) {
        chooser.idPath = path;
    }

    static void cancelActionInputFor(ActionChooser chooser, ActionDefinition definition,
                                     ActionFunction function, ActionChooserInfos infos) {
        chooser.cancelActionInput(definition, function, infos);
    }

    /**
     * Returns the first input whose numeric id equals the given text. Text that is not a number,
     * such as "end" or "cancel", is logged and yields null, as does an id not present in the list.
     */
    public static ActionInput findActionInputById(List<ActionInput> actionInputSet,
                                                  String id) {

        Integer number = null;
        try {
            number = Integer.parseInt(id);
        } catch (Exception e) {
            LogEx.e(e);
            return null;
        }
        if (number == null) {
            return null;
        }
        ActionInput result = null;
        for (ActionInput ai : actionInputSet) {
            if (number.equals(ai.id)) {
                result = ai;
                break;
            }
        }
        return result;
    }

    static void processActionDefinitionOf(ActionChooser chooser,
                                          ActionFunction currentActionFunction, ActionDefinition actionDefinition,
                                          String nextInputID, int prevActionID,
                                          HashMap<String, String> results, ActionChooserInfos actionChooserInfos) {
        chooser.processActionDefinition(currentActionFunction, actionDefinition,
                nextInputID, prevActionID, results, actionChooserInfos);
    }

    /**
     * Dispatches on the concrete input class: automatic, choice, radio button list and validation
     * inputs have dedicated handling, and every other input is handled by its input mode. Only the
     * automatic and normal handlers receive the previous id; only validation needs the full input
     * list.
     */
    private void getActionInput(ActionFunction currentActionFunction,
                                ActionDefinition actionDefinition, ActionInput actionInput,
                                boolean allowBackButton, HashMap<String, String> results,
                                ActionChooserInfos actionChooserInfos, int prevActionID,
                                List<ActionInput> actionInputSet) {
        if (actionInput instanceof AutomaticChoiceActionInput) {
            doAutomaticChoice(currentActionFunction, actionDefinition,
                    (AutomaticChoiceActionInput) actionInput, allowBackButton,
                    results, actionChooserInfos, prevActionID);
        } else if (actionInput instanceof ChoiceActionInput) {
            getChoiceActionInput(currentActionFunction, actionDefinition,
                    (ChoiceActionInput) actionInput, allowBackButton, results,
                    actionChooserInfos);
        } else if (actionInput instanceof RadioButtonListActionInput) {
            getRadioButtonListActionInput(currentActionFunction, actionDefinition,
                    (RadioButtonListActionInput) actionInput, allowBackButton, results,
                    actionChooserInfos);
        } else if (actionInput instanceof ValidationActionInput) {
            getValidationActionInput(currentActionFunction, actionDefinition,
                    (ValidationActionInput) actionInput, allowBackButton, results,
                    actionChooserInfos, actionInputSet);

        } else {
            getNormalActionInput(currentActionFunction, actionDefinition,
                    actionInput, allowBackButton, results, actionChooserInfos,
                    prevActionID);
        }
    }

    /**
     * Back restores the value the dialog reports as old and clears any error text, so a validation
     * message from this input is not shown again when the user later returns to it.
     */
    private IBackButtonListener getBackButtonListener(final ActionFunction currentActionFunction,
                                                      final ActionDefinition actionDefinition,
                                                      final ActionInput actionInput, final boolean allowBackButton,
                                                      final IOnActionChosenHandler onActionChosenHandler,
                                                      final HashMap<String, String> results,
                                                      final ActionChooserInfos actionChooserInfos) {
        return new IBackButtonListener() {
            @Override
            public void onBackButtonPressed(String oldvalue) {
                actionInput.setErrorDescription(null);
                actionInput.setValue(oldvalue);
                goBackInActionProcessing(currentActionFunction, actionDefinition, actionInput,
                        allowBackButton, results, actionChooserInfos);
            }
        };
    }

    /**
     * Adds one entry per item. Choosing an item stores its value and the item itself and follows
     * that item's own next id, so choices can branch; an item marked cancel ends the definition
     * instead. Any exception while building, such as unresolved variable choices, shows the
     * not-defined dialog.
     */
    private void getChoiceActionInput(
            final ActionFunction actionFunktion, final ActionDefinition actionDefinition,
            final ChoiceActionInput choiceActionInput, final boolean allowBackbutton,
            final HashMap<String, String> results, final ActionChooserInfos actionChooserInfos) {
        SingleChoiceDialog singleChoiceDialog = getSingleChoiceDialog(choiceActionInput);
        try {
            if (choiceActionInput.getItems() != null) {
                // Cleared before the list is shown so a choice from an earlier pass does not
                // remain set if the user leaves without choosing.
                choiceActionInput.choosenItem = null;
                for (ChoiceActionInputItem item : choiceActionInput.getItems()) {
                    singleChoiceDialog.addItem(item.getTranslatedLabel(activity), item);
                }
                singleChoiceDialog
                        .setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener() {

                            @Override
                            public void onChoice(String label, Object item) {
                                ChoiceActionInputItem cai = (ChoiceActionInputItem) item;
                                if (!cai.cancel) {
                                    choiceActionInput.setValue(cai.getValue());
                                    choiceActionInput.choosenItem = cai;

                                    processActionDefinition(actionFunktion, actionDefinition,
                                            cai.nextInputId, choiceActionInput.id, results, actionChooserInfos);
                                } else {
                                    cancelActionInput(actionDefinition, actionFunktion, actionChooserInfos);
                                }

                            }

                            @Override
                            public void onClick(String label, Object item) {

                            }

                            @Override
                            public void onSingleChoiceDialogBackPressed() {
                                goBackInActionProcessing(actionFunktion, actionDefinition, choiceActionInput,
                                        allowBackbutton, results, actionChooserInfos);
                            }
                        });

                showNextDialog(singleChoiceDialog.getDialog(
                        activity,
                        actionDefinition.getTranslatedActionName(activity) + " - "
                                + choiceActionInput.getTranslatedLabel(activity),
                        choiceActionInput.getTranslatedTextWithInsertedVariables
                                (activity, actionChooserInfos), allowBackbutton));

            } else {
                LogEx.e("No Single Choice Elements defined");
                Toast.makeText(activity,
                        getActivityAndAssertNotNull().getString(
                                R.string.lbl_action_not_defined), Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception e) {
            LogEx.e("ActionNotDefined");
            if (activity != null && !activity.isFinishing()) {
                activity.showDialog(VariableActionsNotDefinedDialogID);
            }
        }
    }

    /**
     * Unlike the general attachment listener, this one leaves the input's attachments untouched
     * and ignores place bundle updates; it only moves forward on a chosen result or back on
     * cancel.
     */
    private IAttachmentChosenListener getExternalAppAttachmentChosenListener(
            final ActionFunction currentActionFunction,
            final ActionDefinition actionDefinition,
            final ActionInput actionInput,
            final HashMap<String, String> results,
            final ActionChooserInfos actionChooserInfos, final boolean allowBackButton) {
        return new IAttachmentChosenListener() {
            @Override
            public void onAttachmentChoosen(List<IAttachment> attachments) {
                processActionDefinition(currentActionFunction, actionDefinition,
                        actionInput.nextInputId, actionInput.id, results, actionChooserInfos);
            }

            @Override
            public void onAttachmentCanceled(List<IAttachment> attachments) {
                goBackInActionProcessing(currentActionFunction, actionDefinition, actionInput,
                        allowBackButton, results, actionChooserInfos);
            }

            @Override
            public void onPlaceActivtiyBundleUpdate(PlaceActivityBundle placeActivityBundle) {

            }
        };
    }

    /**
     * Starts from the configured input type, plain text when none is set, and ORs in the flags.
     * Example: no configured type with both flags set gives TYPE_CLASS_TEXT |
     * TYPE_TEXT_FLAG_MULTI_LINE | TYPE_TEXT_VARIATION_PASSWORD.
     */
    private int getInputTypeFromActiveModes(Integer inputTypes, boolean hasHint, boolean hasPasswordDesign) {
        int result = inputTypes != null ? inputTypes : InputType.TYPE_CLASS_TEXT;

        if (hasHint) {
            result |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        if (hasPasswordDesign) {
            result |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }

        return result;
    }

    /**
     * Creates the shared chooser on first use and binds the given handler, or the chooser itself
     * when null. The activity, translator, attachment chooser and state service are replaced only
     * when a different activity is passed; with the same activity a new state service argument is
     * ignored.
     */
    public static synchronized ActionChooser getInstance(
            FragmentActivity activity, IActionStateService actionStateService, IOnActionChosenHandler onActionChosenHandler) {
        if (instance == null) {
            instance = new ActionChooser(activity, actionStateService);
        }
        if (onActionChosenHandler != null) {
            LogEx.v("setActionChosen getInstance ");
            instance.setActionChosenHandler(onActionChosenHandler);
        } else {
            LogEx.v("setActionChosen with null ");
            instance.setActionChosenHandler(instance);
        }

        if (activity != instance.activity) {
            instance.actionStateService = actionStateService;
            setBaseActivity(activity);
        }
        return instance;
    }

    /**
     * Shows the screen for one input according to its input mode and wires callbacks that either
     * continue with the next input or go back. The starting value is the stored value, else the
     * preconfigured one, else an empty string.
     */
    private void getNormalActionInput(final ActionFunction currentActionFunction,
                                      final ActionDefinition actionDefinition,
                                      final ActionInput actionInput, final boolean allowBackButton,
                                      final HashMap<String, String> results,
                                      final ActionChooserInfos actionChooserInfos, int prevActionID) {
        LogEx.v("InputMode : " + actionInput.getInputMode() + " Label: "
                + actionInput.getTranslatedLabel(activity));
        // Validierung
        ValidationList validationList = actionInput.getValidationList();

        String oldValue = "";
        if (actionInput.getValue() != null) {
            oldValue = actionInput.getValue();
        } else if (actionInput.getPreconfiguredValue() != null) {
            oldValue = actionInput.getPreconfiguredValue();
        }

        switch (actionInput.getInputMode()) {
            case 1: {
                // Zahlenspinner
                NumberPickerDialog numberPickerDialog;
                // An empty picker value falls back to a number handed over in the results map
                // under a fixed key, so a value from the previous action can preset the picker.
                if ((oldValue == null || oldValue.isEmpty())
                        && results != null && results.containsKey("EXTRA_OLD_NUMBER_PICKER_VALUE")) {
                    oldValue = results.get("EXTRA_OLD_NUMBER_PICKER_VALUE");
                }
                numberPickerDialog = createNumberPickerDialog(currentActionFunction, actionDefinition, actionInput,
                        allowBackButton, this.onActionChosenHandler, results, actionChooserInfos, oldValue);
                showNextDialog(numberPickerDialog);
                break;
            }
            case 2: {
                // Decimal number input
                int inputTypes = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                if (actionInput.minValue < 0) {
                    inputTypes |= InputType.TYPE_NUMBER_FLAG_SIGNED;
                }
                // The manager's title comes from the validation list when one is configured, else
                // from the generic invalid-value text.
                ValidationManager<EditText> vm = validationList != null
                        ? new ValidationManager<>(translator.translate(validationList.getErrorTitle(activity)))
                        : new ValidationManager<>(getActivityAndAssertNotNull().getString(
                        R.string.lbl_invalid_value));
                OnTextDialogListener textDialogListener = getTextDialogListener(currentActionFunction,
                        actionDefinition, actionInput, allowBackButton, onActionChosenHandler, results, actionChooserInfos, vm);
                TextEditDialog textEditDialog;
                if (allowBackButton) {
                    textEditDialog = createTextEditDialogWithBackButton(currentActionFunction,
                            actionDefinition, actionInput, allowBackButton,
                            this.onActionChosenHandler, results, actionChooserInfos, inputTypes,
                            oldValue, textDialogListener);
                } else {
                    // The normal textDialog
                    textEditDialog = new TextEditDialog(this.activity,
                            createTitleText(actionDefinition, actionInput, this.activity),
                            createDescriptionText(actionInput, actionChooserInfos, this.activity),
                            "", oldValue,
                            inputTypes,
                            createDecimalDigitsInputFilter(actionInput),
                            allowBackButton);
                    textEditDialog.setOnTextDialogListener(textDialogListener);
                }

                // Entries are added after the dialog exists because they bind to its edit text;
                // the listener built above holds the same manager, so entries added now are
                // checked when the user confirms.
                if (actionInput.inputRequired) {
                    EditTextValidationEntry eevi = new EditTextValidationEntry(
                            textEditDialog.getEditText(), getActivityAndAssertNotNull().getString(
                            R.string.lbl_edit_text_dialoge_no_text_warning), getActivityAndAssertNotNull()
                            .getString(R.string.lbl_edit_text_dialoge_no_text_warning),
                            new NotEmptyValidator<>());
                    vm.addValidationEntry(eevi);
                }
                if (validationList != null) {
                    List<IValidationEntry<EditText>> edlist = validationList.buildEditTextEntries(
                            textEditDialog.getEditText(), new LanguageTranslator(activity), activity);
                    vm.addAllEntries(edlist);
                }
                showNextDialog(textEditDialog);
                break;
            }
            case 3: {
                // Photo
                Dialog dialog = this.attachmentChooser.getFotoAttachmentDialogOrOpenCamera(
                        getAttachmentChooseListener(currentActionFunction, actionDefinition,
                                actionInput, allowBackButton, results, actionChooserInfos), actionInput,
                        this.activity, actionChooserInfos);
                if(dialog != null) {
                    showNextDialog(dialog);
                }
                break;
            }
            case 4: {
                // Signature
                attachmentChooser
                        .getAttachment(
                                attachmentChooser.getSignatureIntent(overrideSignatureInfos(
                                        actionChooserInfos.signatureBundle, actionDefinition,
                                        actionInput, actionChooserInfos, this.activity, results)),
                                getAttachmentChooseListener(currentActionFunction, actionDefinition,
                                        actionInput, allowBackButton, results, actionChooserInfos));
                break;
            }
            case 5: {
                // Barcode scan
                attachmentChooser.getAttachment(
                        AttachmentChooser.getBarcodeScanIntentWithHandlingOfAlreadyTakenBarcodes(actionInput, allowBackButton, activity),
                        getAttachmentChooseListener(currentActionFunction, actionDefinition,
                                actionInput, allowBackButton, results, actionChooserInfos));
                break;
            }

            case 7: {
                // Signature with name
                attachmentChooser.getAttachment(attachmentChooser.getSignatureNameIntent(
                        overrideSignatureInfos(actionChooserInfos.signatureBundle, actionDefinition,
                                actionInput, actionChooserInfos, this.activity, results), validationList),
                        getAttachmentChooseListener(currentActionFunction, actionDefinition,
                                actionInput, allowBackButton, results, actionChooserInfos));
                break;
            }

            case 8: {
                // Barcode list
                attachmentChooser.getAttachment(attachmentChooser.getBarcodeListIntent(actionInput,
                        this.activity, actionChooserInfos), getAttachmentChooseListener(currentActionFunction,
                        actionDefinition, actionInput, allowBackButton, results, actionChooserInfos));
                break;
            }
            case 9: {
                // Packaging management
                PlaceActivityBundle placeActivityBundle = actionChooserInfos.placeActivityBundle;
                attachmentChooser.getAttachment(
                        attachmentChooser.getPackagingManagementIntent(placeActivityBundle),
                        getAttachmentChooseListener(currentActionFunction, actionDefinition,
                                actionInput, allowBackButton, results, actionChooserInfos));
                break;
            }
            case 10: {
                // Multi line text
                showTextEditDialog(currentActionFunction, actionDefinition, actionInput,
                        allowBackButton, this.onActionChosenHandler, results, actionChooserInfos,
                        true, actionInput.inputTypes);
                break;
            }
            case 11: {
                // Password input
                boolean changeToDisplayCorrectMessage = actionInput.getValue() != null
                        && actionInput.getValue().contains(getActivityAndAssertNotNull().getString(R.string.password_correct));
                TextEditDialogeWithBackButton dialog = new PasswordInputDialog(this.activity,
                        createTitleText(actionDefinition, actionInput, this.activity),
                        createDescriptionText(actionInput, actionChooserInfos, this.activity),
                        actionInput.password,
                        actionInput.passwordRetryLimit,
                        getPasswordInputDialogListener(currentActionFunction, actionDefinition, actionInput, allowBackButton, results, actionChooserInfos),
                        changeToDisplayCorrectMessage);
                // Back here does not restore an old value, unlike the generic back listener; the
                // stored value of the input is left as it is.
                dialog.setBackButtonListener(new IBackButtonListener() {

                    @Override
                    public void onBackButtonPressed(String oldvalue) {
                        goBackInActionProcessing(currentActionFunction, actionDefinition, actionInput,
                                allowBackButton, results, actionChooserInfos);
                    }
                });
                showNextDialog(dialog);
                break;
            }
            case 12: {
                showNextDialog(createDatePickerDialog(currentActionFunction, actionDefinition, actionInput,
                        allowBackButton, results, actionChooserInfos));
                break;
            }
            case 13: {
                // Photo list
                attachmentChooser.getFotoListAttachment(actionInput, this.activity,
                        getAttachmentChooseListener(currentActionFunction, actionDefinition,
                                actionInput, allowBackButton, results, actionChooserInfos), actionInput.isGalleryAllowed(),
                        actionChooserInfos);
                break;
            }
            case 14: {
                // Trailer management
                attachmentChooser.getAttachment(attachmentChooser.getTrailerManagementIntent(actionInput,
                        actionChooserInfos.placeActivityBundle, allowBackButton),
                        getAttachmentChooseListener(currentActionFunction, actionDefinition,
                                actionInput, allowBackButton, results, actionChooserInfos));
                break;
            }
            case 15: {
                // Summary
                actionChoosenAnalysators.put(REQUEST_CODE_SUMMARY, createSummaryResultAnalyser(currentActionFunction,
                        actionDefinition, actionInput, allowBackButton, results, actionChooserInfos,
                        ActionChooser.getSharedInstance().idPath));
                Intent intent = createSummaryIntent(actionDefinition, actionInput, actionChooserInfos, allowBackButton);
                getActivityAndAssertNotNull().startActivityForResult(intent, REQUEST_CODE_SUMMARY);
                break;
            }
            case 16: {
                showNextDialog(createTimePickerDialog(currentActionFunction, actionDefinition,
                        actionInput, allowBackButton, results, actionChooserInfos));
                break;
            }
            case 17: {
                showNextDialog(createDateTimePickerDialog(currentActionFunction, actionDefinition,
                        actionInput, allowBackButton, results, actionChooserInfos));
                break;
            }
            case 18: {
                // NFC
                if (!DeviceEnvironmentHelper.hasNFCSensor(activity)) {
                    String prevActionInputId = prevActionID + "";
                    if (prevActionInputId.equals(actionInput.jumpToIdIfNfcNotAvailable) ||
                            prevActionInputId.equals(actionInput.nextInputId)) {
                        // Coming back from the jump target: go back instead of jumping there again
                        goBackInActionProcessing(currentActionFunction, actionDefinition,
                                actionInput, allowBackButton, results, actionChooserInfos);
                    } else if (actionInput.jumpToIdIfNfcNotAvailable == null || "end".equals(actionInput.jumpToIdIfNfcNotAvailable)) {
                        processActionDefinition(currentActionFunction, actionDefinition,
                                actionInput.nextInputId, actionInput.id, results, actionChooserInfos);
                    } else {
                        // The normal next id is pushed as a return point. Example: input 4 with
                        // next 5 and jump target 9 pushes (5, from 4), runs 9 onward, and when
                        // that branch reaches its end the stack pops and input 5 runs with
                        // previous id 4.
                        ActionOnStack aos = new ActionOnStack(actionInput.nextInputId, actionInput.id);
                        actionChooserInfos.actionStack.push(aos);
                        processActionDefinition(currentActionFunction, actionDefinition,
                                actionInput.jumpToIdIfNfcNotAvailable, actionInput.id, results, actionChooserInfos);
                    }
                } else {
                    // start intent
                    attachmentChooser.getAttachment(attachmentChooser.getNfcIntent(actionInput,
                            actionChooserInfos),
                            getAttachmentChooseListener(currentActionFunction, actionDefinition,
                                    actionInput, allowBackButton, results, actionChooserInfos));
                }
                break;
            }
            case 6: {
                // Message dialog
                String actionText = actionInput.getTranslatedTextWithInsertedVariables(activity, actionChooserInfos, actionDefinition.getSnapshot());
                final Dialog dialog = TextDialog.get(activity,
                        actionInput.getTranslatedLabel(activity), actionText,
                        getActivityAndAssertNotNull().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                actionInput.setValue(actionText);
                                processActionDefinition(currentActionFunction, actionDefinition,
                                        actionInput.nextInputId, actionInput.id, results, actionChooserInfos);
                            }
                        });
                // Without back permission the dialog cannot be cancelled at all, and an outside
                // touch never cancels it; a cancel via back steps back to the previous input.
                dialog.setCancelable(allowBackButton);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        goBackInActionProcessing(currentActionFunction, actionDefinition, actionInput,
                                allowBackButton, results, actionChooserInfos);

                    }
                });
                showNextDialog(dialog);
                break;
            }
            case 19: {
                // Read key value into message additional
                if (prevActionID != actionInput.prevId && prevActionID != actionInput.id) {
                    goBackInActionProcessing(currentActionFunction, actionDefinition, actionInput, allowBackButton, results, actionChooserInfos);
                    return;
                }
                // Earlier attachments are removed first so a repeated pass stores a single
                // key-value pair for this input.
                actionInput.deleteAllAttachments(activity); // clean Value
                String sourceValue = actionInput.getKeyValueValue(activity);
                if (sourceValue != null) {
                    // Remove escaped line feed characters to convert to the
                    // standard line feed of the operating system
                    sourceValue = sourceValue.replace("\\n", "\r\n");
                    AutomaticChoiceAttributeSelector automaticChoiceAttributeSelector
                            = new AutomaticChoiceAttributeSelector(activity, TourXmlAttributeSelector.createWithTourFallback(actionChooserInfos));
                    String extracedTourXmlValue = XmlValueBaseFormater.format(
                            automaticChoiceAttributeSelector, sourceValue, activity);
                    KeyValueAttachment attachment = new KeyValueAttachment(
                            actionInput.attributeName, extracedTourXmlValue);
                    if (actionInput.addAsMessageAdditional) {
                        attachment.setAddAsMessageAdditional(true);
                    }
                    actionInput.addAttachment(attachment);
                }
                processActionDefinition(currentActionFunction, actionDefinition, actionInput.nextInputId,
                        actionInput.id, results, actionChooserInfos);
                break;
            }
            case 20: {
                // Paint input
                PhotoEditorBundle bundle = new PhotoEditorBundle();
                bundle.setTitle(actionDefinition.getTranslatedActionName(activity));
                bundle.setDesc(actionInput.getTranslatedTextWithInsertedVariables(activity, actionChooserInfos));
                bundle.setIsInActionDefinition(true);

                // A cached picture from an earlier pass is reused only when its name equals the
                // original background, which is either another input's picture or a
                // document-management image named with ".png"; otherwise the cached picture is
                // dropped from the list and the editor starts from the original.
                IPictureAttachment picture = null;
                boolean isAttachmentFoundAtPaintInputCache = false;
                List<IAttachment> attachments = actionInput.attachments;
                if (attachments != null && attachments.size() > 0) {
                    LogEx.v("PAINT_INPUT: Use existing attachment");
                    IAttachment attachment = actionInput.attachments.get(0);

                    IAttachment originalImageFromActionDefinition;
                    if (actionInput.useAttachmentFromActionInputWithId != null) {
                        originalImageFromActionDefinition = PhotoEditorHelper.getAttachmentFromActionDefinitionByActionInputId(
                                actionDefinition, actionInput.useAttachmentFromActionInputWithId, activity, true);
                    } else {
                        originalImageFromActionDefinition = PhotoEditorHelper.loadAttachmentFromDocumentManagement(activity, actionInput.backgroundImageName);
                        if (originalImageFromActionDefinition != null) {
                            originalImageFromActionDefinition.setName(actionInput.backgroundImageName + ".png");
                        }
                    }

                    if (originalImageFromActionDefinition != null && attachment instanceof IPictureAttachment) {
                        if (attachment.getName().equals(originalImageFromActionDefinition.getName())) {
                            picture = (IPictureAttachment) attachment;
                            isAttachmentFoundAtPaintInputCache = true;
                        } else {
                            LogEx.v("PAINT_INPUT: Existing attachment is not the original image. Reset cache and create copy of new attachment.");
                            // Take the cached image off the list
                            actionInput.attachments.remove(0);
                        }
                    }
                }

                if (!isAttachmentFoundAtPaintInputCache) {
                    if (actionInput.useAttachmentFromActionInputWithId != null) {
                        LogEx.v("PAINT_INPUT: Use attachment from ActionInput with id: " + actionInput.useAttachmentFromActionInputWithId);
                        bundle.setUseAttachmentFromActionInput(true);
                        // The editor receives the other input's picture, and every input carrying
                        // that id is flagged so its attachments are deleted at the end of the
                        // definition; if the variable choices cannot be resolved, the flag is not
                        // set and only the message is logged.
                        IAttachment originalImageFromActionDefinition = PhotoEditorHelper.getAttachmentFromActionDefinitionByActionInputId(
                                actionDefinition, actionInput.useAttachmentFromActionInputWithId, activity, false);
                        picture = (IPictureAttachment) originalImageFromActionDefinition;
                        try {
                            List<ActionInput> inputs = actionDefinition.getInputs(ActionDefinitionBuilder.getInstance(activity).getActionInputProcedureDefintions());
                            for (ActionInput currentInput : inputs) {
                                if (currentInput.id.equals(actionInput.useAttachmentFromActionInputWithId)) {
                                    currentInput.markAttachmentsAsDiscardOnUpload = true;
                                }
                            }
                        } catch (VariableChoicesNotDefinedException e) {
                            LogEx.e(e.getMessage());
                        }
                    }

                    // A document-management background applies only when no other input supplies
                    // the picture; with neither configured and nothing cached, the editor receives
                    // a null picture.
                    if (actionInput.backgroundImageName != null && actionInput.useAttachmentFromActionInputWithId == null) {
                        LogEx.v("PAINT_INPUT: Use image from Document management. Image name: " + actionInput.backgroundImageName);
                        bundle.setUsePictureFromDocumentManagement(true);
                        picture = (IPictureAttachment) PhotoEditorHelper.loadAttachmentFromDocumentManagement(activity, actionInput.backgroundImageName);
                    }
                }

                bundle.setIsAlreadySavedInActionDefinition(true);
                bundle.setPicture(picture);

                attachmentChooser.getAttachment(attachmentChooser.getPhotoEditorIntent(bundle),
                        getAttachmentChooseListener(currentActionFunction, actionDefinition,
                                actionInput, allowBackButton, results, actionChooserInfos));
                break;
            }
            case 21: {
                // Document scanner
                IntentWithRequestCode intentWithArticatedCamera = attachmentChooser.getScannerIntent(actionInput, actionChooserInfos.DocumentScanDeleteOldElementsDone, actionChooserInfos);
                attachmentChooser.getAttachment(intentWithArticatedCamera,
                        getAttachmentChooseListener(currentActionFunction, actionDefinition,
                                actionInput, allowBackButton, results, actionChooserInfos));
                actionChooserInfos.DocumentScanDeleteOldElementsDone = true;
                break;
            }
            case 22: {
                // Camera document scanner
                IntentWithRequestCode intentWithArticatedCamera = attachmentChooser.getCameraDocumentScannerIntent(actionInput, activity, actionChooserInfos);
                attachmentChooser.getAttachment(intentWithArticatedCamera,
                        getAttachmentChooseListener(currentActionFunction, actionDefinition,
                                actionInput, allowBackButton, results, actionChooserInfos));
                actionChooserInfos.DocumentScanDeleteOldElementsDone = true;
                break;
            }
            case 23: {
                // External app
                if (prevActionID > actionInput.id) {
                    // Do not continue, instead go back
                    goBackInActionProcessing(currentActionFunction, actionDefinition, actionInput, allowBackButton, results, actionChooserInfos);
                    return;
                }
                this.attachmentChooser.openExternalApp(actionInput, this.activity,
                        getExternalAppAttachmentChosenListener(currentActionFunction, actionDefinition, actionInput, results, actionChooserInfos, allowBackButton));
                break;
            }
            case 24: {
                // Document management
                if (prevActionID > actionInput.id) {
                    // Do not continue, instead go back
                    goBackInActionProcessing(currentActionFunction, actionDefinition, actionInput, allowBackButton, results, actionChooserInfos);
                    return;
                }
                this.attachmentChooser.openDocumentManagement(actionInput, actionChooserInfos, this.activity,
                        getExternalAppAttachmentChosenListener(currentActionFunction, actionDefinition, actionInput, results, actionChooserInfos, allowBackButton));
                break;
            }
            case 25: {
                // eCMR
                if (prevActionID > actionInput.id) {
                    // Do not continue, instead go back
                    goBackInActionProcessing(currentActionFunction, actionDefinition, actionInput, allowBackButton, results, actionChooserInfos);
                    return;
                }
                this.attachmentChooser.openECMRActivity(actionInput, actionChooserInfos.placeActivityBundle, this.activity,
                        getExternalAppAttachmentChosenListener(currentActionFunction, actionDefinition, actionInput, results, actionChooserInfos, allowBackButton));
                break;
            }
            case 26: {
                // Tire info
                attachmentChooser.getAttachment(attachmentChooser.getTireInfoIntent(actionInput,
                        allowBackButton, actionChooserInfos), new IAttachmentChooserResultAnalysator() {
                                    @Override
                                    public void OnResultOk(Intent data) {
                                        if(data.hasExtra("EXTRA_RESULT")) {
                                            actionInput.tireInfo = (TireInfoForMessaging) data.getSerializableExtra("EXTRA_RESULT");
                                            actionInput.tireInfo.setDoNotSaveInTireInfoDatabase(true);
                                        }
                                        processActionDefinition(currentActionFunction, actionDefinition, actionInput.nextInputId,
                                                actionInput.id, results, actionChooserInfos);
                                    }

                                    @Override
                                    public void OnResultCancel(Intent data) {
                                        goBackInActionProcessing(currentActionFunction, actionDefinition, actionInput,
                                                allowBackButton, results, actionChooserInfos);
                                    }
                                }
                );
                break;
            }
            case 27: {
                // Attachment list
                if (actionInput.documentName == null) {
                    actionInput.documentName = "INCOMING_ATTACHMENTS";
                }
                this.attachmentChooser.openAttachmentList(actionInput, actionChooserInfos, this.activity,
                        getExternalAppAttachmentChosenListener(currentActionFunction,
                                actionDefinition, actionInput, results, actionChooserInfos, allowBackButton),
                        prevActionID < actionInput.id);
                break;
            }
            case 28:
                // Count down
                if (prevActionID != actionInput.prevId && prevActionID != actionInput.id) {
                    goBackInActionProcessing(currentActionFunction, actionDefinition, actionInput,
                            allowBackButton, results, actionChooserInfos);
                    return;
                }
                if (isRemainingWaitingTimeOver(actionDefinition.startTime, actionInput)) {
                    // Skip CountDown
                    processActionDefinition(currentActionFunction, actionDefinition,
                            actionInput.nextInputId, actionInput.id, results, actionChooserInfos);
                    return;
                } else {
                    actionChoosenAnalysators.put(REQUEST_CODE_COUNT_DOWN, createSimpleActivityResultAnalyser(currentActionFunction, actionDefinition,
                            actionInput, allowBackButton, results, actionChooserInfos));
                    this.activity.startActivityForResult(createCountDownIntent(actionInput, actionDefinition, actionChooserInfos), REQUEST_CODE_COUNT_DOWN);
                }
                break;
            case 29:
                // Barcode generation
                actionChoosenAnalysators.put(REQUEST_CODE_BARCODE_GENERATION, createSimpleActivityResultAnalyser(currentActionFunction, actionDefinition,
                        actionInput, allowBackButton, results, actionChooserInfos));
                actionInput.addAttachment(new BarcodeGenerationAttachment(
                        actionInput.getTranslatedTextWithInsertedVariables(activity, actionChooserInfos),
                        actionInput.getBarcodeFormat(), actionInput.getTranslatedLabel(activity), actionInput.isSensitiveInput));

                BarcodeGenerationActivity.Companion.start(
                        getActivityAndAssertNotNull(),
                        new BarcodeGenerationBundle(
                                actionInput.getTranslatedTextWithInsertedVariables(activity, actionChooserInfos),
                                actionInput.getBarcodeFormat(),
                                actionInput.getTranslatedLabel(activity),
                                actionInput.isSensitiveInput
                        ),
                        REQUEST_CODE_BARCODE_GENERATION);
                break;
            case 30:
                // Open website
                actionChoosenAnalysators.put(REQUEST_CODE_OPEN_WEBSITE, createWebsiteActionChooserResultAnalyser(currentActionFunction, actionDefinition,
                        actionInput, allowBackButton, results, actionChooserInfos));

                String url = actionInput.getTranslatedTextWithInsertedVariables(activity, actionChooserInfos, actionDefinition.getSnapshot());
                LogEx.v("Open website with url: " + url);
                if(!InternalAndExternalUrlsController.openUrlInObvitixAppIfAllowedByWebsiteDefinition(url, this.activity,
                        new OpenWebsiteViaActionInputInfos(actionInput.getDefaultLabel(), actionInput.rightButtonLabel, actionInput.leftButtonLabel,
                                REQUEST_CODE_OPEN_WEBSITE, validationList)).getSuccessful()) {
                    continueWithNextInputOnError(currentActionFunction, actionDefinition, actionInput,
                            results, actionChooserInfos, prevActionID, allowBackButton);
                }
                break;
            case 31:
                // PDF editor
                String pdfName = actionInput.translateAndInsertVariables(activity, actionInput.attachmentFileName, actionChooserInfos, actionDefinition.getSnapshot());
                IntentWithRequestCode pdfEditorIntent = attachmentChooser.getPdfEditorIntent(actionInput, activity, actionChooserInfos, pdfName);
                if(pdfEditorIntent != null) {
                    attachmentChooser.getAttachment(pdfEditorIntent,
                            getAttachmentChooseListener(currentActionFunction, actionDefinition,
                                    actionInput, allowBackButton, results, actionChooserInfos));
                }
                else {
                    continueWithNextInputOnError(currentActionFunction, actionDefinition, actionInput,
                            results, actionChooserInfos, prevActionID, allowBackButton);
                }
                break;
            default: {
                // Any other input mode, including unknown values, shows a single-line text input
                // with the configured input types.
                showTextEditDialog(currentActionFunction, actionDefinition, actionInput,
                        allowBackButton, this.onActionChosenHandler, results, actionChooserInfos,
                        false, actionInput.inputTypes);

            }
        }

    }

    /**
     * A correct password is stored as the localized correct text, a space and one x per attempt,
     * e.g. three attempts give the text followed by " xxx", so the value records the count but not
     * the password. A wrong password shows an error dialog through showNextDialog and does not
     * move the flow.
     */
    private IPasswordInputDialogListener getPasswordInputDialogListener(
            ActionFunction actionFunktion, ActionDefinition actionDefinition,
            ActionInput actionInput, boolean allowBackbutton,
            HashMap<String, String> results, ActionChooserInfos actionChooserInfos) {
        return new IPasswordInputDialogListener() {

            @Override
            public void onPasswordOK(int numberOfAttemps) {
                processCorrectPassword(numberOfAttemps);
                processActionDefinition(actionFunktion, actionDefinition, actionInput.nextInputId,
                        actionInput.id, results, actionChooserInfos);
            }

            private void processCorrectPassword(int numberOfAttemps) {
                StringBuilder sb = new StringBuilder(32);
                sb.append(getActivityAndAssertNotNull().getString(R.string.password_correct));
                sb.append(" ");
                for(int i = 0; i < numberOfAttemps; i++) {
                    sb.append("x");
                }
                actionInput.setValue(sb.toString());
            }

            @Override
            public void onPasswordFailure() {
                LanguageTranslator translator = new LanguageTranslator(getActivityAndAssertNotNull());
                AlertDialog dialog = TextDialog.get(
                        activity,
                        getActivityAndAssertNotNull().getString(R.string.passwort_wrong_dialog_title),
                        actionInput.errorText != null ? translator.translate(actionInput.errorText) :
                                getActivityAndAssertNotNull().getString(R.string.passwort_wrong_dialog_desc),
                        getActivityAndAssertNotNull().getString(R.string.ok));
                showNextDialog(dialog);
            }

            @Override
            public void onPasswordOKBackClick(int numberOfAttemps) {
                processCorrectPassword(numberOfAttemps);
                goBackInActionProcessing(actionFunktion, actionDefinition, actionInput,
                        allowBackbutton, results, actionChooserInfos);
            }
        };
    }


    /**
     * Opens a list screen where each item takes one of two choices; every item starts from its
     * preselection and is then overlaid with any state stored on the input from an earlier pass.
     * OK and cancel both rebuild attachments and results from the returned list; OK moves on,
     * cancel goes back.
     */
    private void getRadioButtonListActionInput(
            final ActionFunction actionFunktion, final ActionDefinition actionDefinition,
            final RadioButtonListActionInput radioButtonActionInput, final boolean allowBackbutton, final HashMap<String, String> results, final ActionChooserInfos actionChooserInfos) {
        // Zum Bearbeiten der Listenelemente wird eine neue Activity bemüht
        LanguageTranslator translator = new LanguageTranslator(activity);
        RadioButtonListActivityBundleWrapper args = new RadioButtonListActivityBundleWrapper();
        args.setTitleText(actionDefinition.getTranslatedActionName(activity));
        String actionText = radioButtonActionInput.getTranslatedLabel(activity);
        if (radioButtonActionInput.descText != null) {
            actionText += "\n" + translator.translate(radioButtonActionInput.descText);
        }
        args.setDescText(actionText);
        args.setChoice1Label(translator.translate(radioButtonActionInput.choice1ButtonLabel));
        args.setChoice2Label(translator.translate(radioButtonActionInput.choice2ButtonLabel));
        args.setHintText(translator.translate(radioButtonActionInput.hintText));
        args.setAllowBackPress(allowBackbutton);
        // Füge Elemente hinzu
        try {

            if (radioButtonActionInput.getItems() != null) {

                LinkedList<RadioButtonListChoiceElement> list = new LinkedList<RadioButtonListChoiceElement>();
                for (RadioButtonListItem item : radioButtonActionInput.getItems()) {
                    RadioButtonListChoiceElement cne = new RadioButtonListChoiceElement();
                    cne.key = translator.translate((item.getLabel()));
                    cne.object = item;
                    cne.commentOnChoice1 = item.commentOnChoice1;
                    cne.commentOnChoice2 = item.commentOnChoice2;
                    if (item.getPreSelection() != null) {
                        cne.state = item.getPreSelection();
                    }
                    RadioButtonListChoiceElement storedItem = radioButtonActionInput.loadOldStateOfElement(cne);
                    list.add(storedItem);
                }

                args.setElementList(list);
                attachmentChooser.getAttachment(attachmentChooser.getRadioButtonListIntent(args),
                        new IAttachmentChooserResultAnalysator() {

                            @Override
                            public void OnResultOk(Intent intent) {
                                processRadioButtonListResult(intent, true);
                            }

                            @Override
                            public void OnResultCancel(Intent intent) {
                                LogEx.v("ResultAnalysator cancel");
                                processRadioButtonListResult(intent, false);
                            }

                            private void processRadioButtonListResult(Intent intent, boolean doNext) {
                                // Attachments are rebuilt from scratch on each return, so coming
                                // back to this step replaces the earlier answers instead of adding
                                // to them.
                                radioButtonActionInput.deleteAllAttachments(activity);

                                String nextActionID = radioButtonActionInput.nextInputId;
                                int id = radioButtonActionInput.id;
                                HashMap<String, String> nextResults = results;
                                if (intent != null) {
                                    RadioButtonListActivityBundleWrapper wrapper = new RadioButtonListActivityBundleWrapper(intent.getExtras());
                                    LinkedList<RadioButtonListChoiceElement> elements = wrapper.getElementList();
                                    HashMap<String, String> results = new HashMap<String, String>();
                                    // If any item sits at choice 1 the matching any-next id is
                                    // used; choice 2 is checked afterwards and wins when both
                                    // apply.
                                    if (radioButtonActionInput.nextOnAnyAtChoise1 != null && CollectionHelper.IsTrueForAny(elements,
                                            new IPredicate<RadioButtonListChoiceElement>() {

                                                @Override
                                                public boolean apply(RadioButtonListChoiceElement item) {
                                                    return item.state == RadioButtonListState.Choice1;
                                                }
                                            })) {
                                        // Nächste Action Input setzen
                                        nextActionID = radioButtonActionInput.nextOnAnyAtChoise1;
                                    }
                                    if (radioButtonActionInput.nextOnAnyAtChoise2 != null && CollectionHelper.IsTrueForAny(elements,
                                            new IPredicate<RadioButtonListChoiceElement>() {

                                                @Override
                                                public boolean apply(RadioButtonListChoiceElement item) {
                                                    return item.state == RadioButtonListState.Choice2;
                                                }
                                            })) {
                                        nextActionID = radioButtonActionInput.nextOnAnyAtChoise2;
                                    }
                                    LogEx.v("ResultAnalysator ok = nextID " + nextActionID + " - " + id);
                                    // The list is walked in reverse and each item-level branch
                                    // pushes the current target before replacing it, so branches
                                    // run in list order. Example: items A and C branch to 10 and
                                    // 30, base next 5: C pushes 5, A pushes 30, so 10 runs, then
                                    // 30, then 5.
                                    Collections.reverse(elements);
                                    for (RadioButtonListChoiceElement radioButtonListChoiceElement : elements) {

                                        LogEx.v("ResultAnalysator = Elm " + radioButtonListChoiceElement.toString());

                                        RadioButtonListItem item = radioButtonListChoiceElement.object;
                                        RadioButtonListState state = radioButtonListChoiceElement.state;
                                        String attachmentValue = "";
                                        if (state == RadioButtonListState.Choice1) {
                                            attachmentValue = radioButtonActionInput.choice1ButtonLabel;

                                            RadioButtonComment comment = item.commentOnChoice1;
                                            if (comment != null && radioButtonListChoiceElement.description != null) {
                                                KeyValueAttachment attachment1 = new KeyValueAttachment(comment.attribute, radioButtonListChoiceElement.description);
                                                radioButtonActionInput.addAttachment(attachment1);
                                                results.put(item.commentOnChoice1.attribute, radioButtonListChoiceElement.description);
                                            }

                                            if (item.nextOnChoice1 != null) {
                                                ActionOnStack aos = new ActionOnStack(nextActionID, id);
                                                actionChooserInfos.actionStack.push(aos);
                                                // Nächste Action Input
                                                nextActionID = item.nextOnChoice1;
                                            }
                                        } else if (state == RadioButtonListState.Choice2) {
                                            attachmentValue = radioButtonActionInput.choice2ButtonLabel;

                                            RadioButtonComment comment = item.commentOnChoice2;
                                            if (comment != null && radioButtonListChoiceElement.description != null) {
                                                KeyValueAttachment attachment1 = new KeyValueAttachment(comment.attribute, radioButtonListChoiceElement.description);
                                                radioButtonActionInput.addAttachment(attachment1);
                                                results.put(item.commentOnChoice2.attribute, radioButtonListChoiceElement.description);
                                            }

                                            if (item.nextOnChoice2 != null) {
                                                ActionOnStack aos = new ActionOnStack(nextActionID, id);
                                                actionChooserInfos.actionStack.push(aos);
                                                // Nächste Action Input
                                                nextActionID = item.nextOnChoice2;
                                            }
                                        } else {
                                            // An unanswered item still records an empty value for
                                            // its attribute; an item is left out only when the
                                            // label of its chosen side is null.
                                            attachmentValue = "";
                                        }
                                        if (attachmentValue != null) {
                                            radioButtonActionInput.addAttachment(new KeyValueAttachment(item.getAttribute(), attachmentValue));

                                            results.put(item.getAttribute(), attachmentValue);
                                        }
                                    }
                                    // Both the element list and the attachments are reversed back,
                                    // so stored answers follow the original list order.
                                    Collections.reverse(elements);
                                    radioButtonActionInput.reverseAttachments();
                                    // Results from this list replace the incoming map for all
                                    // following steps and are also kept on the input.
                                    radioButtonActionInput.results = results;
                                    nextResults = results;
                                }
                                if (doNext) {
                                    processActionDefinition(actionFunktion, actionDefinition, nextActionID, id, nextResults, actionChooserInfos);
                                } else {
                                    goBackInActionProcessing(actionFunktion, actionDefinition, radioButtonActionInput, allowBackbutton, nextResults, actionChooserInfos);
                                }
                            }
                        });
            } else {
                // Without items only a short message is shown; no callback is wired, so processing
                // does not continue from here.
                Toast.makeText(activity, "Keine Elemente definiert", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            LogEx.e(e);
            if (activity != null && !activity.isFinishing()) {
                activity.showDialog(VariableActionsNotDefinedDialogID);
            }
        }
    }

    public static SingleChoiceDialog getSingleChoiceDialog(ChoiceActionInput choiceActionInput) {
        // A searchable list when search is enabled, built with the input's text input mode, else a
        // plain list.
        if (choiceActionInput.isSearchEnabled) {
            return new SearchableSingleChoiceDialog(choiceActionInput.textInputMode);
        } else {
            return new SingleChoiceDialog();
        }

    }

    /**
     * Validates when the user confirms; the manager is cleared after each check, since the entries
     * are tied to this dialog's edit text. Only a failure marked strict reloads the same input
     * with the message; a non-strict failure is accepted and the text stored.
     */
    private OnTextDialogListener getTextDialogListener(final ActionFunction actionFunktion,
                                                       final ActionDefinition actionDefinition, final ActionInput actionInput,
                                                       final boolean allowBackbutton, final IOnActionChosenHandler onActionChosenHandler,
                                                       final HashMap<String, String> results, final ActionChooserInfos actionChooserInfos,
                                                       final ValidationManager<EditText> vm) {
        return new OnTextDialogListener() {
            @Override
            public void onTextEdit(String text) {
                ValidationSummary vs;
                if (vm != null) {
                    vs = vm.validate();
                    vm.stopAndClear();
                } else {
                    // Zwangsweise Validation erfolgreich
                    vs = new ValidationSummary("");
                }
                if (!vs.wasSuccessful() && vs.isStrict()) {
                    showInvalidTextInputErrorOf(ActionChooser.this, vs.getErrorMessage(), text, actionInput, actionDefinition,
                            results, actionFunktion, actionChooserInfos);
                    return;
                }
                actionInput.setValue(text);
                actionInput.setErrorDescription(null);
                processActionDefinition(actionFunktion, actionDefinition, actionInput.nextInputId,
                        actionInput.id, results, actionChooserInfos);
            }
        };
    }

    /**
     * Checks the value of the input named by prevId, not necessarily the one just shown. On
     * success it moves on with the checked input's id as previous id, so back from the next step
     * returns straight to that input and skips this invisible check. On failure a dialog offers to
     * change the input and, when not strict, to use it anyway.
     */
    private void getValidationActionInput(final ActionFunction actionFunktion,
                                          final ActionDefinition actionDefinition, final ValidationActionInput actionInput,
                                          final boolean allowBackbutton, final HashMap<String, String> results,
                                          final ActionChooserInfos actionChooserInfos, final List<ActionInput> actionInputSet) {
        // Input setzt sich aus ID der zu validierenden ID zusammen
        // Vergleichswert setzt sich zusammen
        ActionInput prevInput = findActionInputById(actionInputSet, actionInput.prevId + "");
        ValidationSummary vs = actionInput.validatePreviousInput(prevInput, translator, activity);
        if (vs.wasSuccessful()) {
            LogEx.v("Validation successful");
            processActionDefinition(actionFunktion, actionDefinition, actionInput.nextInputId,
                    prevInput.id, results, actionChooserInfos);
        } else {
            LogEx.v("Validation not successful");

            // The error message is used as a pattern filled with the checked input's value.
            AlertDialog.Builder builder = TextDialog.getBuilder(activity, vs.getErrorDialogTitle(),
                    MessageFormatWithQuoteEscaping.format(vs.getErrorMessage(),
                            prevInput.getValue()));
            builder.setNegativeButton(getActivityAndAssertNotNull().getString(
                    R.string.lbl_change_input), (dialog, which) -> goBackInActionProcessing(actionFunktion, actionDefinition,
                    actionInput, allowBackbutton, results, actionChooserInfos));
            if (!vs.isStrict()) {
                // Add option to ignore
                builder.setPositiveButton(getActivityAndAssertNotNull().getString(
                        R.string.lbl_use_anyway), (dialog, which) -> {
                    processActionDefinition(actionFunktion, actionDefinition, actionInput.nextInputId,
                            prevInput.id, results, actionChooserInfos);
                });
            }
            showNextDialog(builder.create());
        }
    }

    static void setActionInputDateOf(ActionChooser chooser, Date date, ActionInput actionInput) {
        chooser.setActionInputDate(date, actionInput);
    }

    static void showInvalidTextInputErrorOf(ActionChooser chooser, String errorMessage, String text,
                                            ActionInput actionInput, ActionDefinition definition, HashMap results,
                                            ActionFunction actionFunktion, ActionChooserInfos actionChooserInfos) {
        chooser.showErrorDialogForInvalidTextInput(errorMessage, text, actionInput, definition, results,
                actionFunktion, actionChooserInfos);
    }

    /**
     * The remaining wait is the required duration minus the time elapsed since the start. A
     * missing duration is set to zero, and a missing start never counts as over. Example: 60000 ms
     * required, started 45 s ago, leaves 15000 ms, so false; at 60 s or later it is true.
     */
    public static boolean isRemainingWaitingTimeOver(Date startTimeOfAction, ActionInput actionInput) {
        if (actionInput.requiredDurationInMillis == null) {
            LogEx.e("Missing config timeInMillis for CountDown ActionInput");
            actionInput.setRequiredDurationInMillis(0L);
        }

        if (startTimeOfAction == null) {
            return false;
        }

        Date currentTime = new Date();

        long remainingWaitingTimeInMs = actionInput.requiredDurationInMillis - (currentTime.getTime() - startTimeOfAction.getTime());

        return remainingWaitingTimeInMs <= 0;
    }

    static void startActionDefinitionOf(ActionChooser chooser, ActionDefinition definition, ActionFunction function,
                                        IOnActionChosenHandler onActionChosen, ActionChooserInfos actionChooserInfos) {
        chooser.startActionDefinition(definition, function, onActionChosen, actionChooserInfos);
    }

    static ActionChooser getSharedInstance() {
        return instance;
    }

    static String getNameOfLastBoundActivity() {
        return nameOfLastBoundActivity;
    }

    /**
     * Changes the bundle only when the input configures any signature field, has attachments, or
     * the bundle asks for an override; otherwise the given bundle, possibly null, is returned as
     * it came. A place-based definition replaces the whole bundle first, and the input's title,
     * texts, flags and earlier signature are applied on top.
     */
    private static SignatureBundle overrideSignatureInfos(
            SignatureBundle signatureBundle, ActionDefinition actionDefinition, ActionInput actionInput,
            ActionChooserInfos actionChooserInfos, ContextWrapper activity, HashMap<String, String> attributesFromLastAction) {
        if (actionInput.title != null
                || actionInput.text != null
                || actionInput.isSignatureFromDriver != null
                || actionInput.outputFormat != null
                || actionInput.signatureDefintion != null
                || actionInput.attachments != null
                || ((signatureBundle != null) && signatureBundle.overrideSignatureInfos)) {
            LanguageTranslator t = new LanguageTranslator(activity);

            if (signatureBundle == null) {
                signatureBundle = new SignatureBundle();
            }

            if (actionInput.signatureDefintion != null && actionChooserInfos != null && actionChooserInfos.placeActivityBundle != null
                    && actionChooserInfos.placeActivityBundle.getSelectedPlace() != null) {
                Place place = actionChooserInfos.placeActivityBundle.getSelectedPlace();
                PlaceActivityBundle bundle = actionChooserInfos.placeActivityBundle;
                signatureBundle = actionInput.signatureDefintion.getSignatureBundle(activity, place, bundle.getSelectedOrder(place), t, actionDefinition);
            } else if (signatureBundle.overrideSignatureInfos && actionChooserInfos != null && actionChooserInfos.placeActivityBundle != null
                    && actionChooserInfos.placeActivityBundle.getSelectedPlace() != null) {
                PlaceSignatureDefintion placeSignatureDefintion = ProcessingDefinitionBuilder.getInstance(activity).
                        getPlaceSignatureDefintion();
                Place place = actionChooserInfos.placeActivityBundle.getSelectedPlace();
                PlaceActivityBundle bundle = actionChooserInfos.placeActivityBundle;
                signatureBundle = placeSignatureDefintion.getSignatureBundle(activity, place, bundle.getSelectedOrder(place), t, actionDefinition);
            }

            if (actionInput.title != null) {
                signatureBundle.title = actionInput.getTranslatedTitle(activity);
            }
            if (actionInput.text != null) {
                signatureBundle.signatureText = actionInput.getTranslatedTextWithInsertedVariables(activity, actionChooserInfos);
                signatureBundle.leftButtonLabel = actionInput.translateAndInsertVariablesFromActionLabelReplacementStorage(activity, actionInput.leftButtonLabel);
                signatureBundle.rightButtonLabel = actionInput.translateAndInsertVariablesFromActionLabelReplacementStorage(activity, actionInput.rightButtonLabel);
                // A content variable handed over from the previous action fills the signature text
                // pattern.
                if (signatureBundle.signatureText != null && attributesFromLastAction != null && attributesFromLastAction.containsKey("EXTRA_SIGNATURE_CONTENT_VARIABLE")) {
                    String contentVariable = attributesFromLastAction.get("EXTRA_SIGNATURE_CONTENT_VARIABLE");
                    signatureBundle.signatureText = MessageFormatWithQuoteEscaping.format(signatureBundle.signatureText, contentVariable);

                }
            }

            if (actionInput.isSignatureFromDriver != null) {
                signatureBundle.isSignatureFromDriver = actionInput.isSignatureFromDriver;
            }
            if (actionInput.outputFormat != null) {
                signatureBundle.setOutputFormat(actionInput.outputFormat);
            }
            // The signature is reset and then taken from the input's attachments; with several
            // pictures the last one wins, and a key-value attachment named "Name" supplies the
            // signer's name.
            signatureBundle.signature = null;
            if (actionInput.attachments != null) {
                for (IAttachment a : actionInput.attachments) {
                    LogEx.v("AttachmentType = " + a);
                    if (a instanceof IPictureAttachment) {
                        signatureBundle.signature = a;
                    } else if (a instanceof SDCardBasedSVGAttachment) {
                        signatureBundle.signature = a;
                    } else if (a instanceof KeyValueAttachment) {
                        KeyValueAttachment kv = (KeyValueAttachment) a;
                        if (kv.getName().equals("Name")) {
                            signatureBundle.signatureName = kv.getValue();
                        }
                    }
                }
            }
        }
        return signatureBundle;
    }

    /**
     * Restore stored instance.
     */
    private void reloadInstance() {
        // Resets first and then overwrites the path, callbacks, dialog, state service, attachment
        // chooser, handler and queue from the snapshot; the snapshot is dropped afterwards so a
        // later finish does not restore it again.
        resetCurrentInstance();
        instance.idPath = savedInstance.getIdPath();
        instance.activity = savedInstance.getActivity();
        actionChoosenAnalysators = savedInstance.getActionChoosenAnalysators();
        nextActionChooseDialog = savedInstance.getNextActionChooseDialog();
        actionStateService = savedInstance.getActionStateService();
        instance.attachmentChooser = savedInstance.getAttachmentChooser();
        LogEx.v("setActionChooser: reload: " + savedInstance.getActionChosenHandler());
        instance.setActionChosenHandler(savedInstance.getActionChosenHandler());
        instance.startupOrLogoutActions = savedInstance.getStartupOrLogoutActions();
        LogEx.v("resetSavedInstance: " + savedInstance);
        savedInstance = null;
    }

    /**
     * Only when the departing activity is the bound one is the reference dropped and its class
     * name kept for error messages; if it was also the handler, the chooser becomes its own
     * handler again.
     */
    public static void removeReferencesToActivity(FragmentActivity activity) {
        if (instance != null) {
            if (activity.equals(instance.activity)) {
                nameOfLastBoundActivity = instance.activity.getLocalClassName();
                instance.activity = null;
            }
            if (activity.equals(instance.onActionChosenHandler)) {
                instance.setActionChosenHandler(instance);
            }
        }
    }

    /**
     * Clears the per-run state of the shared instance, including the static callback map, and
     * gives it a fresh attachment chooser for the current activity; the activity, state service
     * and translator are kept.
     */
    private static void resetCurrentInstance() {
        instance.idPath = new HashSet<Integer>();
        actionChoosenAnalysators = new HashMap<Integer, IActionChooserResultAnalyser>();
        instance.nextActionChooseDialog = null;
        instance.attachmentChooser = new AttachmentChooser(instance.activity);
        LogEx.v("setActionChooser: reset");
        instance.setActionChosenHandler(instance);
        instance.startupOrLogoutActions = new ArrayList<>();
    }

    private void setActionChosenHandler(IOnActionChosenHandler handler) {
        this.onActionChosenHandler = handler;
        LogEx.v("setActionChosenHandler: " + this.onActionChosenHandler);
    }

    /**
     * Formats a picked time with the configured format, or as a short time string when none is
     * set.
     */
    private void setActionInputDate(Date selectedDate, ActionInput actionInput) {
        actionInput.setValue(formatDate(selectedDate, actionInput.dateFormat, actionInput.timezone, () -> DateUtilities.toTimeShortString(selectedDate)));
    }

    /**
     * When a start action is configured, the state service switches to that static definition's
     * action before any input is shown, and an unknown label throws. The start time is stamped in
     * every case; the countdown step measures its wait from it.
     */
    private void setActionStartTimes(ActionDefinition actionDefinition) {
        // Start Action setzen
        if (actionDefinition.startAction != null && actionStateService != null) {
            ActionDefinitionBuilder adb = ActionDefinitionBuilder
                    .getInstance(activity);
            ActionDefinition startDef = adb
                    .getStaticActionDefinitionByLabel(actionDefinition.startAction);
            if (startDef == null) {
                throw new IllegalStateException("StartAction not found: " + actionDefinition.startAction);
            }
            actionStateService.changeAction(startDef.getAction(this.activity));
        }
        actionDefinition.startTime = DateUtilities.getActDateTime();
    }

    /**
     * Rebinds every activity-dependent part of the shared instance together, so the attachment
     * chooser and translator never refer to an older activity than the chooser.
     */
    private static void setBaseActivity(FragmentActivity activity) {
        instance.activity = activity;
        instance.attachmentChooser.setActivity(activity);
        instance.translator = new LanguageTranslator(activity);
    }

    private void showDontChangeActionWhileDrivingAlert() {
        // Shown through its dialog id, so the activity obtains the warning from getDialoge.
        if (!getActivityAndAssertNotNull().isFinishing()) {
            activity.showDialog(DontChangeActionWhileDrivingAlertDialogID);
        }
    }

    /**
     * Keeps the rejected text and the error, then reloads the same input with previous id 0, which
     * leaves its recorded previous id unchanged; the description then shows the error below the
     * text.
     */
    private void showErrorDialogForInvalidTextInput(String errorMessage, String value,
                                                    ActionInput actionInput, ActionDefinition actionDefinition,
                                                    HashMap<String, String> results, ActionFunction actionFunktion, ActionChooserInfos actionChooserInfos) {
        actionInput.setValue(value);
        actionInput.setErrorDescription(MessageFormatWithQuoteEscaping.format(errorMessage, value));
        // Reload new Page
        processActionDefinition(actionFunktion, actionDefinition, actionInput.id + "", 0, results, actionChooserInfos);
    }

    private void showTextEditDialog(final ActionFunction actionFunktion,
                                    final ActionDefinition actionDefinition, final ActionInput actionInput,
                                    final boolean allowBackbutton, final IOnActionChosenHandler onActionChosenHandler,
                                    final HashMap<String, String> results, final ActionChooserInfos actionChooserInfos, boolean hasHint,
                                    Integer inputTypes) {

        // Validation order is required text, then minimum length marked strict, then the
        // configured list. lengthOfInput caps the length here only when positive; unlike the
        // decimal dialog there is no default length.
        String oldValue = "";
        if (actionInput.getValue() != null) {
            oldValue = actionInput.getValue();
        } else if (actionInput.getPreconfiguredValue() != null) {
            oldValue = actionInput.getPreconfiguredValue();
        }

        ValidationList validationList = actionInput.getValidationList();
        ValidationManager<EditText> vm = validationList != null
                ? new ValidationManager<>(translator.translate(validationList
                .getErrorTitle(activity)))
                : new ValidationManager<>(getActivityAndAssertNotNull().getString(
                R.string.lbl_invalid_value));

        OnTextDialogListener textDialogListener = getTextDialogListener(actionFunktion, actionDefinition,
                actionInput, allowBackbutton, onActionChosenHandler, results, actionChooserInfos, vm);

        InputFilter[] filterArray = null;
        if (actionInput.lengthOfInput != null && actionInput.lengthOfInput > 0) {
            filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(actionInput.lengthOfInput);
        }

        final TextEditDialog textEditDialog;
        if (allowBackbutton) {
            TextEditDialogeWithBackButton dialog = new TextEditDialogeWithBackButton(activity,
                    createTitleText(actionDefinition, actionInput, this.activity),
                    createDescriptionText(actionInput, actionChooserInfos, this.activity),
                    "", oldValue, getInputTypeFromActiveModes(inputTypes, hasHint, actionInput.isSensitiveInput), filterArray,
                    allowBackbutton);
            textEditDialog = dialog;
            // Do not remove! We need this to go back.
            dialog.setBackButtonListener(getBackButtonListener(actionFunktion, actionDefinition,
                    actionInput, allowBackbutton, onActionChosenHandler, results, actionChooserInfos));
        } else {
            textEditDialog = new TextEditDialog(activity,
                    createTitleText(actionDefinition, actionInput, this.activity),
                    createDescriptionText(actionInput, actionChooserInfos, this.activity),
                    "", oldValue, getInputTypeFromActiveModes(inputTypes, hasHint, actionInput.isSensitiveInput), filterArray,
                    allowBackbutton);
        }
        if (actionInput.inputRequired) {
            EditTextValidationEntry eevi = new EditTextValidationEntry(
                    textEditDialog.getEditText(),
                    getActivityAndAssertNotNull().getString(
                            R.string.lbl_edit_text_dialoge_no_text_warning),
                    getActivityAndAssertNotNull().getString(
                            R.string.lbl_edit_text_dialoge_no_text_warning),
                    new NotEmptyValidator<>());
            vm.addValidationEntry(eevi);
        }
        if (actionInput.minNumberOfCharactersRequired != null) {
            int minTextLength = actionInput.minNumberOfCharactersRequired;
            MinTextLengthValidator validator = new MinTextLengthValidator(minTextLength);
            validator.setStrict(true);
            EditTextValidationEntry entry = new EditTextValidationEntry(textEditDialog.getEditText(),
                    MessageFormatWithQuoteEscaping.format(validator.getDefaultErrorMessage(this.activity), minTextLength),
                    MessageFormatWithQuoteEscaping.format(validator.getDefaultErrorMessage(this.activity), minTextLength),
                    validator);
            vm.addValidationEntry(entry);
        }
        if (validationList != null) {
            List<IValidationEntry<EditText>> entryList = validationList.buildEditTextEntries(
                    textEditDialog.getEditText(), new LanguageTranslator(activity), activity);
            vm.addAllEntries(entryList);
        }

        textEditDialog.setOnTextDialogListener(textDialogListener);
        showNextDialog(textEditDialog);
    }

    /**
     * Clears values, choices and attachments left from a previous run of the same definition,
     * stamps the start times, and starts at input 1 with previous id 1, without saving chooser
     * state.
     */
    private void startActionDefinition(ActionDefinition actionDefinition,
                                       ActionFunction currentActionFunction,
                                       IOnActionChosenHandler onActionChosenHandler,
                                       ActionChooserInfos actionChooserInfos) {
        resetAllChoices(actionDefinition);
        setActionStartTimes(actionDefinition);
        processActionDefinition(currentActionFunction, actionDefinition, "1", 1,
                onActionChosenHandler, null, actionChooserInfos, false);
    }

    /**
     * Appends the definition's default name and form to the message so log lines can be traced to
     * a definition.
     */
    private void writeLog(String infoText, ActionDefinition actionDefinition) {
        infoText += "; Name=" + actionDefinition.getDefaultActionName()
                + ";Form=" + actionDefinition.form;
        writeLog(infoText);
    }

    /**
     * Returns true when the result was handled; a stored callback for the request code wins over
     * the attachment chooser.
     */
    public boolean analyseActivityResult(int requestCode, int resultCode, Intent data) {
        if (actionChoosenAnalysators.containsKey(requestCode)) {
            actionChoosenAnalysators.get(requestCode).analyseResult(resultCode, data);
            return true;
        } else if (attachmentChooser.analyseActivityResult(requestCode, resultCode, data)) {
            return true;
        }
        return false;
    }

    public void assertActivityNotNull(String logoutMessage) {
        if (activity == null) {
            throw new IllegalStateException(logoutMessage);
        }
    }

    /**
     * A null function closes the menu dialog and returns. Otherwise the definitions available for
     * the current action are listed; choosing one starts it with the given handler, and back
     * returns to the function menu.
     */
    public void chooseActionDefinition(final ActionFunction actionFunktion,
                                       final IOnActionChosenHandler onActionChosenHandler,
                                       final ActionChooserInfos actionChooserInfos, boolean includeStartAndStopActions) {
        if (actionFunktion == null) {
            try {
                getActivityAndAssertNotNull().removeDialog(NextActionChooseDialogID);
            } catch (Exception e) {
                LogEx.e(e);
            }
            return;
        }
        SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog();

        if (actionFunktion.actiondefintions != null) {
            Action currentActionForEventCode = actionStateService.getCurrentAction();
            boolean hasVariableActionsOnlyOnCurrentAction = ActionDefinitionBuilder.getInstance(activity)
                    .hasAnyVariableActionDefinitionOnlyAvailableForCurrentAction(currentActionForEventCode != null
                            ? currentActionForEventCode.eventcode : null);
            Action currentAction = actionStateService.getCurrentAction();
            List<ActionDefinition> defs = actionFunktion.getActionDefinitionsForCurrentAction(
                    currentAction, hasVariableActionsOnlyOnCurrentAction, includeStartAndStopActions);
            for (ActionDefinition def : defs) {
                singleChoiceDialog.addItem(def.getTranslatedActionName(activity), def);
            }
        }
        singleChoiceDialog
                .setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener() {

                    @Override
                    public void onChoice(String label, Object item) {
                        startActionDefinitionOf(ActionChooser.this, (ActionDefinition) item, actionFunktion, onActionChosenHandler, actionChooserInfos);

                    }

                    @Override
                    public void onClick(String label, Object item) {

                    }

                    @Override
                    public void onSingleChoiceDialogBackPressed() {
                        // Passing true as back navigation keeps a single-function menu from
                        // reopening this same list right away.
                        chooseActionFunction(onActionChosenHandler, actionChooserInfos, true);
                    }
                });
        Dialog singleChoiceListDialog = singleChoiceDialog
                .getDialog(
                        activity,
                        getActivityAndAssertNotNull().getString(actionChooserInfos.actionFunctionChooseDialogTitleId),
                        true);

        showNextDialog(singleChoiceListDialog);
    }

    /**
     * Continues the queue with the startup tag; with an empty queue it marks the startup actions
     * finished and notifies the listener.
     */
    public void doNextStartupActionIfNotFinished() {
        doNextStartupOrLogoutAction(STARTUP_ACTIONS);
    }

    /**
     * A configured format wins and uses the given zone, the default zone when none; otherwise the
     * supplied converter runs, and if it throws, the generic date string is used.
     */
    public String formatDate(Date date, String formatStr, String timezone, Callable<String> defaultConverter) {
        if (!StringHelper.isNullOrEmpty(formatStr)) {
            return DateUtilities.toString(date, formatStr, getTimeZone(timezone));
        }

        try {
            return defaultConverter.call();
        } catch (Exception e) {
            return DateUtilities.toString(date);
        }
    }

    /**
     * Throws instead of returning null, naming the last detached activity, so every caller that
     * uses this accessor can rely on a bound activity.
     */
    public FragmentActivity getActivityAndAssertNotNull() {
        assertActivityNotNull("Activity needed in ActionChooser but is null. LastActivity: " + nameOfLastBoundActivity);
        return activity;
    }


    /**
     * Shared listener for attachment-producing steps. On both choose and cancel the returned list
     * replaces the input's attachments, with text attachments becoming the value instead of being
     * stored. A null list on cancel clears the attachments, while on choose it leaves them as they
     * were.
     */
    public IAttachmentChosenListener getAttachmentChooseListener(
            final ActionFunction currentActionFunction, final ActionDefinition actionDefinition,
            final ActionInput actionInput, final boolean allowBackbutton,
            final HashMap<String, String> results, final ActionChooserInfos actionChooserInfos) {
        return new IAttachmentChosenListener() {

            @Override
            public void onAttachmentCanceled(List<IAttachment> attachments) {
                if (attachments != null) {
                    LogEx.v("attachments: canceled size: " + attachments.size());
                    replaceAttachments(actionInput, attachments);
                } else {
                    actionInput.attachments = null;
                }

                goBackInActionProcessing(currentActionFunction, actionDefinition, actionInput,
                        allowBackbutton, results, actionChooserInfos);
            }

            private void replaceAttachments(ActionInput actionInput,
                                            List<IAttachment> attachments) {
                if (actionInput.attachments == null) {
                    actionInput.attachments = new ArrayList<>();
                } else {
                    actionInput.attachments.clear();
                }
                if (attachments != null) {
                    for (IAttachment a : attachments) {
                        // An attachment whose metadata has no attribute takes the input's
                        // attribute name, so each value is reported under the input's attribute.
                        if (a.getMetaData() != null && a.getMetaData().getAttribute() == null) {
                            // Use attributeName from ActionInput as attribute
                            a.getMetaData().setAttribute(actionInput.attributeName);
                        }
                        LogEx.v("Attachment Choosen " + a);
                        if (a instanceof TextAttachment) {
                            actionInput.setValue(((TextAttachment) a).getText(activity));
                        } else {
                            actionInput.attachments.add(a);
                        }
                    }
                }
            }

            @Override
            public void onAttachmentChoosen(List<IAttachment> attachments) {
                if (attachments != null) {
                    LogEx.v("ActionChooser onAttachmentChoosen - " + attachments.size());
                    replaceAttachments(actionInput, attachments);
                } else {
                    LogEx.v("ActionChooser onAttachmentChoosen - 0");
                }
                processActionDefinition(currentActionFunction, actionDefinition,
                        actionInput.nextInputId, actionInput.id, results, actionChooserInfos);

            }

            @Override
            public void onPlaceActivtiyBundleUpdate(PlaceActivityBundle bundle) {
                // A place bundle changed by the opened screen replaces the one in the infos, so
                // later steps read the updated bundle.
                actionChooserInfos.placeActivityBundle = bundle;
            }
        };
    }

    /**
     * Dialog factory for the ids the chooser shows through showDialog; the next-choose id returns
     * the dialog stored by showNextDialog, and unknown ids give null.
     */
    public Dialog getDialoge(int id) {
        LogEx.v("Get Dialog for ID " + id);
        LogEx.v("Next Dialog  ID " + NextActionChooseDialogID);
        switch (id) {
            case DontChangeActionWhileDrivingAlertDialogID:
                return TextDialog.get(
                        activity,
                        activity.getString(R.string.warning),
                        activity.getString(R.string.lbl_alert_action_change_while_driving),
                        getActivityAndAssertNotNull().getString(R.string.ok));
            case VariableActionsNotDefinedDialogID:
                return TextDialog
                        .get(activity,
                                getActivityAndAssertNotNull().getString(R.string.warning),
                                CompanyBrandingHelper.replaceAppName(activity,
                                                R.string.lbl_alert_action_change_variable_choises_not_defined),
                                getActivityAndAssertNotNull().getString(R.string.ok));
            case NextActionChooseDialogID:
                LogEx.v(" Next Dialog is " + nextActionChooseDialog);
                return nextActionChooseDialog;
            default:
                return null;
        }
    }

    /**
     * Returns the shared instance's set itself, so changes made by the caller affect the running
     * path.
     */
    public HashSet<Integer> getIdPath() {
        return instance.idPath;
    }

    /**
     * An id that TimeZone does not recognise yields GMT, as TimeZone.getTimeZone does; a null or
     * empty id gives the device default.
     */
    public TimeZone getTimeZone(String timeZoneId) {
        if (!StringHelper.isNullOrEmpty(timeZoneId)) {
            return TimeZone.getTimeZone(timeZoneId);
        }

        return TimeZone.getDefault();
    }

    /**
     * Removes this input from the path and moves to its recorded previous input, dropping detours
     * started there. At input 1 without back permission it reloads input 1. Otherwise the
     * definition is left: an abort-aware handler is told, or the chooser clears the in-use flag,
     * deletes attachments, switches to the cancel action and reopens the menu when allowed.
     */
    public void goBackInActionProcessing(
            ActionFunction currentActionFunction, ActionDefinition actionDefinition,
            ActionInput actionInput, boolean allowBackButton, HashMap<String, String> results,
            ActionChooserInfos actionChooserInfos) {
        // remove from filtered Path
        instance.idPath.remove(actionInput.id);
        if (actionInput.attachments != null) {
            LogEx.v("AttachmentSize: " + actionInput.attachments.size());
        }
        // Example: input 6 reached from 3 has prevId 3; back removes 6 from the path, drops
        // detours pushed at 3, and reloads 3 without updating its previous id, so 3 still returns
        // to its own predecessor.
        if (actionInput.id > 1 && actionInput.prevId > 0) {
            cleanUpActionStack(actionInput.prevId, actionChooserInfos);
            processActionDefinition(currentActionFunction, actionDefinition,
                    actionInput.prevId + "", actionInput.id, results, actionChooserInfos, false);
            return;
        }
        if (!allowBackButton && actionInput.id == 1) {
            // Zurück zum ersten ActionInput
            processActionDefinition(currentActionFunction, actionDefinition, actionInput.id + "",
                    actionInput.id, results, actionChooserInfos, false);
            return;
        }
        if (onActionChosenHandler instanceof IOnActionChosenOrAbortedHandler) {
            ((IOnActionChosenOrAbortedHandler) onActionChosenHandler)
                    .onActionDefintionAborted(actionDefinition, activity);
        } else {
            PrefsHelper.savePref(activity, "ACTION_CHOOSER_CURRENTLY_IN_USE", "false");

            deleteAllAttachments(actionDefinition);

            if (actionDefinition.cancelAction != null && actionStateService != null) {
                ActionDefinitionBuilder adb = ActionDefinitionBuilder
                        .getInstance(activity);
                ActionDefinition abortDef = adb
                        .getStaticActionDefinitionByLabel(actionDefinition.cancelAction);
                // The configured cancel action is looked up among the static definitions and
                // applied to the state service.
                actionStateService.changeAction(abortDef.getAction(this.activity));
            }
            if (actionChooserInfos.showActionDefinitionSelection) {
                // Reload Menu if changing is allowed
                chooseActionDefinition(currentActionFunction, this,
                        actionChooserInfos, false);
            }
        }

        writeLog("Leaving action processing via back button", actionDefinition);
    }

    /**
     * Both checks ask the builder for the list twice; true only for a non-null, non-empty list.
     */
    public boolean hasLogoutActions() {
        return ActionDefinitionBuilder.getInstance(activity).getLogoutActions() != null && ActionDefinitionBuilder.getInstance(activity).getLogoutActions().size() > 0;
    }

    /**
     * Has startup actions
     */
    public boolean hasStartupActions() {
        return ActionDefinitionBuilder.getInstance(activity).getStartUpActions() != null && ActionDefinitionBuilder.getInstance(activity).getStartUpActions().size() > 0;
    }

    /**
     * Reads the preference on the first call only and answers from the cached value afterwards.
     */
    public boolean isActionProcessingEnabled() {
        if (isActionProcessingEnabled == null) {
            isActionProcessingEnabled = PrefsHelper.loadBooleanPref(this.activity,
                    "ACTION_PROCESSING_ENABLED");
        }
        return isActionProcessingEnabled.booleanValue();

    }

    /**
     * When the definition leaves triggerStopCluster unset, or sets it true, the action is marked
     * as a stop-cluster action before the state service applies it.
     */
    @Override
    public void onActionChosen(Action action, ActionDefinition actionDefinition) {
        if (actionDefinition.triggerStopCluster == null || actionDefinition.triggerStopCluster) {
            action.isStopClusterAction = Boolean.TRUE;
        }
        actionStateService.changeAction(action);
    }

    @Override
    public void onActionDefinitionChosen(ActionDefinition definition, Activity caller,
                                         ActionChooserInfos ati) {
    }

    /**
     * Public entry that marks the chooser in use and binds the given handler before processing.
     * With forceSaveCurrentInstance the running state is saved and reset first and restored when
     * this new definition finishes, letting one definition run inside another. A previous id of
     * zero means the input does not record a previous id.
     */
    public void processActionDefinition(ActionFunction currentActionFunction,
                                        ActionDefinition actionDefintion, String nextInputID, int prevActionId,
                                        IOnActionChosenHandler onActionChosenHandler, HashMap<String, String> results,
                                        ActionChooserInfos actionChooserInfos, boolean forceSaveCurrentInstance) {
        PrefsHelper.savePref(activity, "ACTION_CHOOSER_CURRENTLY_IN_USE", "true");

        if (forceSaveCurrentInstance) {
            LogEx.w("Separate action in action => save current ActionChooser.");
            savedInstance = new ActionChooserInstance(instance.idPath, actionChoosenAnalysators,
                    instance.activity, instance.actionStateService, instance.nextActionChooseDialog,
                    instance.attachmentChooser, instance.onActionChosenHandler, instance.startupOrLogoutActions);
            resetCurrentInstance();
            LogEx.i("saveInstance: " + savedInstance.getActionChosenHandler());
        }

        LogEx.v("setActionChosen process");
        setActionChosenHandler(onActionChosenHandler);
        processActionDefinition(currentActionFunction, actionDefintion, nextInputID, prevActionId,
                results, actionChooserInfos, prevActionId != 0);
    }

    public void removeActionChosenHandler(IOnActionChosenHandler onActionChosenHandler) {
        // Falls back to the chooser itself only when the given handler is the bound one, so
        // removing a handler that was already replaced has no effect.
        if (onActionChosenHandler.equals(this.onActionChosenHandler)) {
            this.onActionChosenHandler = this;
        }

    }

    /**
     * Clears values, attachments, scanner session ids, chosen items and radio list results of
     * every input, so a new run starts empty. A null definition is ignored, and unresolved
     * variable choices are only logged.
     */
    public void resetAllChoices(ActionDefinition actionDefinition) {
        if (actionDefinition != null) {
            try {
                List<ActionInput> inputs = actionDefinition.getInputs(ActionDefinitionBuilder
                        .getInstance(activity).getActionInputProcedureDefintions());
                if (inputs != null) {
                    for (ActionInput ai : inputs) {
                        // Choices können aus internen ActionInputs resultieren
                        // Results ausgenommen, man muss unterschiedliche Ziele
                        // benützen
                        if (ai instanceof ChoiceActionInput) {
                            ((ChoiceActionInput) ai).choosenItem = null;
                        } else if (ai instanceof RadioButtonListActionInput) {
                            ((RadioButtonListActionInput) ai).results = null;
                        }
                        ai.setValue(null);
                        // Reset Attachments
                        ai.attachments = null;
                        ai.cameraDocScannerSessionId = null;
                    }
                }
            } catch (VariableChoicesNotDefinedException e) {
                LogEx.e(e);
            }
        }
    }

    public void setIdPath(HashSet<Integer> values) {
        instance.idPath = values;
    }

    public void showLogoutActions() {

        // The path is cleared before checking for logout actions. A null list returns without
        // touching the finished flag; an empty list runs the finish branch at once.
        instance.idPath.clear();
        if (ActionDefinitionBuilder.getInstance(activity).getLogoutActions() == null) {
            // if no LogoutActions are defined just return
            return;
        }
        startupOrLogoutActions = ActionDefinitionBuilder.getInstance(activity).getLogoutActions();
        doNextStartupOrLogoutAction(LOGOUT_ACTIONS);
    }

    /**
     * Keeps the dialog for getDialoge and first removes the one held under the same id, because
     * the activity reuses a dialog it already created for an id instead of asking for a new one.
     * Nothing is shown while the activity is finishing.
     */
    public void showNextDialog(Dialog nextDialog) {
        this.nextActionChooseDialog = nextDialog;
        getActivityAndAssertNotNull().removeDialog(NextActionChooseDialogID);
        if (!activity.isFinishing()) {
            activity.showDialog(NextActionChooseDialogID);
        }
    }

    /**
     * Show StartupActions
     */
    public void showStartupActions() {
        // A null list counts as nothing to do: the finished flag is set and no listener callback
        // fires.
        instance.idPath.clear();
        List<ActionDefinition> startUpActions = ActionDefinitionBuilder.getInstance(activity).getStartUpActions();
        if (startUpActions == null) {
            // If no StartupActions are defined just exit this method.
            PrefsHelper.savePref(this.activity, "STARTUP_ACTIONS_FINISHED", "true");
            return;
        }
        startupOrLogoutActions = startUpActions;
        doNextStartupOrLogoutAction(STARTUP_ACTIONS);
    }

    public void start(Context context) {
        chooseActionFunction(context);
    }

    /**
     * Appends the text to the chooser's own log file.
     */
    public static void writeLog(String text) {
        LogFileWriter.write(text, "/Logs/", "ActionChooserLog.txt");
    }

    /**
     * Opens a named function either as a menu or directly in a named definition;
     * showActionDefinitionSelection is false, so the menu does not reappear when the definition is
     * left by back. When the user may not change the action, only the warning is shown; unknown
     * labels are logged and nothing opens.
     */
    public void start(Context context, String actionFunctionName, String actionDefinitionName) {
        LogEx.v("ActionChooser start " + actionFunctionName + " - " + actionDefinitionName);
        if (actionStateService.canUserChangeAction()) {
            ActionFunction actionFunction = ActionDefinitionBuilder.getInstance(context).getFunctionByLabel(actionFunctionName);
            if (actionFunction == null) {
                LogEx.e("ActionFunction with label " + actionFunctionName + " not found");
                return;
            }
            ActionChooserInfos actionChooserInfos = ActionChooserInfos.getDefaultActionChooserInfos();
            actionChooserInfos.showActionDefinitionSelection = false;

            if (actionDefinitionName == null) {
                // Let's user stay in Menu
                chooseActionDefinition(actionFunction, this, actionChooserInfos, false);
            } else {
                // Starts directly action definition
                ActionDefinition actionDefinition = actionFunction.getActionDefinitionByLabel(actionDefinitionName);
                if (actionDefinition != null) {
                    startActionDefinition(actionDefinition, actionFunction, this, actionChooserInfos);

                } else {
                    LogEx.e("ActionDef with label " + actionDefinitionName + " not found");
                }
            }
        } else {
            showDontChangeActionWhileDrivingAlert();
        }
    }


    /**
     * Does nothing when the infos carry no functions, and shows a warning while the user may not
     * change the action. Zero or several functions open a menu; exactly one opens its definitions
     * directly, except on back navigation, where nothing is shown.
     */
    public void chooseActionFunction(final IOnActionChosenHandler handler, final ActionChooserInfos actionChooserInfos, boolean calledFromBackNavigation) {
        if (actionChooserInfos.actionFunctions != null) { // if actionFunction elements are null no menu is given
            if (!actionStateService.canUserChangeAction()) {
                showDontChangeActionWhileDrivingAlert();

            } else {
                if (actionChooserInfos.actionFunctions.size() != 1) {
                    // Aufbauen der UI
                    SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog();
                    for (ActionFunction actionFunction : actionChooserInfos.actionFunctions) {
                        singleChoiceDialog.addItem(
                                actionFunction.getTranslatedLabel(activity), actionFunction);
                    }
                    // Captured now so that an error raised after the activity is gone names the
                    // activity that opened the menu.
                    final String onChoiceActivityForLogging = activity.getLocalClassName();
                    singleChoiceDialog.setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener() {
                        @Override
                        public void onChoice(String label, Object item) {
                            assertActivityNotNull("Activity needed in ActionChooser but is null. onChoiceStartActivity: "
                                    + onChoiceActivityForLogging + ", LastActivity: " + getNameOfLastBoundActivity());
                            chooseActionDefinition((ActionFunction) item, handler, actionChooserInfos, false);
                        }

                        @Override // No Action
                        public void onClick(String label, Object item) {
                        }

                        @Override
                        public void onSingleChoiceDialogBackPressed() {
                            // Nothing to do.
                        }
                    });

                    showNextDialog(singleChoiceDialog.getDialog(activity, getActivityAndAssertNotNull().getString(
                            R.string.lbl_recent_activity), true));
                } else if (!calledFromBackNavigation) {
                    chooseActionDefinition(actionChooserInfos.actionFunctions.get(0), handler,
                            actionChooserInfos, false);
                }
            }
        }
    }

    /**
     * Starting input 1 while more than one id is on the path means a new definition begins inside
     * a running one; the running state is saved and reset here and restored in the finish path. A
     * nonzero previous id lets the next input record it as its predecessor.
     */
    private void processActionDefinition(ActionFunction currentActionFunction,
                                         ActionDefinition actionDefintion, String nextInputID, int prevActionId,
                                         HashMap<String, String> results, ActionChooserInfos actionChooserInfos) {
        if (nextInputID.equals("1") && instance.idPath.size() > 1) {
            LogEx.w("Separate action in action => save current ActionChooser.");
            savedInstance = new ActionChooserInstance(instance.idPath, actionChoosenAnalysators,
                    instance.activity, instance.actionStateService, instance.nextActionChooseDialog,
                    instance.attachmentChooser, instance.onActionChosenHandler, instance.startupOrLogoutActions);
            resetCurrentInstance();
        }

        processActionDefinition(currentActionFunction, actionDefintion, nextInputID, prevActionId,
                results, actionChooserInfos, prevActionId != 0);
    }

    public static synchronized ActionChooser getInstance(FragmentActivity argActivity,
                                                         IActionStateService actionStateService) {
        // Keeps the currently bound handler; on first creation there is none, so the chooser
        // becomes its own handler.
        return getInstance(argActivity, actionStateService, instance != null ? instance.onActionChosenHandler : null);
    }

    /**
     * Core step that resolves the next id either to an input or to the end of the definition. A
     * found input gets the label replacements from the infos, is added to the path, takes the
     * previous id when requested, and is shown.
     */
    private void processActionDefinition(ActionFunction currentActionFunction,
                                         ActionDefinition actionDefinition, String nextInputID, int prevActionId,
                                         HashMap<String, String> results, ActionChooserInfos actionChooserInfos, boolean setPrevActionId) {
        LogEx.v("ResultEditor: process id:" + nextInputID);

        // Action Anfang
        if (nextInputID.equals("1") && prevActionId <= 1) {
            writeLog("Start action processing", actionDefinition);
        }
        // Action Abbruch
        if (nextInputID.equals(CANCEL_ACTION_INPUT_ID)) {
            cancelActionInput(actionDefinition, currentActionFunction, actionChooserInfos);
            return;
        }

        // Action Ende normal oder fehlerhaft
        try {
            List<ActionInput> actionInputSet = actionDefinition.getInputs(ActionDefinitionBuilder
                    .getInstance(activity).getActionInputProcedureDefintions());

            // The definition is treated as finished when it has no inputs or the id is "end"; an
            // id that matches no input is logged and processing stops there.
            if (actionInputSet != null && actionInputSet.size() > 0
                    && !nextInputID.equals(END_ACTION_INPUT_ID)) {
                ActionInput actionInput = findActionInputById(actionInputSet, nextInputID);
                if (actionInput != null) {
                    if (actionChooserInfos.actionLabelReplacementStorage != null) {
                        actionDefinition.actionLabelReplacementStorage = actionChooserInfos.actionLabelReplacementStorage;
                        actionInput.actionLabelReplacementStorage = actionChooserInfos.actionLabelReplacementStorage;
                    } else {
                        actionDefinition.actionLabelReplacementStorage = null;
                        actionInput.actionLabelReplacementStorage = null;
                    }
                    LogEx.v("IdPath: Add:" + actionInput.id);
                    instance.idPath.add(actionInput.id);
                    LogEx.v("IdPath: " + idPath.toString());

                    if (prevActionId != 0 && setPrevActionId) {
                        actionInput.prevId = prevActionId;
                    }

                    // Back is allowed for every input except input 1 of a definition whose first
                    // step may not be cancelled, as in queued startup and logout runs.
                    getActionInput(currentActionFunction, actionDefinition, actionInput,
                            actionChooserInfos.isFirstActionCancelable
                                    || Integer.parseInt(nextInputID) != 1, results,
                            actionChooserInfos, prevActionId, actionInputSet);
                } else {
                    String message = "ActionInput with id " + nextInputID + " is not found";
                    LogEx.e(message);
                    writeLog(message, actionDefinition);
                }

            } else {
                // A detour ending here returns to its saved target with its saved previous id
                // before the definition counts as finished, so several pushed branches run one
                // after another.
                if (actionChooserInfos.actionStack.size() > 0) {
                    LogEx.v("process Action on Stack");
                    // Prüfe, ob wir zurück springen müssen
                    ActionOnStack aos = actionChooserInfos.actionStack.pop();
                    processActionDefinition(currentActionFunction, actionDefinition,
                            aos.nextActionId, aos.prevActionID, results, actionChooserInfos);
                } else {
                    if (!(onActionChosenHandler instanceof ActionInputViewerActivity)) {
                        // Wird in ActionInputViewer weiterverarbeitet
                        PrefsHelper.savePref(activity, "ACTION_CHOOSER_CURRENTLY_IN_USE", "false");
                    }
                    LogEx.v("ActionDefinition fertig. Filter path:" + idPath);
                    writeLog("Finished action processing", actionDefinition);
                    LogEx.v("inform listener: " + onActionChosenHandler);
                    // Attachments of inputs that lent their picture to a paint input are deleted
                    // and dropped here, before the handler builds the result. This keeps the
                    // source picture from being sent next to the painted copy. Inputs with the
                    // flag set but without attachments have nothing to delete.
                    for (ActionInput ai : actionDefinition.getInputs(ActionDefinitionBuilder.getInstance(activity)
                            .getActionInputProcedureDefintions())) {
                        if (ai.markAttachmentsAsDiscardOnUpload && ai.attachments != null) {
                            for (IAttachment attachment : ai.attachments) {
                                attachment.delete(activity);
                            }
                            ai.attachments = null;
                        }
                    }
                    // The handler receives the definition filtered to the visited inputs first and
                    // then the action built from the same path.
                    onActionChosenHandler.onActionDefinitionChosen(
                            actionDefinition.filter(idPath, activity), activity, actionChooserInfos);
                    // not called on Back press
                    onActionChosenHandler.onActionChosen(
                            actionDefinition.getAction(activity, idPath), actionDefinition);
                    // Per-run state is cleared only after the handler calls, so they still see the
                    // full path; the chooser then becomes its own handler.
                    instance.idPath = new HashSet<Integer>();
                    nextActionChooseDialog = null;
                    onActionChosenHandler = instance;

                    // A null function marks a queued startup or logout run, which continues with
                    // the next queued definition.
                    if (currentActionFunction == null) {
                        doNextStartupOrLogoutAction(actionChooserInfos.tag);
                    }

                    // A definition saved because this one started inside it is restored now, with
                    // its path, callbacks and handler.
                    if (savedInstance != null) {
                        LogEx.d("reloadInstance: " + savedInstance.getActionChosenHandler());
                        reloadInstance();
                    }
                    LogEx.v("processing Finished");
                }
            }
        } catch (VariableChoicesNotDefinedException e) {
            LogEx.e("Exception", e);
            // Unresolved variable choices show the not-defined dialog while the activity is not
            // finishing; no step follows.
            if (!getActivityAndAssertNotNull().isFinishing()) {

                activity.showDialog(VariableActionsNotDefinedDialogID);
            }
            return;
        }
    }
}
