/*
 * Drives Knox enrollment and MDM policy execution for the data processing service. start() acts
 * only when the MDM_KNOX_ACTIVE preference is set and the device supports Knox. It then starts the
 * accounting generator and, after 10 seconds, runs the registration runnable, which repeats with
 * growing delays until the app is device admin and both KLM and ELM are recorded as active. At
 * that point onKnoxELMActivated stores KNOX_ACTIVATED, sends a device-info bundle and applies the
 * boolean and non-boolean command lists, each on its own short-lived thread. When MDM_KNOX_ACTIVE
 * is off, start() removes all restrictions if the app is already device admin.
 */
package de.obvitix.mobile.android.spedionapp.service.device.knox;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import de.obvitix.mobile.android.spedionapp.model.bundle.ProcessBundleForwarder;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DeviceInfosChangeProcessBundle;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.util.handler.SeperateThreadHandler;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxCommandExecutor;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxCommandLists;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxLogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.IBooleanPrefBasedKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.INonBooleanPrefBasedKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmRestrictionPolicy;
import de.obvitix.mobile.android.spedionapp.util.knox.registration.KnoxRegistrationManager;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class KnoxServiceWorker implements IServiceWorker
{

	private final KnoxAccountingIntervalGenerator		knoxAccountingIntervalGenerator;
	private final DataProcessingService		dataProcessingService;

	private final Handler						handler					= new Handler();

	/**
	 * Each run has three outcomes: without device admin it launches the admin activity; with KLM
	 * and ELM both active it ends the cycle; otherwise it registers the device. The first and last
	 * outcomes reschedule through scheduleNextRegistrationCheck.
	 */
	private Runnable						registrationRunnable	= new Runnable()
																	{
																		@Override
																		public void run()
																		{
																			if (!isRegisteredAsDeviceAdmin(dataProcessingService))
																			{
																				LogEx.v("loaded Knox Activation: " + isKnoxELMAlreadyActivated(dataProcessingService));
																				KnoxRegistrationManager.startDeviceAdminActivity(dataProcessingService);
																			}
																			else if (isKnoxKLMAlreadyActivated(dataProcessingService) && isKnoxELMAlreadyActivated(dataProcessingService))
																			{
																				// fully activated: no further registration check is scheduled
																				handler.postDelayed(new Runnable()
																				{
																					@Override
																					public void run()
																					{
																						onKnoxELMActivated(dataProcessingService.getApplicationContext());
																					}
																				}, 10000);
																				return;
																			}
																			else
																			{
																				KnoxRegistrationManager.registerDevice(dataProcessingService);
																			}
																			scheduleNextRegistrationCheck();
																		}
																	};

	public KnoxServiceWorker(DataProcessingService dataProcessingService)
	{
		this.dataProcessingService = dataProcessingService;
		// Must follow the assignment above, because the generator's constructor calls
		// getMainProcessingLogic() on this worker, which reads dataProcessingService.
		this.knoxAccountingIntervalGenerator = new KnoxAccountingIntervalGenerator(this, this.dataProcessingService.getContext());
	}

	public static void executeBooleanCommands(final Context context)
	{
		// Each call creates its own handler thread, and the posted task quits that thread's Looper
		// at the end, so the thread ends after this one task.
		SeperateThreadHandler commandHandler = new SeperateThreadHandler("KnoxCommandExecutor");
		commandHandler.init();
		commandHandler.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				LogEx.v("executeBooleanMdmCommands");
				MdmRestrictionPolicy.allowDeviceAdminDeactivation(false);
				for (IBooleanPrefBasedKnoxCommand command : KnoxCommandLists.COMMANDS_WITH_BOOLEAN_PREF)
				{
					// A command with no stored preference defaults to allowed.
					command.setAllowed(PrefsHelper.loadBooleanPref(context, command.getPrefName(), true));
				}
				executeCommandList(context, KnoxCommandLists.COMMANDS_WITH_BOOLEAN_PREF);
				Looper.myLooper().quit();
			}
		});
	}

	private static void executeCommandList(final Context context, final IKnoxCommand[] commands)
	{
		// When MDM_WITHOUT_RESTRICTIONS is set, every command list passed here, including the
		// instant ones, is skipped and only a log line is written.
		if (!PrefsHelper.loadBooleanPref(context, "MDM_WITHOUT_RESTRICTIONS"))
		{
			for (IKnoxCommand command : commands)
			{
				KnoxCommandExecutor.executeCommand(command);
			}
		}
		else
		{
			KnoxLogFileWriter.writeLogFile("MDM_WITHOUT_RESTRICTIONS -> skip commands");
		}
	}

	public static void executeNonBooleanCommands(final Context context)
	{
		SeperateThreadHandler commandHandler = new SeperateThreadHandler("KnoxCommandExecutor");
		commandHandler.init();
		commandHandler.getHandler().post(new Runnable()
		{

			@Override
			public void run()
			{
				LogEx.v("executeNonBooleanCommands");
				for (INonBooleanPrefBasedKnoxCommand command : KnoxCommandLists.COMMANDS_WITH_NON_BOOLEAN_PREF)
				{
					command.loadConfigFromPref(context);
				}
				executeCommandList(context, KnoxCommandLists.COMMANDS_WITH_NON_BOOLEAN_PREF);
				Looper.myLooper().quit();
			}
		});
	}

	public static boolean isKnoxAlreadyActivated(Context context)
	{
		return isKnoxELMAlreadyActivated(context);
	}

	public static boolean isKnoxELMAlreadyActivated(Context context)
	{
		// Both preferences must be true, and a missing one counts as false.
		return PrefsHelper.loadBooleanPref(context, "MDM_KNOX_ACTIVE", false) && PrefsHelper.loadBooleanPref(context, "KNOX_ACTIVATED", false);

	}

	public static boolean isKnoxKLMAlreadyActivated(Context context)
	{
		// Returns true on devices without Knox, which leaves the ELM preferences as the deciding
		// check.
		return !KnoxVersionHelper.isDeviceWithKnox() || PrefsHelper.loadBooleanPref(context, "KNOX_CUSTOMIZATION_ACTIVATED");
	}

	private static boolean isRegisteredAsDeviceAdmin(Context context)
	{
		return KnoxRegistrationManager.isRegisteredAsDeviceAdmin(context);
	}

	public static void onKnoxELMActivated(Context context)
	{

		// Does nothing unless Knox MDM is enabled and the app is device admin, so a late call
		// after disabling or losing admin rights changes no state.
		if (PrefsHelper.loadBooleanPref(context, "MDM_KNOX_ACTIVE") && isRegisteredAsDeviceAdmin(context))
		{
			PrefsHelper.savePref(ExtendedObvitixApplication.getAppContext(), "KNOX_ACTIVATED", "true");

			ProcessBundleForwarder.sendProcessBundle(new DeviceInfosChangeProcessBundle(), context);

			LogEx.v("execute MDM commands");
			// The two lists run on separate threads, so no order between them is guaranteed.
			executeBooleanCommands(context);
			executeNonBooleanCommands(context);
		}
	}

	public static void onKnoxKLMActivated(Context context)
	{
		// Without device admin rights nothing is stored, and the registration runnable keeps
		// launching the admin activity instead.
		if (isRegisteredAsDeviceAdmin(context))
		{
			PrefsHelper.savePref(ExtendedObvitixApplication.getAppContext(), "KNOX_CUSTOMIZATION_ACTIVATED", "true");
			KnoxRegistrationManager.registerDevice(context);

		}
	}

	@Override
	public void dispose()
	{
		knoxAccountingIntervalGenerator.dispose();
	}

	public KnoxAccountingIntervalGenerator getKnoxAccountingIntervalGenerator()
	{
		return knoxAccountingIntervalGenerator;
	}

	IMainProcessingLogic getMainProcessingLogic()
	{
		return dataProcessingService.getMainProcessingLogic();
	}

	@Override
	public boolean isEnabled()
	{
		return KnoxVersionHelper.isDeviceWithKnox();
	}

	public void runInstantCommands(ContextWrapper contextWrapper)
	{
		// Runs on the caller's thread, unlike the other command lists, and only on Knox devices
		// with ELM already recorded as active.
		if (isEnabled() && KnoxServiceWorker.isKnoxELMAlreadyActivated(contextWrapper))
		{
			LogEx.v("execute Instant Commands");
			try
			{
				executeCommandList(contextWrapper, KnoxCommandLists.COMMANDS_RUN_INSTANT_AFTER_SERVICE_START);
			}
			catch (Throwable t)
			{
				LogEx.e("Could not execute instant commands", t);
			}
		}
	}

	public void scheduleNextRegistrationCheck()
	{
		// Linear backoff: with errorCount 0 the next check comes in 60,000 ms, and with 9 in
		// 600,000 ms. From 10 on the delay stays at 3,600,000 ms (one hour). The counter is
		// incremented on every scheduling, not only after failures.
		long registratationCheckDelay = 3600000;
		if (KnoxRegistrationManager.errorCount < 10)
		{
			registratationCheckDelay = 60000 * (KnoxRegistrationManager.errorCount + 1);
		}
		handler.postDelayed(registrationRunnable, registratationCheckDelay);
		KnoxRegistrationManager.errorCount++;
	}

	@Override
	public void start()
	{
		boolean isAlreadyRegistered = isRegisteredAsDeviceAdmin(dataProcessingService);

		if (PrefsHelper.loadBooleanPref(dataProcessingService.getContext(), "MDM_KNOX_ACTIVE"))
		{
			if (KnoxVersionHelper.isDeviceWithKnox())
			{
				if (knoxAccountingIntervalGenerator.isEnabled())
				{
					LogEx.w("KnoxAccountingMessageSender start");
					knoxAccountingIntervalGenerator.start();
				}
				LogEx.v("start Knox Service Worker");
				// The first registration check runs 10 seconds after start, and later ones are
				// scheduled by the runnable itself.
				handler.postDelayed(registrationRunnable, 10000);
			}
		}
		else
		{
			LogEx.v("Knox not enabled");
			if (isAlreadyRegistered)
			{
				MdmRestrictionPolicy.removeAllRestrictions(true);
			}
		}
	}

	public void startRegistrationDirectly()
	{
		// Resets the backoff and drops any pending check so that only one registration runnable is
		// queued, then runs it at once on the handler.
		KnoxRegistrationManager.errorCount = 0;
		handler.removeCallbacks(registrationRunnable);
		handler.post(registrationRunnable);
	}

	@Override
	public void stop()
	{
		// Cancels pending registration checks. A delayed onKnoxELMActivated posted by the runnable
		// is a separate Runnable and is not removed here.
		handler.removeCallbacks(registrationRunnable);
		knoxAccountingIntervalGenerator.stop();
	}


}
