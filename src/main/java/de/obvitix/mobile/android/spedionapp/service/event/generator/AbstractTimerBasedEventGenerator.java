package de.obvitix.mobile.android.spedionapp.service.event.generator;

/**
 * Ein EventGenerator, der seine Bedingung nicht selbst beobachtet, sondern sie prüft, wenn der
 * Timer der Event Engine ihn anstößt (notifyByTrigger), at most every triggerIntervallInMS.
 */
public abstract class AbstractTimerBasedEventGenerator<T extends AbstractTimerBasedEventGeneratorConfig> extends AbstractEventGenerator<T> {

	/**
	 * 0 until the first check after a start, so that check is due at once.
	 */
	private long lastTriggerTime = 0;
	private boolean running = false;

	public AbstractTimerBasedEventGenerator(T config) {
		super(config);
	}

	/**
	 * Prüft die Bedingung und löst das Event aus oder beendet es.
	 */
	public abstract void notifyByTrigger();

	/**
	 * The time (ms) from which the next check is due.
	 */
	public long getNextTriggerTime() {
		return lastTriggerTime + getConfig().getTriggerIntervallInMS();
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Runs the check if the generator is started and its interval has passed at time now.
	 */
	public void triggerIfDue(long now) {
		if (running && now >= getNextTriggerTime()) {
			lastTriggerTime = now;
			notifyByTrigger();
		}
	}

	@Override
	public void start() {
		super.start();
		lastTriggerTime = 0;
		running = true;
	}

	@Override
	public void stop() {
		running = false;
		super.stop();
	}
}
