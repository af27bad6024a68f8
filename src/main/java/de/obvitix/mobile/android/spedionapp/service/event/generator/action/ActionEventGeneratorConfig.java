package de.obvitix.mobile.android.spedionapp.service.event.generator.action;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractTimerBasedEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The forms (event codes of the status actions) during which the event is active.
 */
@Root(name = "ActionEventGeneratorConfig", strict = false)
public class ActionEventGeneratorConfig extends AbstractTimerBasedEventGeneratorConfig {

	@ElementList(entry = "Form", inline = true, required = false)
	private List<Integer> forms = new ArrayList<Integer>();

	/**
	 * Puts the additional values of the action into the event.
	 */
	@Attribute(required = false)
	private boolean includeAdditionals = false;

	/**
	 * Active while none of the forms is the current one.
	 */
	@Attribute(required = false)
	private boolean inverse = false;

	@Override
	public IEventGenerator create(EventEngineServiceWorker worker) {
		return new ActionEventGenerator(this, worker.getActionManager());
	}

	public List<Integer> getForms() {
		return forms;
	}

	public boolean isIncludeAdditionals() {
		return includeAdditionals;
	}

	public boolean isInverse() {
		return inverse;
	}
}
