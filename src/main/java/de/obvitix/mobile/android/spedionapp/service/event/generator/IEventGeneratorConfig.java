package de.obvitix.mobile.android.spedionapp.service.event.generator;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;

/**
 * Die Konfiguration eines EventGenerators, wie sie im Event Engine XML steht; sie baut ihren
 * Generator mit den Komponenten, die der Worker bereithält.
 */
public interface IEventGeneratorConfig {

	IEventGenerator create(EventEngineServiceWorker worker);

	int getEventDelayInMS();

	int getEventRepeatIntervallInMS();

	int getEventStopDelayInMS();

	String getId();

	int getTimeout();

	boolean isEnabled();

	boolean isLoggingEnabled();
}
