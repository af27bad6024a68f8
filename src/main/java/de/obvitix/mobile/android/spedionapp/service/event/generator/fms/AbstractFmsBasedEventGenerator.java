/*
 * Turns FMS data updates into event starts and finishes: start registers the generator with the
 * FMS manager and stop unregisters it, each non-null update is judged by the subclass's
 * isFMSEventActive, and a data timeout is passed on as an event timeout.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.fms;

import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsDataListener;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class AbstractFmsBasedEventGenerator<T extends IEventGeneratorConfig> extends AbstractEventGenerator<T> implements IFmsDataListener {

	private final IFmsManager fmsManger;
	
	public AbstractFmsBasedEventGenerator(T config, IFmsManager fmsManger) {
		super(config);
		this.fmsManger = fmsManger;
	}
	
	/**
	 * Builds a new instance on each call; Locale.US forces a dot as the decimal separator and
	 * "0.##" keeps at most two decimals, so 3.14159 gives "3.14" and 5.0 gives "5".
	 */
	public DecimalFormat getDecimalFormatter() {
		return new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
	}
	
	public abstract boolean isFMSEventActive(FmsData data);
	
	/**
	 * Subclasses override these hooks to use the triggering data; the defaults drop it.
	 */
	protected void onEvent(FmsData data) {
		onEvent();
	}
	
	protected void onEventFinished(FmsData data) {
		onEventFinished();
	}
	
	@Override
	public void onFmsDataChange(FmsData data) {
		if (data == null) {
			return;
		}
		if (isFMSEventActive(data)) {
			onEvent(data);
		} else {
			onEventFinished(data);
		}
	}
	
	@Override
	public void onFmsDataTimeout() {
		onEventTimeout();
	}
	
	@Override
	public void start() {
		super.start();
		fmsManger.registerFmsDataListener(this);
	}
	
	@Override
	public void stop() {
		super.stop();
		fmsManger.unregisterFmsDataListener(this);
	}
}
