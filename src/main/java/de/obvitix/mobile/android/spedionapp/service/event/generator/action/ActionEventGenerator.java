package de.obvitix.mobile.android.spedionapp.service.event.generator.action;

import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.action.statemachine.IActionManager;
import de.obvitix.mobile.android.spedionapp.service.action.statemachine.IActionReciever;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractTimerBasedEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.info.DefaultEventInfo;
import de.obvitix.mobile.android.spedionapp.service.event.info.IEventInfo;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Ein Event Generator der mittels des Action Managers und der Config immer,
 * wenn sich eine Action ändert (aktive Form wird geändert) ein Event auslöst
 */
public class ActionEventGenerator extends AbstractTimerBasedEventGenerator<ActionEventGeneratorConfig>
		implements IActionReciever {

	private final IActionManager manager;

	public ActionEventGenerator(final ActionEventGeneratorConfig config, final IActionManager manager) {
		super(config);
		this.manager = manager;
	}

	/**
	 * Analysiert, ob eine markierte Form aktiv ist und führt bei eventuellen
	 * Änderungen entsprechende Aktionen aus
	 * 
	 * @param action
	 *            Die Action, in der die aktuelle ausgewählte Form bezeichnet
	 *            wird
	 */
	private void analyseAction(final Action action) {
		// A null action changes nothing: the event neither fires nor finishes.
		if (action != null) {
			LogEx.v("Action " + action.eventcode);
			// Der Standard Ablauf ist, dass ein Event ausgelöst wird, wenn eine
			// der
			// ausgewählten Form aktiv ist, und das Event geendet wird, wenn
			// eine andere
			// Form oder keine Form aktiv ist.
			// Dies kehrt sich um, wenn Inverse aktiv ist:
			if (this.getConfig().getForms().contains(action.eventcode)) {
				if (getConfig().isIncludeAdditionals()) {
					final IEventInfo eventInfo = new DefaultEventInfo(getConfig().getId(), getConfig().getTimeout());
					eventInfo.addAdditionalValues(action.additionalValues);
					onEvent(eventInfo);
				} else {
					onEvent();
				}
			} else {
				onEventFinished();
			}
		}
	}

	@Override
	public void notifyByTrigger() {
		if (this.manager != null && this.manager.getAction() != null) {
			analyseAction(this.manager.getAction());
		}
	}

	@Override
	public void onActionChange(final Action action) {
		analyseAction(action);
	}

	/**
	 * With inverse set, a matching form ends the event and a non-matching one starts it.
	 */
	@Override
	protected void onEvent() {
		// Wenn das Event inverse ist, dann soll beim Eintreten des Events das
		// EventEnded ausgelöst werden:
		if (getConfig().isInverse()) {
			super.onEventFinished();
		} else {
			super.onEvent();
		}
	}

	@Override
	protected void onEventFinished() {
		// Wenn das Event inverse ist, dann soll beim Beenden des Events das
		// OnEvent ausgelöst werden:
		if (getConfig().isInverse()) {
			super.onEvent();
		} else {
			super.onEventFinished();
		}
	}

	@Override
	public void start() {
		// The receiver is registered before the state is cleared and the current action is
		// checked.
		this.manager.registerActionReciever(this);
		// super.start() clears all event state, so the current action must be analysed after it,
		// or that result would be wiped.
		super.start();

		// Falls eine Eingabe macht vor dem Start ausgewählt worden ist, soll
		// diese direkt
		// bearbeitet werden (z.B. Nachtmodus)
		analyseAction(this.manager.getAction());
	}

	@Override
	public void stop() {
		this.manager.removeActionReciever(this);
		super.stop();
	}

}
