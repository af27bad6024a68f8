package de.obvitix.mobile.android.spedionapp.model.msg.xml;

import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;

/**
 * Keeps the attributes without a field of actions (ev) (see AbstractAnyAttributesConverter).
 */
public class ActionConverter extends AbstractAnyAttributesConverter<Action> {

	public ActionConverter() {
		super(Action.class);
	}
}
