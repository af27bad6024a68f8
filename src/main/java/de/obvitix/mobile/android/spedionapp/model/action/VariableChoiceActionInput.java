/*
 * Offers a choice input whose options come from a named list in a stored variable-choice
 * definition, not from its own XML. getItems reads that definition from preferences once, picks
 * the list whose name is listName, keeps it in choiceList, and builds one item per list entry; the
 * built items are cached until getClone clears them. When labelAttribute is set and an item is
 * chosen, getResults and insertAdditionalValues add an extra value under that key: the matching
 * list entry's labelValue if there is one, otherwise the item's default label.
 */
package de.obvitix.mobile.android.spedionapp.model.action;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.KeyValueAttachment;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "variablechoice", strict = false)
public class VariableChoiceActionInput extends ChoiceActionInput {
	
	private static final long serialVersionUID = 8856264126030006946L;

	@Attribute(name = "listName")
	private String listName;
	
	@Attribute(name = "labelattribute", required = false)
	private String labelAttribute;

	/**
	 * Items built by getItems, returned as they are on later calls until getClone sets this back
	 * to null.
	 */
	private List<ChoiceActionInputItem> itemListCache;
	
	/**
	 * Once resolved, getItems no longer reads the definition from preferences.
	 */
	private VariableChoiceList choiceList;

	public VariableChoiceActionInput() {
		super();
	}
	
	/**
	 * Finds the first list entry whose label equals the given label exactly; returns null when the
	 * list is not loaded or nothing matches.
	 */
	private String choiceLabelValue(final String label) {
		if (choiceList == null) {
			return null;
		}
		for (VariableChoiceListItem item : choiceList.items) {
			if (item.label.equals(label)) {
				return item.labelValue;
			}
		}
		return null;
	}
	
	@Override
	public ActionInput getClone() {
		LogEx.v("clone");
		// Dropping the cache makes the next getItems call on this instance rebuild the items from
		// choiceList.
		itemListCache = null;
		return super.getClone();
	}

	@Override
	public List<ChoiceActionInputItem> getItems() throws VariableChoicesNotDefinedException {
		if (itemListCache != null) {
			return itemListCache;
		}
		// Any failure while loading or parsing is only logged; choiceList then stays null and the
		// check below throws.
		if (choiceList == null) {
			try {
				VariableChoiceDefinition varChoiceDef = 
						SimpleXMLSerializer
						.deserializeFromString(
								VariableChoiceDefinition.class,
								PrefsHelper.loadPref(
										ExtendedObvitixApplication.getAppContext(), 
										"ACTION_VARIABLE_CHOICE_DEFINTION"));
				if (varChoiceDef != null) {
					choiceList = varChoiceDef.getListByName(listName);
				}
			} catch (Exception ex) {
				LogEx.e("Exception", ex);
			}
		}
		if (choiceList == null) {
			LogEx.v("VariableChoiceActionInput Def ist null");
			throw new VariableChoicesNotDefinedException();
		}
		List<ChoiceActionInputItem> result = new ArrayList<ChoiceActionInputItem>();
		for (VariableChoiceListItem item : choiceList.items) {
			ChoiceActionInputItem newItem = new ChoiceActionInputItem();
			newItem.setLabel(item.label);
			newItem.setValue(item.value);
			// Every generated item gets this input's nextInputId, so each choice leads to the same
			// next input.
			newItem.nextInputId = nextInputId;
			result.add(newItem);
		}
        itemListCache = result;
        // An empty list makes this call return null.
        if (result.size() > 0) {
            return itemListCache;
        } else {
            return null;
        }
	}
	
	public String getLabelAttribute() {
		return labelAttribute;
	}
	
	@Override
	public ActionInputResult getResults() {
		ActionInputResult result = super.getResults();
		if (choosenItem != null && 
				labelAttribute != null && labelAttribute.length() > 0) {
			// The parent may give no result; getBasicResult provides one so the attachment can be
			// added.
			if (result == null) {
				result = getBasicResult();
			}
			// Example: if the chosen item's default label is "A" and a list entry labelled "A" has
			// labelValue "1", the attachment is labelAttribute=1; with no such entry it is
			// labelAttribute=A.
			String labelValue = choiceLabelValue(choosenItem.getDefaultLabel());
			if (labelValue != null) {
				result.attachments.attachments.add(new KeyValueAttachment(labelAttribute, labelValue));
			} else {
				result.attachments.attachments.add(new KeyValueAttachment(labelAttribute, choosenItem.getDefaultLabel()));
			}
		}
		return result;
	}

	@Override
	public void insertAdditionalValues(HashMap<String, String> valueMap,
			Context context) {
		super.insertAdditionalValues(valueMap, context);
		if (choosenItem != null && 
				labelAttribute != null && labelAttribute.length() > 0) {
			String labelValue = choiceLabelValue(choosenItem.getDefaultLabel());
			if (labelValue != null) {
				valueMap.put(labelAttribute, labelValue);
			} else {
				valueMap.put(labelAttribute, choosenItem.getDefaultLabel());
			}
		}
	}

	@Override
	public void insertAdditionalValuesLabel(HashMap<String, String> valueMap,
			Context context) {
		super.insertAdditionalValuesLabel(valueMap, context);
		if (choosenItem != null && 
				labelAttribute != null && labelAttribute.length() > 0) {
			// This variant stores the translated label and does not look up labelValue.
			valueMap.put(labelAttribute, choosenItem.getTranslatedLabel(context));
		}
	}
	
	
}
