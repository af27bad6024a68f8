/*
 * Holds the form numbers read from repeated predecessor elements and answers two questions about
 * them; a null list counts as empty in both checks.
 */
package de.obvitix.mobile.android.spedionapp.model.action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The form numbers of the actions after which an action definition may be chosen.
 */
@Root(name = "predecessors", strict = false)
public class PredecessorActionList implements Serializable {

	private static final long serialVersionUID = 7335624098816410573L;

	@ElementList(entry = "predecessor", inline = true, required = false)
	public List<Integer> predecessors = new ArrayList<Integer>();

	/**
	 * False for a null form; matching uses Integer equals, so any boxed 1603 matches a stored
	 * 1603.
	 */
	public boolean hasActionAsPredecessor(Integer form) {
		return predecessors != null && form != null && predecessors.contains(form);
	}

	public boolean hasAnyPredecessor() {
		return predecessors != null && !predecessors.isEmpty();
	}
}
