/*
 * Shows a list of items, each answered with one of two choices whose button labels default to Yes
 * and No, with an optional comment per choice. Answers are held in results keyed by attribute
 * name, are added to the input's values, and are used to restore the state of list elements.
 * Renumbering and replacement of ids extend to the list-wide and per-item next ids.
 */
package de.obvitix.mobile.android.spedionapp.model.action;

import android.content.Context;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.radiobuttonlist.RadioButtonListChoiceElement;
import de.obvitix.mobile.android.spedionapp.util.ui.radiobuttonlist.RadioButtonListState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "radioButtonList", strict = false)
public class RadioButtonListActionInput extends ActionInput {

	private static final long serialVersionUID = -7888558888514348159L;

	@Attribute(required = false)
	public String choice1ButtonLabel = "Yes";

	@Attribute(required = false)
	public String choice2ButtonLabel = "No";

	@Attribute(required = false)
	public String descText = null;
	
	@Attribute(required = false)
	public String hintText = null;

	@Attribute(name = "nextOnAnyAtChoise1", required = false)
	public String nextOnAnyAtChoise1;

	@Attribute(name = "nextOnAnyAtChoise2", required = false)
	public String nextOnAnyAtChoise2;

	@ElementList(inline = true, required = false)
	private List<RadioButtonListItem> items;

	/**
	 * Answers keyed by attribute name: an item's attribute maps to the chosen button label, and a
	 * comment attribute maps to the comment text.
	 */
	public HashMap<String, String> results;

	@Override
	public void adaptAttributeName(String prefix, String suffix, String dateSuffixFormat, int loopCount) {
		// Each item's attribute and both comment attributes get the same prefix and suffix as the
		// input, so the keys in results stay consistent.
		super.adaptAttributeName(prefix, suffix, dateSuffixFormat, loopCount);
		if (items != null)
		for (RadioButtonListItem item : items) {
			item.setAttribute(addPrefixAndSuffixToString(item.getAttribute(), prefix, suffix, dateSuffixFormat, loopCount));

			if (item.commentOnChoice1 != null)
				item.commentOnChoice1.attribute = addPrefixAndSuffixToString(item.commentOnChoice1.attribute, prefix, suffix,
						dateSuffixFormat, loopCount);

			if (item.commentOnChoice2 != null)
				item.commentOnChoice2.attribute = addPrefixAndSuffixToString(item.commentOnChoice2.attribute, prefix, suffix,
						dateSuffixFormat, loopCount);
		}
	}

	@Override
	public ActionInput getClone() {
		try {

			RadioButtonListActionInput act = (RadioButtonListActionInput) this.clone();
			// Items are cloned one by one so that the copy's next ids and comment attributes can
			// change without touching this input; a null list stays null.
			if (this.items != null) {
				act.items = new ArrayList<RadioButtonListItem>();
				for (RadioButtonListItem item : this.items) {
					act.items.add(item.getClone());
				}
			}

			return act;
		} catch (CloneNotSupportedException e) {
			LogEx.e(e);
		}

		// Reached only when cloning fails, and falls back to the base class copy.
		return super.getClone();
	}

	@Override
	public Integer getInputMode() {
		return ActionInputModes.RadioButtonList.getId();
	}

	public List<RadioButtonListItem> getItems() {
		return items;
	}

	@Override
	public String getLabelForAttribute(ContextWrapper context, String attributeToSearch) {
		// Item labels and comment hints are searched first; the base class lookup is used only
		// when no item knows the attribute.
		if (items != null)
		for (RadioButtonListItem item : items) {

			String label = item.getUntranslatedLabelForAttribute(attributeToSearch);

			if (label != null)
				return translateAndInsertVariablesFromActionLabelReplacementStorage(context, label);
		}

		return super.getLabelForAttribute(context, attributeToSearch);
	}

	@Override
	public void increaseIdAndNextId(int increase2, HashMap<String, String> replacements) throws VariableChoicesNotDefinedException {

		super.increaseIdAndNextId(increase2, replacements);

		// The list-wide next ids and both next ids of each item are updated along with the base
		// ids, so every branch of the list follows the shift.
		this.nextOnAnyAtChoise1 = getIncreasedNextIdValue(nextOnAnyAtChoise1, increase2, replacements);
		this.nextOnAnyAtChoise2 = getIncreasedNextIdValue(nextOnAnyAtChoise2, increase2, replacements);

		if (items != null)
			for (RadioButtonListItem item : items) {
				item.nextOnChoice1 = getIncreasedNextIdValue(item.nextOnChoice1, increase2, replacements);
				item.nextOnChoice2 = getIncreasedNextIdValue(item.nextOnChoice2, increase2, replacements);
			}
	}

	@Override
	public void insertAdditionalValues(HashMap<String, String> values, Context ctx) {
		super.insertAdditionalValues(values, ctx);
		// Stored answers are copied in after the base values, so an answer replaces a base value
		// stored under the same key.
		if (results != null)
			values.putAll(results);
	}

	/**
	 * Restores an element from results: if the stored answer equals the first button label, the
	 * state becomes Choice1 and the description comes from the first comment; the second label
	 * works the same way. If both labels are equal, the second check wins. With no stored answer
	 * the element comes back unchanged.
	 */
	public RadioButtonListChoiceElement loadOldStateOfElement(RadioButtonListChoiceElement ele) {

		if (results != null) {
			String res = results.get(ele.object.getAttribute());
			if (res != null) {

				if (res.equals(choice1ButtonLabel)) {

					ele.state = RadioButtonListState.Choice1;

					if (ele.commentOnChoice1 != null)
						ele.description = results.get(ele.commentOnChoice1.attribute);

				}

				if (res.equals(choice2ButtonLabel)) {

					ele.state = RadioButtonListState.Choice2;

					if (ele.commentOnChoice2 != null)
						ele.description = results.get(ele.commentOnChoice2.attribute);

				}
			}
		}

		return ele;
	}

	public void reset() {
		if (results != null)
			results.clear();
	}

	public void reverseAttachments() {
		Collections.reverse(this.attachments);
	}

	public void setItems(List<RadioButtonListItem> items) {
		this.items = items;
	}

	@Override
	public void updateNextId(int biggerThan, int increase) {
		super.updateNextId(biggerThan, increase);

		// The list-wide next ids and the per-item next ids are adjusted along with the base class
		// ids, using biggerThan and increase as passed in.
		nextOnAnyAtChoise1 = getIncreasedNextIdValue(nextOnAnyAtChoise1, biggerThan, increase);
		nextOnAnyAtChoise2 = getIncreasedNextIdValue(nextOnAnyAtChoise2, biggerThan, increase);

		if (items != null)
			for (RadioButtonListItem item : items) {

				item.nextOnChoice1 = getIncreasedNextIdValue(item.nextOnChoice1, biggerThan, increase);
				item.nextOnChoice2 = getIncreasedNextIdValue(item.nextOnChoice2, biggerThan, increase);
			}
	}
}
