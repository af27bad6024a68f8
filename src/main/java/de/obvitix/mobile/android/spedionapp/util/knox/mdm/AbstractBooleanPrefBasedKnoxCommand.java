/*
 * Holds the one allowed flag that boolean Knox commands share. Subclasses read it through
 * isAllowed when they execute, and setAllowed changes it. removeRestriction forces it to true and
 * then runs the subclass's executeCommand.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

public abstract class AbstractBooleanPrefBasedKnoxCommand implements IBooleanPrefBasedKnoxCommand {

	private boolean allowed;

	public AbstractBooleanPrefBasedKnoxCommand() {
		// determine default of every command: true
		this.allowed = true;
	}

	/**
	 * Takes the starting flag straight from the argument, whereas the no-argument constructor
	 * always starts at true.
	 */
	public AbstractBooleanPrefBasedKnoxCommand(boolean invertedInit) {
		this.allowed = invertedInit;
	}

	protected boolean isAllowed() {
		return this.allowed;
	}

	@Override
	public void removeRestriction(Context context) {
		this.setAllowed(true);
		this.executeCommand(context);
	}

	/* (non-Javadoc)
	 * @see de.obvitix.mobile.android.spedionapp.util.knox.mdm.IBooleanPrefBasedKnoxCommand#setAllowed(boolean)
	 */
	@Override
	public void setAllowed(boolean allowed) {
		this.allowed = allowed;
	}
}
