package de.obvitix.mobile.android.spedionapp.service.event.generator.fms.eco;

import de.obvitix.mobile.android.spedionapp.service.event.generator.fms.AbstractFmsBasedEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.fms.algorithm.IStatefulFmsAlgorithm;

/**
 * Active while the configured eco algorithm judges the FMS data as active (e.g. high engine
 * speed, harsh braking).
 */
public class EcoEventGenerator extends AbstractFmsBasedEventGenerator<EcoEventGeneratorConfig> {

	/**
	 * Null when the algorithm could not be built; the generator then never fires.
	 */
	private IStatefulFmsAlgorithm algorithm;

	public EcoEventGenerator(EcoEventGeneratorConfig config, IFmsManager fmsManager) {
		super(config, fmsManager);
		try {
			algorithm = config.createAlgorithm();
		} catch (Exception e) {
			LogEx.e("Eco algorithm " + config.algorithmName + " could not be created", e);
			writeLogIfEnabled("Eco algorithm " + config.algorithmName + " could not be created: " + e);
		}
	}

	@Override
	public boolean isFMSEventActive(FmsData data) {
		return algorithm != null && algorithm.isActive(data);
	}
}
