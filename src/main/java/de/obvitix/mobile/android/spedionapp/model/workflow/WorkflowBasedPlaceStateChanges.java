/*
 * Picks the next place state from a workflow step's input results. The stateChanges entries are
 * tried in their order, and for each entry the attachments of every result are searched. So the
 * order of entries sets priority, not the order of results or attachments.
 */
package de.obvitix.mobile.android.spedionapp.model.workflow;

import de.obvitix.mobile.android.spedionapp.model.action.ActionInputResult;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.KeyValueAttachment;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Moves the place to another state depending on what the driver entered in a workflow step: the
 * first entry whose key/value input has the given value wins, else defaultState (may be null for
 * no change).
 */
@Root(strict = false)
public class WorkflowBasedPlaceStateChanges implements Serializable {

	private static final long serialVersionUID = -3895027361158861446L;

	@Root(name = "StateChange", strict = false)
	public static class StateChange implements Serializable {

		private static final long serialVersionUID = 8457130221658530093L;

		@Attribute
		public String key;

		/**
		 * When value is missing, an attachment with the key matches whatever its value.
		 */
		@Attribute(required = false)
		public String value;

		@Attribute
		public int newState;
	}

	/**
	 * An Integer, so a missing attribute stays null and getNextState can report no change.
	 */
	@Attribute(required = false)
	public Integer defaultState;

	@ElementList(entry = "StateChange", inline = true, required = false)
	public List<StateChange> stateChanges;

	public Integer getNextState(List<ActionInputResult> results) {
		// With no entries or no results the default is returned at once.
		if (stateChanges != null && results != null) {
			for (StateChange stateChange : stateChanges) {
				for (ActionInputResult result : results) {
					// Results without attachments are skipped, not treated as an error.
					if (result.attachments == null || result.attachments.attachments == null) {
						continue;
					}
					for (Object attachment : result.attachments.attachments) {
						// Only KeyValueAttachment entries can match. Example: entries {key DAMAGE,
						// value yes, newState 40} and {key DAMAGE, newState 30}; an attachment
						// DAMAGE=no fails the first, matches the second through its null value,
						// and 30 is returned.
						if (attachment instanceof KeyValueAttachment && stateChange.key.equals(((IAttachment) attachment).getName())
								&& (stateChange.value == null || stateChange.value.equals(((KeyValueAttachment) attachment).getValue()))) {
							return stateChange.newState;
						}
					}
				}
			}
		}
		return defaultState;
	}
}
