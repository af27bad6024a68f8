package de.obvitix.mobile.android.spedionapp.model.action;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * All choice lists for variable choice inputs, from the "ACTION_VARIABLE_CHOICE_DEFINTION"
 * preference.
 */
@Root(name = "variableChoiceDefinition", strict = false)
public class VariableChoiceDefinition {

	@ElementList(inline = true, required = false)
	public List<VariableChoiceList> lists = new ArrayList<VariableChoiceList>();

	/**
	 * The first list with that name, or null.
	 */
	public VariableChoiceList getListByName(String name) {
		if (lists != null) {
			for (VariableChoiceList list : lists) {
				if (list.name != null && list.name.equals(name)) {
					return list;
				}
			}
		}
		return null;
	}
}
