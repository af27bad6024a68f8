package de.obvitix.mobile.android.spedionapp.service.action.analyser;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.action.statemachine.IActionReciever;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.List;

/**
 * The first receiver of the action manager: hands every new action to the analyser function of its
 * event code (trailer attach and detach of the legacy trailer management).
 */
public class ActionAnalyser implements IActionReciever {

	private final List<AbstractEventCodeBasedAnalyserFunction> functions = new ArrayList<AbstractEventCodeBasedAnalyserFunction>();

	public ActionAnalyser(final ContextWrapper contextWrapper) {
		this.functions.add(new TrailerAttachEventCodeBasedAnalyserFunction(contextWrapper));
		this.functions.add(new TrailerDettachEventCodeBasedAnalyserFunction(contextWrapper));
	}

	/**
	 * A failing function is logged; the others and the later receivers still run.
	 */
	@Override
	public void onActionChange(final Action action) {
		if (action == null || action.eventcode == null) {
			return;
		}
		for (final AbstractEventCodeBasedAnalyserFunction function : this.functions) {
			try {
				if (action.eventcode == function.getEventCode()) {
					function.analyse(action);
				}
			} catch (final Exception e) {
				LogEx.e(e);
			}
		}
	}
}
