/*
 * Maps one labelled group of action definitions from XML, as used in the builder's variable
 * function list, and filters that group by the event code of the action currently running. The
 * builder asks isAvailableForCurrentAction whether a group is shown at all, and
 * getActionDefinitionsForCurrentAction returns the group's usable entries. Label translation goes
 * through the shared builder singleton.
 */
package de.obvitix.mobile.android.spedionapp.model.action;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class ActionFunction implements Serializable {
	private static final long serialVersionUID = -7967870739857865721L;

	@Attribute(name = "label")
	private String label;

	@ElementList(inline = true)
	public List<ActionDefinition> actiondefintions;

	public ActionDefinition getActionDefinitionByLabel(final String label) {
		return CollectionHelper.firstOrDefault(this.actiondefintions, (a) -> Objects.equals(a.getDefaultActionName(), label));
	}

	public List<ActionDefinition> getActionDefinitionsForCurrentAction(final Action currentAction, final boolean withoutDisabledSuccessors, final boolean ignoreAvailability) {
		// With no current action, a null event code is passed on, and each definition decides its
		// own availability for that case.
		final Integer eventcode = currentAction != null ? currentAction.eventcode : null;
		final List<ActionDefinition> filteredActions = new ArrayList<ActionDefinition>();

		for (final ActionDefinition variableActionDefinition : this.actiondefintions) {
			// ignoreAvailability returns every definition of the group, still in a new list.
			if (ignoreAvailability || variableActionDefinition.isAvailableForCurrentAction(eventcode, withoutDisabledSuccessors)) {
				filteredActions.add(variableActionDefinition);
			}
		}
		return filteredActions;
	}

	public String getDefaultLabel() {
		return this.label;
	}

	public String getTranslatedLabel(final ContextWrapper context) {
		// Uses the default locale's string form, for example "de_DE" for German in Germany, as the
		// target language key.
		return ActionDefinitionBuilder.getInstance(context).translate(this.label, Locale.getDefault().toString());

	}

	/**
	 * True as soon as one definition names this event code as its predecessor; a group without
	 * definitions yields false.
	 */
	public boolean hasAnyActionDefinitionOnlyAvailableForCurrentAction(final Integer eventcode) {
		if (this.actiondefintions != null) {
			for (final ActionDefinition actionDefinition : this.actiondefintions) {
				if (actionDefinition.hasActionAsPredecessor(eventcode)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True if any single definition is available, so one usable entry makes the whole group
	 * available.
	 */
	public boolean isAvailableForCurrentAction(final Integer eventcode, final boolean withoutDisabledSuccessors) {
		if (this.actiondefintions != null) {
			for (final ActionDefinition actionDefinition : this.actiondefintions) {
				if (actionDefinition.isAvailableForCurrentAction(eventcode, withoutDisabledSuccessors)) {
					return true;
				}
			}
		}
		return false;
	}

	public void setLabel(final String label) {
		this.label = label;
	}
}
