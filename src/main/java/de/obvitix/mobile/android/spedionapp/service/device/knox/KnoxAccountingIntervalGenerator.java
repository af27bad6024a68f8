/*
 * Sends Knox usage messages on a timer. A daily alarm, handled by the receiver class returned from
 * getGenaratorClass, calls process(), which asks a UsageMessageGenerator to send only once 120
 * hours have passed since the timestamp stored under KNOX_USAGE_MESSAGE_LAST_TIMESTAMP. start()
 * also queues one check 10 seconds later on the handler before the base class schedules the alarm.
 * process() releases the CPU wake lock in a finally block so that a failing send still frees it.
 */
package de.obvitix.mobile.android.spedionapp.service.device.knox;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm.KnoxAccountingAlarmReceiverService;
import de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.AbstractIntervalGenerator;
import de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.AbstractTimespanIntervalGenerator;
import de.obvitix.mobile.android.spedionapp.util.date.UsageMessageGenerator;
import de.obvitix.mobile.android.spedionapp.util.power.PowerManagerHelper;

import java.util.Date;

public class KnoxAccountingIntervalGenerator extends AbstractTimespanIntervalGenerator
{

	private UsageMessageGenerator usageMessageGenerator;
	private final Context			context;

	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the constructing
	 * thread, and the delayed check in start() runs there.
	 */
	private Handler				handler	= new Handler();

	private static final int	MESSAGES_INTERVAL	= 432000000; // 120h
	private static final int	FORM_CODE_KNOX_USAGE	= 2100;

	public KnoxAccountingIntervalGenerator(KnoxServiceWorker knoxServiceWorker, ContextWrapper context)
	{
		super();
		this.context = context;
		usageMessageGenerator = new UsageMessageGenerator("KNOX_USAGE_MESSAGE_LAST_TIMESTAMP", FORM_CODE_KNOX_USAGE, MESSAGES_INTERVAL, context,
				knoxServiceWorker.getMainProcessingLogic());
	}

	private Context getContext()
	{
		return context;
	}

	public static boolean isTimeToSendUsageMessage(String prefName, Date actualTimestamp)
	{
		// Static so that callers without an instance can test the same 120-hour window against a
		// given preference key.
		return UsageMessageGenerator.Companion.isTimeToSendUsageMessage(prefName, actualTimestamp, MESSAGES_INTERVAL);
	}

	@Override
	protected int getAlarmID()
	{
		return AbstractIntervalGenerator.KnoxAccountingMsgService;
	}

	@Override
	protected Class<?> getGenaratorClass()
	{
		return KnoxAccountingAlarmReceiverService.class;
	}

	@Override
	protected int getTimerIntervall()
	{
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, so the alarm polls once a day while messages are
		// sent only every 120 hours.
		return 24 * 60 * 60 * 1000;
	}

	@Override
	public boolean isEnabled()
	{
		return true;
	}

	@Override
	protected void process()
	{
		Integer wakeLockId = 116;
		try
		{
			sendKnoxUsageMessagesIfNeeded();
		}
		finally
		{
			PowerManagerHelper.releaseCPULock(getContext(), wakeLockId);
		}
	}

	public void sendKnoxUsageMessagesIfNeeded()
	{
		usageMessageGenerator.sendUsageMessagesIfNeeded();
	}

	@Override
	public void start()
	{
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				sendKnoxUsageMessagesIfNeeded();
			}
		}, 10000);
		super.start();
	}
}
