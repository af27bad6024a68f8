/*
 * Tracks whether the FMS adapter's data parses, using parser events. A parser OK event records the
 * time, sets Ok, clears the warning and restarts a timer of TIMEOUT through the timeout helper. If
 * no further OK event arrives before the timer fires, the timer runnable sets Failure. A parser
 * error sets Failure and shows a hint that depends on whether Cangine is enabled. getState checks
 * the time of the last good parse against the same TIMEOUT, so a missing or stale parse reads as
 * Failure even if the timer has not run.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.test.fms;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsManagerFactory;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.ParserErrorFmsErrorEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.ParserOKFmsEvent;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractServiceBasedWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.timeout.ITimeoutHelper;

import java.util.Date;
import java.util.LinkedHashMap;

public class FmsAdapterWorkstopTest extends AbstractServiceBasedWorkshopTest {
	/**
	 * One limit serves both the timer started in startTimeout and the age check in getState.
	 */
	private static final int TIMEOUT = 10000;
	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
	private final ContextWrapper context;
	private final ITimeoutHelper timeoutHelper;

	/**
	 * Null until the first parser OK event; while it is null, getState reports Failure.
	 */
	private Date lastSuccessfulParsing = null;

	public FmsAdapterWorkstopTest(final IServiceDataPublisher serviceDataPublisher, final ContextWrapper context, final ITimeoutHelper timeoutHelper) {
		super(CompanyBrandingHelper.replaceAppName(context, R.string.workshop_test_fms_adapter_connection_title), serviceDataPublisher, context);
		this.context = context;
		this.timeoutHelper = timeoutHelper;
	}

	private void startTimeout() {
		// Called after every parser OK event with the same runnable, so the deadline is counted
		// again from the latest good parse.
		this.timeoutHelper.stopLastAndSetNewTimeout(TIMEOUT, this.timerFinishedRunnable);
	}

	private final Runnable timerFinishedRunnable = new Runnable() {

		@Override
		public void run() {
			setStateAndNotifyOnChange(WorkshopTestState.Failure);
		}
	};

	@Override
	public WorkshopTestState getState() {
		// This uses setState, not the notifying variant, so just reading the state can turn it to
		// Failure. Example: with TIMEOUT 10000, a last good parse 12000 ago gives Failure and one
		// 4000 ago keeps the current state.
		if ((this.lastSuccessfulParsing == null) || (DateUtilities.getDurationFromNowAsLong(this.lastSuccessfulParsing) > TIMEOUT)) {
			setState(WorkshopTestState.Failure);
		}
		return super.getState();
	}

	@Override
	public void onDataserviceConnected(IBundlePublisher connectedDataService) {

	}

	@Override
	public void onFmsErrorEvent(IFmsEvent event) {
		if (event instanceof ParserOKFmsEvent) {
			this.lastSuccessfulParsing = DateUtilities.getActDateTime();
			setStateAndNotifyOnChange(WorkshopTestState.Ok);
			setWarning(null);
			startTimeout();
		} else if (event instanceof ParserErrorFmsErrorEvent) {
			// A new factory is built on each parser error, so the Cangine setting is read when the
			// error happens.
			final FmsManagerFactory mf = new FmsManagerFactory(this.context);
			setWarning(mf.isCangineEnabled() ? getContext().getString(R.string.workshop_test_fms_adapter_connection_parser_error_with_cangine_fix_hint) : getContext()
					.getString(R.string.workshop_test_fms_adapter_connection_parser_error));
			setStateAndNotifyOnChange(WorkshopTestState.Failure);
		}
	}

	@Override
	public LinkedHashMap<String, String> getValues() {
		// Nothing in this class puts entries here, so the test shows no values.
		return this.values;
	}
}
