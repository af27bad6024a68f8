/*
 * Builds a translation file from the default texts the app shows, taken from the action, workflow
 * and processing definition builders and one preference. These texts include action names, input
 * labels, item labels, hints, view titles, the section header format and acknowledgement warnings.
 * Each text goes into a language named "de" as both key and value, so every text maps to itself.
 * translate drives the collection, adds that language to the default translation from
 * LanguageTranslationLoader, serializes the result to XML and writes it to a timestamped file.
 */
package de.obvitix.mobile.android.spedionapp.util.translation;

import android.content.ContextWrapper;
import android.widget.Toast;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.ActionFunction;
import de.obvitix.mobile.android.spedionapp.model.action.ActionInput;
import de.obvitix.mobile.android.spedionapp.model.action.ChoiceActionInput;
import de.obvitix.mobile.android.spedionapp.model.action.ChoiceActionInputItem;
import de.obvitix.mobile.android.spedionapp.model.action.RadioButtonComment;
import de.obvitix.mobile.android.spedionapp.model.action.RadioButtonListActionInput;
import de.obvitix.mobile.android.spedionapp.model.action.RadioButtonListItem;
import de.obvitix.mobile.android.spedionapp.model.action.VariableChoiceActionInput;
import de.obvitix.mobile.android.spedionapp.model.action.VariableChoicesNotDefinedException;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslationLoader;
import de.obvitix.mobile.android.spedionapp.model.base.Translatation;
import de.obvitix.mobile.android.spedionapp.model.base.TranslationLanguage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.ProcessingDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.TourAcknowledgementDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.TourAcknowledgementEntryDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.TourProcessingDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.ViewDefinitionEntry;
import de.obvitix.mobile.android.spedionapp.model.workflow.WorkflowBuilder;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.LinkedHashMap;
import java.util.List;

public class TranslationFileGenerator {

	/**
	 * Passed to every builder, loader and preference lookup, and used for the error toast.
	 */
	private final ContextWrapper context;

	public TranslationFileGenerator(ContextWrapper context) {
		this.context = context;
	}

	/**
	 * Records the function label first, then hands each action definition to plotActionDefintion,
	 * so the function's texts come before its actions' texts in the insertion-ordered map.
	 */
	private void plotActionFunction(ActionFunction actionFunction, TranslationLanguage translationLanguage) {
		translationLanguage.translations.put(actionFunction.getDefaultLabel(), actionFunction.getDefaultLabel());

		for (ActionDefinition actionDefinitions : actionFunction.actiondefintions) {
			plotActionDefintion(actionDefinitions, translationLanguage);
		}
	}

	/**
	 * The warning description and title are read directly from the definition. The negative and
	 * positive entry labels are recorded only when those entries exist.
	 */
	private void plotTourAckDefinition(TranslationLanguage translationLanguage, TourAcknowledgementDefinition ackDef) {

		translationLanguage.translations.put(ackDef.getWarningIfAckNotDoneDesc(), ackDef.getWarningIfAckNotDoneDesc());
		translationLanguage.translations.put(ackDef.getWarningIfAckNotDoneTitle(), ackDef.getWarningIfAckNotDoneTitle());

		TourAcknowledgementEntryDefinition negativeAckDef = ackDef.getNegativeAckDefinition();
		if (negativeAckDef != null) {
			translationLanguage.translations.put(negativeAckDef.getLabel(), negativeAckDef.getLabel());
		}
		TourAcknowledgementEntryDefinition positiveAckDef = ackDef.getPositiveAckDefinition();
		if (positiveAckDef != null) {
			translationLanguage.translations.put(positiveAckDef.getLabel(), positiveAckDef.getLabel());
		}

	}

	/**
	 * Resolves the action's inputs against the input procedure definitions from
	 * ActionDefinitionBuilder, then records the action name and each input's label, text, title
	 * and item texts. Because getInputs runs first, a VariableChoicesNotDefinedException skips
	 * this action entirely, including its name, and is only logged.
	 */
	protected void plotActionDefintion(ActionDefinition plotActionDefinition, TranslationLanguage translationLanguage) {

		try {

			List<ActionInput> inputs = plotActionDefinition.getInputs(ActionDefinitionBuilder.getInstance(context)
					.getActionInputProcedureDefintions());

			translationLanguage.translations.put(plotActionDefinition.getDefaultActionName(),
					plotActionDefinition.getDefaultActionName());

			if (inputs != null) {

				for (ActionInput actionInput : inputs) {

					translationLanguage.translations.put(actionInput.getDefaultLabel(), actionInput.getDefaultLabel());

					if (actionInput.text != null) {
						translationLanguage.translations.put(actionInput.text, actionInput.text);
					}

					if (actionInput.title != null) {
						translationLanguage.translations.put(actionInput.title, actionInput.title);
					}

					// Choice inputs contribute the labels of items that have one. Radio lists
					// contribute every item label plus the hints of both optional comments.
					if (actionInput instanceof ChoiceActionInput) {

						ChoiceActionInput caInput = (ChoiceActionInput) actionInput;
						List<ChoiceActionInputItem> items = caInput.getItems();
						for (ChoiceActionInputItem choiceActionInputItem : items) {
							if (choiceActionInputItem.getDefaultLabel() != null) {
								translationLanguage.translations.put(choiceActionInputItem.getDefaultLabel(),
										choiceActionInputItem.getDefaultLabel());
							}
						}

						// Reached only for inputs that are both choice and variable-choice inputs;
						// the label attribute string itself is stored as a key.
						if (actionInput instanceof VariableChoiceActionInput) {

							VariableChoiceActionInput vcaInput = (VariableChoiceActionInput) actionInput;
							String lblAtt = vcaInput.getLabelAttribute();
							translationLanguage.translations.put(lblAtt, lblAtt);

						}
					} else if (actionInput instanceof RadioButtonListActionInput) {
						RadioButtonListActionInput radioActionInput = (RadioButtonListActionInput) actionInput;
						List<RadioButtonListItem> items = radioActionInput.getItems();

						for (RadioButtonListItem radioButtonListItem : items) {
							translationLanguage.translations.put(radioButtonListItem.getLabel(),
									radioButtonListItem.getLabel());
							RadioButtonComment commentOnChoice1 = radioButtonListItem.commentOnChoice1;
							if (commentOnChoice1 != null) {
								if (commentOnChoice1.getHint() != null) {
									translationLanguage.translations.put(radioButtonListItem.commentOnChoice1.getHint(),
											radioButtonListItem.commentOnChoice1.getHint());
								}
							}

							RadioButtonComment commentOnChoice2 = radioButtonListItem.commentOnChoice2;
							if (commentOnChoice2 != null) {
								if (commentOnChoice2.getHint() != null) {
									translationLanguage.translations.put(radioButtonListItem.commentOnChoice2.getHint(),
											radioButtonListItem.commentOnChoice2.getHint());
								}
							}
						}

					}

				}
			}

		} catch (VariableChoicesNotDefinedException e) {
			LogEx.e(e);
		}

	}

	/**
	 * Checks the builder, the list holder and the list before iterating. Each processing
	 * definition then adds both its new-tour and its update-tour acknowledgement texts.
	 */
	protected void plotTourProcessingDefinition(TranslationLanguage translationLanguage) {
		ProcessingDefinitionBuilder pdb = ProcessingDefinitionBuilder.getInstance(context);
		if (pdb != null && pdb.getTourProcessingDefinitionList() != null && pdb.getTourProcessingDefinitionList().tourProcessingDefinitionList != null) {
			for (TourProcessingDefinition pd : pdb.getTourProcessingDefinitionList().tourProcessingDefinitionList) {

				plotTourAckDefinition(translationLanguage, pd.getNewTourAckDefintion());
				plotTourAckDefinition(translationLanguage, pd.getUpdateTourAckDefintion());
			}
		}

	}

	/**
	 * The whole stored format string becomes a single key.
	 */
	protected void plotTourSectionHeaderFormat(TranslationLanguage translationLanguage) {

		String sectionFormat = PrefsHelper.loadPref(context, "TOUR_SECTION_HEADER_FORMAT");
		translationLanguage.translations.put(sectionFormat, sectionFormat);
	}

	protected void plotTourViewEntries(TranslationLanguage translationLanguage) {
		ProcessingDefinitionBuilder pdb = ProcessingDefinitionBuilder.getInstance(context);

		List<ViewDefinitionEntry> tourViewDefFields = pdb.getAllViewDefinitionEntries();

		for (ViewDefinitionEntry viewDefEntry : tourViewDefFields) {

			if (viewDefEntry.hasDefinedTitle()) {
				translationLanguage.translations.put(viewDefEntry.getTitle(), viewDefEntry.getTitle());
			}
		}

	}

	/**
	 * Each source is gathered in its own try block, so a failure in one is logged and the others
	 * still run. Within a block, though, the first exception stops that block's remaining steps.
	 */
	public void translate() {
		LanguageTranslationLoader tDictionary = LanguageTranslationLoader.getInstance(context);

		// Reloaded before the default translation is fetched, so the new language is added to the
		// translation the loader holds after reloading.
		tDictionary.reload(context);

		Translatation translated = LanguageTranslationLoader.getInstance(context).getDefaultTranslatation();
		TranslationLanguage translationLanguage = new TranslationLanguage();
		translationLanguage.name = "de";
		// The LinkedHashMap keeps texts in first-seen order, and a text found again only
		// overwrites itself, so duplicates across sources collapse to one entry.
		translationLanguage.translations = new LinkedHashMap<String, String>();

		try {
			for (ActionFunction actionFunction : ActionDefinitionBuilder.getInstance(context).getFunctionsUnfiltered()) {

				plotActionFunction(actionFunction, translationLanguage);

			}
		} catch (Exception e) {
			LogEx.e(e);
		}

		try {
			// The packaging-management function and the startup actions share one block, so if the
			// first call throws, the startup actions are not recorded.
			plotActionFunction(ActionDefinitionBuilder.getInstance(context).getPackagingManagementFunction(), translationLanguage);

			List<ActionDefinition> startUpActions = ActionDefinitionBuilder.getInstance(context).getStartUpActions();
			for (ActionDefinition plotActionDefinition : startUpActions) {

				plotActionDefintion(plotActionDefinition, translationLanguage);

			}
		} catch (Exception e) {
			LogEx.e(e);
		}

		try {
			List<ActionDefinition> stataicDef = ActionDefinitionBuilder.getInstance(context).getStaticActionDefinitions();

			// Definitions also listed in fixStaticActionDefinitions are removed before plotting,
			// so those fixed ones contribute no texts.
			stataicDef.removeAll(ActionDefinitionBuilder.getInstance(context).fixStaticActionDefinitions);

			for (ActionDefinition plotActionDefinition : stataicDef) {

				plotActionDefintion(plotActionDefinition, translationLanguage);

			}

		} catch (Exception e) {
			LogEx.e(e);
		}

		try {

			WorkflowBuilder wfb = WorkflowBuilder.getInstance(context);
			// Workflow action definitions go through the same per-action collection as the other
			// actions.
			for (ActionDefinition actionDefinition : wfb.getWorkflowActionDefintions().workflowActionDefintions) {

				plotActionDefintion(actionDefinition, translationLanguage);

			}

		} catch (Exception e) {
			LogEx.e(e);
		}

		try {

			// These three share one block: if the view entries throw, the section header format
			// and the processing definitions are skipped too.
			plotTourViewEntries(translationLanguage);
			plotTourSectionHeaderFormat(translationLanguage);
			plotTourProcessingDefinition(translationLanguage);

		} catch (Exception e) {
			LogEx.e(e);
		}

		// The language is attached to the default translation, so the whole translation object,
		// not just this language, is serialized below.
		translated.addLanguage(translationLanguage);

		try {
			// The timestamp, accurate to the second, gives each run its own file name in the
			// Translation directory. Two runs in the same second produce the same name.
			String file = "Tranlation"
					+ DateUtilities.toString(DateUtilities.getActDateTime(), "yyyy_MM_dd_HH_mm_ss")
					+ ".xml";
			String filePath = "Translation";

			// String.getBytes() encodes with the platform's default charset.
			byte[] bytes = SimpleXMLSerializer.serializeToString(translated).getBytes();
			FileHelper.writeFileInObvitixDir(filePath, file, bytes);
		} catch (Exception e) {
			LogEx.e(e);
			// Besides being logged, a serialization or write failure is shown to the user as a
			// long toast with the exception's message.
			Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}

	}

}
