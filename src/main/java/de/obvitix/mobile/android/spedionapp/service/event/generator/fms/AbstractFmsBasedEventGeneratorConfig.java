package de.obvitix.mobile.android.spedionapp.service.event.generator.fms;

import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractEventGeneratorConfig;

/**
 * Config of a generator that judges every FMS data update (AbstractFmsBasedEventGenerator).
 */
public abstract class AbstractFmsBasedEventGeneratorConfig extends AbstractEventGeneratorConfig {
}
