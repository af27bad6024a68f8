/*
 * Turns event-engine callbacks into outgoing actions. When an event starts or finishes and the
 * config gives a positive form id for that phase, publishEvent builds an Action for that form and
 * attaches the event's additional values and its duration. It then hands the action to the main
 * processing logic to send. Timeouts publish nothing.
 */
package de.obvitix.mobile.android.spedionapp.service.event.listener.publish;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.event.info.IEventInfo;
import de.obvitix.mobile.android.spedionapp.service.event.listener.AbstractEventListener;

import java.util.HashMap;

public class PublishEventListener extends AbstractEventListener<PublishEventListenerConfig> {

	private final IMainProcessingLogic mainProcressingLogic;
	private final ContextWrapper context;

	public PublishEventListener(PublishEventListenerConfig config, ContextWrapper context, IMainProcessingLogic mainProcressingLogic) {
		super(config);
		this.context = context;
		this.mainProcressingLogic = mainProcressingLogic;
	}

	protected ContextWrapper getContext() {
		return context;
	}
	
	protected IMainProcessingLogic getMainProcressingLogic() {
		return mainProcressingLogic;
	}

	@Override
	public void onEvent(IEventInfo info) {

		// A form id of zero or less turns publishing off for this phase, so each phase can be
		// enabled on its own.
		if (getConfig().getOnEventForm() > 0) {
			publishEvent(info, getConfig().getOnEventForm());
		}

	}

	@Override
	public void onEventFinished(IEventInfo info) {
		if (getConfig().getOnEventFinishedForm() > 0) {
			publishEvent(info, getConfig().getOnEventFinishedForm());
		}

	}

	@Override
	public void onEventTimeout(IEventInfo info) {
	}

	protected void publishEvent(IEventInfo info, int formId) {

		// The action is built from the configured description and the given form id, with the
		// fixed type "work".
		Action action = new ActionDefinition(getConfig().getDescription(), formId, "work").getAction(context);
		
		// The event's map is assigned directly, so when one exists the duration entry below is
		// added to that same map.
		action.additionalValues = info.getAdditionalValues();
		
		if(info.getDuration()!=null) {
			if(action.additionalValues==null)
				action.additionalValues = new HashMap<String, String>();
			
			// The duration is divided by 1000 and stored as a string under eventDurationInSec, so
			// it is read as milliseconds.
			action.additionalValues.put("eventDurationInSec", ""+ info.getDuration() / 1000);
		}

		mainProcressingLogic.send(action);

	}

}
