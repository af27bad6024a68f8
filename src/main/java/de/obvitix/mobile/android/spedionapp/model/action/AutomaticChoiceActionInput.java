/*
 * Resolves a choice without user interaction: a value comes either from the configured value
 * selector or from formatting the valueToCheck expression against the tour data, and is then
 * matched against the item values to pick the next input id. A marker string stands in for the id
 * when the matched item cancels the flow, and isCanceled tests for it.
 */
package de.obvitix.mobile.android.spedionapp.model.action;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelector;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.XmlValueBaseFormater;
import de.obvitix.mobile.android.spedionapp.model.ui.AutomaticChoiceAttributeSelector;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementUnion;
import org.simpleframework.xml.Root;

@Root(name = "automaticchoice", strict = false)
public class AutomaticChoiceActionInput extends ChoiceActionInput implements Cloneable {
	/**
	 * Returned by calculateNextInputId in place of an id when the matched item has cancel set.
	 */
	private static final String AUTOMATIC_CHOICE_CANCEL = "AUTOMATIC_CHOICE_CANCEL";
	@Attribute(required = true)
	public String nextOnNoMatch;

	@Attribute(required = true)
	public String valueToCheck;

	@ElementUnion(value = {
			@Element(name = "ExecutionTimeAllowedValueSelector", type = ExecutionTimeAllowedValueSelector.class, required = false) })
	public IValueSelector valueSelector;

	/**
	 * Items are checked in list order and the first whose value equals the computed value wins; a
	 * null value, no match, or a failure to get the items all yield nextOnNoMatch. For example,
	 * value "A" matching an item with next "5" returns "5".
	 */
	public String calculateNextInputId(ContextWrapper c, TourXmlAttributeSelector tourXmlSelector) {
		String value = null;

		if (valueSelector == null)
			value = XmlValueBaseFormater.format(new AutomaticChoiceAttributeSelector(c, tourXmlSelector), valueToCheck, c);
		else
			value = valueSelector.GetValue();

		LogEx.v("AutomaticChoiceActionInput value = " + value);
		if (value != null) {
			try {
				for (ChoiceActionInputItem item : this.getItems()) {
					if (value.equals(item.getValue())) {

						if (item.cancel)
							return AUTOMATIC_CHOICE_CANCEL;

						return item.nextInputId;
					}
				}
			} catch (VariableChoicesNotDefinedException e) {
				LogEx.e(e);
			}
		}

		return nextOnNoMatch;
	}

	@Override
	public ActionInput getClone() {
		try {
			// clone() is shallow, so the items are cloned into a new list; a null list becomes an
			// empty one.
			AutomaticChoiceActionInput act = (AutomaticChoiceActionInput) this.clone();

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

	public boolean isCanceled(String calculateNextInputId) {
		return AUTOMATIC_CHOICE_CANCEL.equals(calculateNextInputId);
	}

	@Override
	public Integer getInputMode() {
		return AUTOMATIC_CHOICE_INPUT;
	}
}
