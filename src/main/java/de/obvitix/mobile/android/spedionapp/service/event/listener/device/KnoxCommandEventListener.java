/*
 * Runs a configured Knox maintenance command when its event fires, after a configured delay on a
 * Handler. Nothing runs unless the MDM_KNOX_ACTIVE preference is set; in that case, and when the
 * command cannot be built, only log lines are written. Each execution logs a failure and sends a
 * response with the result through the processing logic. At most one run is pending: a new event
 * cancels the previous one, and stop cancels it too.
 */
package de.obvitix.mobile.android.spedionapp.service.event.listener.device;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.event.info.IEventInfo;
import de.obvitix.mobile.android.spedionapp.service.event.listener.AbstractEventListener;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxCommandExecutor;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxLogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxResponseSender;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class KnoxCommandEventListener extends AbstractEventListener<KnoxCommandEventListenerConfig> {

	private final IBundlePublisher bundlePublisher;
	private IMainProcessingLogic mainProcessingLogic;
	private ContextWrapper contextWrapper;
	/**
	 * Created at construction, so it binds to the looper of the constructing thread and the
	 * command runs on that thread.
	 */
	private final Handler handler = new Handler();
	private Runnable commandExecutionRunnable;

	public KnoxCommandEventListener(KnoxCommandEventListenerConfig config, IBundlePublisher bundlePublisher,
			IMainProcessingLogic mainProcessingLogic, ContextWrapper contextWrapper) {
		super(config);
		this.bundlePublisher = bundlePublisher;
		this.mainProcessingLogic = mainProcessingLogic;
		this.contextWrapper = contextWrapper;
	}

	@Override
	public void onEvent(IEventInfo info) {
		Context context = ExtendedObvitixApplication.getAppContext();
		IKnoxMaintenanceCommand command = getConfig().getCommand(bundlePublisher);
		if (!PrefsHelper.loadBooleanPref(context, "MDM_KNOX_ACTIVE")) {
			KnoxLogFileWriter.writeLogFile("Did not execute EventEngine command because Knox is not active");
			return;
		}
		if (command != null) {
			KnoxLogFileWriter.writeLogFile("Execute command from EventEngine: " + command.getClass().getSimpleName());
			// Cancelling the pending run makes rapid repeated events collapse into one execution,
			// timed from the last event.
			if (commandExecutionRunnable != null){
				handler.removeCallbacks(commandExecutionRunnable);
			}
			commandExecutionRunnable = new Runnable() {
				@Override
				public void run() {
					boolean executeResult = KnoxCommandExecutor.executeCommand(command);
					if (!executeResult) {
						KnoxLogFileWriter.writeLogFile(
								"Failed to Execute command from EventEngine: " + getConfig().getCommandName());
					}
					// The response is sent for success and failure alike, carrying executeResult.
					KnoxResponseSender
							.sendResponse(command, executeResult, mainProcessingLogic, contextWrapper);
				}
			};
			// postDelayed takes the delay in milliseconds; a delay of 0 still runs later on the
			// handler, not inline.
			handler.postDelayed(commandExecutionRunnable, getConfig().getDelay());
		} else {
			LogEx.e("Failed to Execute command from EventEngine: " + getConfig().getCommandName());
			KnoxLogFileWriter.writeLogFile("Failed to build command: " + getConfig().getCommandName());
		}
	}

	@Override
	public void onEventFinished(IEventInfo info) {

	}

	@Override
	public void onEventTimeout(IEventInfo info) {

	}

	@Override
	public void onEventUpdate(IEventInfo info) {

	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
		if (commandExecutionRunnable != null){
			handler.removeCallbacks(commandExecutionRunnable);
		}
	}

}
