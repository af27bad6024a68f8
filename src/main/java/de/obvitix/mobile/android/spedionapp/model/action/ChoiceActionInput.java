/*
 * Lets the user pick one of a list of items, each carrying its own next input id. Besides holding
 * the selection, it keeps those per-item next ids in step whenever the surrounding input sequence
 * is renumbered or ids are replaced, and it can filter the items through each item's order filter
 * against the current tour data.
 */
package de.obvitix.mobile.android.spedionapp.model.action;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.InputType;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelector;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.StringToIntegerConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "choice", strict = false)
public class ChoiceActionInput extends ActionInput implements Cloneable {

	@Attribute(required = false)
	public boolean isSearchEnabled = false;

	@Attribute(required = false)
	public int textInputMode = InputType.TYPE_CLASS_TEXT;
	
	@ElementList(inline = true, name = "item", required = false)
	protected List<ChoiceActionInputItem> itemsToChoose;

	/**
	 * Item selected by the user; insertAdditionalValuesLabel writes its translated label under
	 * this input's attribute name.
	 */
	public ChoiceActionInputItem choosenItem;

	public List<ChoiceActionInputItem> getItems() throws VariableChoicesNotDefinedException {
		return itemsToChoose;
	}

	public void setItemsToChoose(List<ChoiceActionInputItem> items) {
		itemsToChoose = items;
	}

	/**
	 * Items without an order filter are always kept; the others are kept only when their filter
	 * allows the given order, place and message.
	 */
	public List<ChoiceActionInputItem> getItemsWithOrderFilterApplied(Order o, Place p, TourMessage msg, ContextWrapper c) {
		return CollectionHelper.filter(itemsToChoose, (item) -> {

			if (item.orderFilter == null)
				return true;

			return item.orderFilter.isAllowed(new TourXmlAttributeSelector(o, p, msg), null, c, msg, p);
		});
	}

	@Override
	public ActionInput getClone() {
		try {
			// clone() is shallow, so the item list is rebuilt from cloned items so that the copy's
			// next ids change independently of this input's; a null list becomes an empty one.
			ChoiceActionInput act = (ChoiceActionInput) this.clone();

			ArrayList<ChoiceActionInputItem> list = new ArrayList<ChoiceActionInputItem>();
			if (act.itemsToChoose != null)
				for (ChoiceActionInputItem item : act.itemsToChoose) {
					list.add(item.getClone());
				}
			act.itemsToChoose = list;

			return act;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	@Override
	public Integer getInputMode() {
		return CHOICE_INPUT;
	}

	@Override
	public void replaceNextInputIds(HashMap<String, String> replacements) {
		super.replaceNextInputIds(replacements);

		try {
			// Only items whose next id is a key in the replacement map are changed; the others
			// keep their value.
			for (ChoiceActionInputItem item : this.getItems()) {

				String replacement = replacements.get(item.nextInputId);
				if (replacement != null)
					item.nextInputId = replacement;
			}
		} catch (VariableChoicesNotDefinedException e) {
			LogEx.e(e);
		}
	}

	@Override
	public void insertAdditionalValuesLabel(HashMap<String, String> values, Context ctx) {
		if (choosenItem != null)
			values.put(attributeName, choosenItem.getTranslatedLabel(ctx));
	}

	@Override
	public boolean hasIdentifierAsNextInputId(String idToLook) {
		try {
			for (ChoiceActionInputItem item : this.getItems()) {
				// Compares against each item's next id, so the input counts as pointing to an id
				// if any of its branches does.
				if (idToLook.equals(item.nextInputId))
					return true;
			}
		} catch (VariableChoicesNotDefinedException e) {
			LogEx.e(e);
		}

		return false;
	}

	@Override
	public void updateNextId(int biggerThan, int increase) {

		super.updateNextId(biggerThan, increase);

		try {
			for (ChoiceActionInputItem item : this.getItems()) {
				// Non-numeric next ids are left as they are; numeric ones at or above biggerThan
				// are shifted, e.g. "8" with biggerThan 5 and increase 3 becomes "11".
				if (item.nextInputId != null && StringToIntegerConverter.isInteger(item.nextInputId)) {
					int nextId = Integer.parseInt(item.nextInputId);
					if (nextId >= biggerThan)
						item.nextInputId = "" + (nextId + increase);
				}
			}
		} catch (VariableChoicesNotDefinedException e) {
			LogEx.e(e);
		}
	}

	@Override
	public void increaseIdAndNextId(int increase2, HashMap<String, String> replacements) throws VariableChoicesNotDefinedException {

		for (ChoiceActionInputItem item : this.getItems()) {
			if (item.nextInputId != null) {
				// An explicit replacement takes precedence over the numeric shift, so a replaced
				// id is not also increased.
				if (replacements.containsKey(item.nextInputId)) {
					item.nextInputId = replacements.get(item.nextInputId);
				} else if (StringToIntegerConverter.isInteger(item.nextInputId)) {
					item.nextInputId = "" + (Integer.parseInt(item.nextInputId) + increase2);
				}
			}
		}

		super.increaseIdAndNextId(increase2, replacements);
	}
}
