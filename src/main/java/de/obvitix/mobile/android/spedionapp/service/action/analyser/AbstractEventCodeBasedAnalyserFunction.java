package de.obvitix.mobile.android.spedionapp.service.action.analyser;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;

/**
 * Works on the actions of one event code, the form number of a static action definition.
 */
public abstract class AbstractEventCodeBasedAnalyserFunction {

	protected final ContextWrapper contextWrapper;
	private final StaticActionDefinitionTypes type;

	protected AbstractEventCodeBasedAnalyserFunction(final ContextWrapper contextWrapper, final StaticActionDefinitionTypes type) {
		this.contextWrapper = contextWrapper;
		this.type = type;
	}

	/**
	 * @return the form number of the static action definition, -1 when it is not defined
	 */
	public int getEventCode() {
		return ActionDefinitionBuilder.getInstance(this.contextWrapper).getStaticActionDefinitionFormNr(this.type);
	}

	/**
	 * Carries out what an action of this event code means on the device.
	 */
	public abstract void analyse(Action action);
}
