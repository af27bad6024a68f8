package de.obvitix.mobile.android.spedionapp.service.event.generator.fms.dtco;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Which failed tachograph download sessions count, and how many in a row raise the event.
 */
@Root(name = "RemoteDownloadFailureEventGeneratorConfig", strict = false)
public class RemoteDownloadFailureEventGeneratorConfig extends AbstractEventGeneratorConfig {

	/**
	 * Texts of which one must be part of the failure message; absent, every failure counts.
	 */
	@ElementList(entry = "ErrorMessage", inline = true, required = false)
	private List<String> errorMessages;

	@Attribute(required = false)
	private int minErrorCount = 1;

	@Override
	public IEventGenerator create(EventEngineServiceWorker worker) {
		return new RemoteDownloadFailureEventGenerator(this, worker.getRemoteDownloadManager());
	}

	public boolean isEventOnError(String errorMessage) {
		if (errorMessages == null) {
			return true;
		}
		if (errorMessage == null) {
			return false;
		}
		for (String message : errorMessages) {
			if (errorMessage.contains(message)) {
				return true;
			}
		}
		return false;
	}

	public boolean isEventOnErrorCount(int errorCount) {
		return errorCount >= minErrorCount;
	}
}
