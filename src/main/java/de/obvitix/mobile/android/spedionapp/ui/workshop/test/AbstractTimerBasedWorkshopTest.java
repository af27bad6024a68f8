package de.obvitix.mobile.android.spedionapp.ui.workshop.test;

import android.content.ContextWrapper;

import de.obvitix.mobile.base.utils.timeout.ITimeoutHelper;

/**
 * A test that checks something on the device itself, again and again every interval until the
 * test is finished.
 */
public abstract class AbstractTimerBasedWorkshopTest extends AbstractWorkshopTest {

	private static final long serialVersionUID = -3107815307719203541L;

	private final transient ITimeoutHelper timeoutHelper;
	private final long intervalInMillis;
	private boolean isFinished = false;

	private final transient Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isFinished) {
				onTimerFinished();
				timeoutHelper.stopLastAndSetNewTimeout(intervalInMillis, this);
			}
		}
	};

	public AbstractTimerBasedWorkshopTest(int nameId, ITimeoutHelper timeoutHelper, long intervalInMillis, ContextWrapper context) {
		super(nameId, context);
		this.timeoutHelper = timeoutHelper;
		this.intervalInMillis = intervalInMillis;
		timeoutHelper.setTimeout(intervalInMillis, timerRunnable);
	}

	/**
	 * Runs the check; called every interval.
	 */
	protected abstract void onTimerFinished();

	@Override
	public void finish() {
		isFinished = true;
		timeoutHelper.stopTimeout(timerRunnable);
	}
}
