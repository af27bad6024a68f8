/*
 * Holds an FMS algorithm class name read from XML and builds the generator. createAlgorithm builds
 * new algorithm instances by reflection and gives each a CachedPersistencer over
 * PrefsPersistencer. create stores the worker's context, so it must run before createAlgorithm,
 * which hands that context to the persistencer.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.fms.eco;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsPersistencer;
import de.obvitix.mobile.fms.algorithm.IStatefulFmsAlgorithm;
import de.obvitix.mobile.fms.model.CachedPersistencer;

import java.lang.reflect.InvocationTargetException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "EcoEventGeneratorConfig", strict = false)
public class EcoEventGeneratorConfig extends AbstractEventGeneratorConfig {
	
	@Element(name = "Algorithm", required = true)
	public String algorithmName;
	
	private ContextWrapper context;
	
	@Override
	public IEventGenerator create(EventEngineServiceWorker worker) {
		context = worker.getContext();
		return new EcoEventGenerator(this, worker.getFmsManager());
	}

	public IStatefulFmsAlgorithm createAlgorithm() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		// The named class needs a public no-argument constructor and must implement
		// IStatefulFmsAlgorithm. Otherwise a reflection exception or a ClassCastException is
		// thrown.
		IStatefulFmsAlgorithm algo = (IStatefulFmsAlgorithm)Class.forName(algorithmName).getConstructor().newInstance();
		algo.setPersistencer(new CachedPersistencer(new PrefsPersistencer(context)));
		return algo;
	}

}
