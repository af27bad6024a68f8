/*
 * Passes when WiFi is switched on at the moment the base class timer fires and fails otherwise,
 * without ever setting warning text.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.test.wifi;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractTimerBasedWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;
import de.obvitix.mobile.android.spedionapp.util.wifi.WifiNetworkHelper;
import de.obvitix.mobile.base.utils.timeout.ITimeoutHelper;

public class WifiEnabledTest extends AbstractTimerBasedWorkshopTest
{
	private static final long	serialVersionUID	= -7680288624633539647L;

	public WifiEnabledTest(int titleResId, ContextWrapper context, ITimeoutHelper timeoutHelper)
	{
		super(titleResId, timeoutHelper, 1000, context);
	}

	@Override
	protected void onTimerFinished()
	{
		// Only the WiFi switch is checked here; whether a network is joined is left to the
		// connection tests in the same category.
		if (WifiNetworkHelper.getWifiManager(getContext()).isWifiEnabled())
		{
			setStateAndNotifyOnChange(WorkshopTestState.Ok);
		}
		else
		{
			setStateAndNotifyOnChange(WorkshopTestState.Failure);
		}
	}
}
