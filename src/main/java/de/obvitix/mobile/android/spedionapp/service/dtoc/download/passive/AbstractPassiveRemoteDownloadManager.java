/*
 * Keeps the schedule of tachograph remote-download tasks for a device that reports downloads
 * passively, and decides for each reported download whether it is new enough to fetch and whether
 * the resulting file should be sent. Subclasses learn of an available download and pass it to
 * checkIfDownloadRequired, which picks the next task from the shared task list and calls the
 * matching abstract do…Download method. When a file has been fetched, subclasses call
 * processDownload; it notifies the finished-listeners, may send the file for the current task, and
 * then records the newest download date per slot. Task state lives in currentDownloadTask,
 * remoteDownloadTaskList and the clearTaskList flag, which these paths read and change in turn.
 */
package de.obvitix.mobile.android.spedionapp.service.dtoc.download.passive;

import android.content.ContextWrapper;
import android.util.Base64;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionManager;
import de.obvitix.mobile.android.spedionapp.service.dtoc.DtcoRemoteDownloadStateInfo;
import de.obvitix.mobile.android.spedionapp.service.dtoc.IDtcoRemoteDownloadFinishedListener;
import de.obvitix.mobile.android.spedionapp.service.dtoc.IRemoteDownloadManager;
import de.obvitix.mobile.android.spedionapp.service.dtoc.RemoteDownloadTaskList;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.IDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.IDtcoStateEventListener;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.IPeriodicRemoteDownloadTask;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.IRemoteDownloadTask;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.PeriodicDtcoRemoteDownloadTaskDefinitionList;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.driver.DriverCardRemoteDownloadTask;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.vehicle.VehicleRemoteDownloadTask;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.RDLInfo;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;
import de.obvitix.mobile.dtco.file.IDtcoFile;
import de.obvitix.mobile.dtco.file.driver.DriverDtcoFile;
import de.obvitix.mobile.fms.apapter.cangine.download.DtcoDriverSlot;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * Subclasses supply the actual download mechanics; this base class owns scheduling, de-duplication
 * by date, sending and listener dispatch.
 */
public abstract class AbstractPassiveRemoteDownloadManager implements IRemoteDownloadManager {

	protected ContextWrapper context;
	/**
	 * Newest download date seen per slot, kept in memory only; null until the first download of
	 * that slot is processed.
	 */
	private LastDownloadInfo driver1LastDownloadInfo;
	private LastDownloadInfo driver2LastDownloadInfo;
	private LastDownloadInfo vehicleLastDownloadInfo;
	/**
	 * Task the last download or processed file is judged against, refreshed from the task list by
	 * loadCurrentTask.
	 */
	private IRemoteDownloadTask currentDownloadTask;
	private RemoteDownloadTaskList remoteDownloadTaskList;
	/**
	 * Set by clearTaskList() and reset on each checkIfDownloadRequired, so a done periodic task is
	 * not rescheduled while the list is being rebuilt.
	 */
	private boolean clearTaskList;
	private IMainProcessingLogic mainProcessingLogic;
	/**
	 * Copy-on-write lists let listeners register or unregister while a notification loop is
	 * iterating over them.
	 */
	private final List<IDtcoRemoteDownloadFinishedListener> remoteDownloadFinishedListeners = new CopyOnWriteArrayList<IDtcoRemoteDownloadFinishedListener>();
	private final List<IDtcoStateEventListener> remoteDownloadStateListeners = new CopyOnWriteArrayList<IDtcoStateEventListener>();

	public AbstractPassiveRemoteDownloadManager(ContextWrapper context, WifiConnectionManager wifiConnMgr, IMainProcessingLogic mainProcessingLogic) {

		// Everything is initialized only when a Wi-Fi manager is given; otherwise context, task
		// list and processing logic stay null, so the task-based methods need construction with a
		// non-null manager.
		if (wifiConnMgr != null) {
			this.context = context;
			this.remoteDownloadTaskList = new RemoteDownloadTaskList(context);
			this.remoteDownloadTaskList.addPeriodicTasks(getPeriodicTaskList());
			this.mainProcessingLogic = mainProcessingLogic;
		}
	}

	/**
	 * Inner (non-static) class, so instances are created through a manager instance;
	 * truckboxRemoteDlInfo stays null when the two-argument constructor is used.
	 */
	public class RemoteDownloadInfo {
		public RemoteDownloadType downloadType;
		public Date timestamp;
		public RDLInfo truckboxRemoteDlInfo;

		public RemoteDownloadInfo(RemoteDownloadType downloadType, Date timestamp) {
			this.downloadType = downloadType;
			this.timestamp = timestamp;
		}

		public RemoteDownloadInfo(RemoteDownloadType downloadType, Date timestamp, RDLInfo rdlInfo) {
			this.downloadType = downloadType;
			this.timestamp = timestamp;
			truckboxRemoteDlInfo = rdlInfo;
		}
	}

	private class LastDownloadInfo {
		String downloadFilename;
		Date lastDownloadDate;
	}

	@Override
	public void addNewTask(IRemoteDownloadTask remoteDownloadTask) {
		remoteDownloadTaskList.add(remoteDownloadTask);
	}

	protected void checkIfDownloadRequired(RemoteDownloadInfo remoteDownloadInfo) {
		// Downloads older than 30 days are ignored
		if (!DateUtilities.isOlderThan(remoteDownloadInfo.timestamp, 2592000000L)) {
			// A new announcement means normal operation, so a done periodic task may be
			// rescheduled again.
			clearTaskList = false;
			// The current task must be refreshed before the per-type branches, since the vehicle
			// branch delays it and the do…Download methods run with it set.
			loadCurrentTask();
			if (remoteDownloadInfo.downloadType.equals(RemoteDownloadType.Driver1)) {
				if (isDownloadRequired(driver1LastDownloadInfo, remoteDownloadInfo.timestamp)) {
					logNewDownloadAvailable("Driver 1", driver1LastDownloadInfo, remoteDownloadInfo.timestamp);
					doDriver1Download(remoteDownloadInfo);
				}
			} else if (remoteDownloadInfo.downloadType.equals(RemoteDownloadType.Driver2)) {
				if (isDownloadRequired(driver2LastDownloadInfo, remoteDownloadInfo.timestamp)) {
					logNewDownloadAvailable("Driver 2", driver2LastDownloadInfo, remoteDownloadInfo.timestamp);
					doDriver2Download(remoteDownloadInfo);
				}
			} else if (remoteDownloadInfo.downloadType.equals(RemoteDownloadType.Vehicle)) {
				if (isDownloadRequired(vehicleLastDownloadInfo, remoteDownloadInfo.timestamp)) {
					logNewDownloadAvailable("Vehicle", vehicleLastDownloadInfo, remoteDownloadInfo.timestamp);
					doVehicleDownload(remoteDownloadInfo);
				} else if (currentDownloadTask != null && currentDownloadTask instanceof VehicleRemoteDownloadTask) {
					writeLogEntry("Only old vehicle download available -> delay task");
					setDelayForCurrentTask(currentDownloadTask, 1000 * 60 * 15);
				}
			}
		}
	}

	/**
	 * Returns true only when the slot of a driver-card task or the vehicle task equals the
	 * download type; a null or other task type falls through to the log entry and false.
	 */
	private boolean checkIfDownloadTypeMatchesToCurrentDownloadTask(RemoteDownloadType downloadType) {
		if (this.currentDownloadTask instanceof DriverCardRemoteDownloadTask) {
			DriverCardRemoteDownloadTask driverCardRemoteDownloadTask = (DriverCardRemoteDownloadTask) this.currentDownloadTask;
			if (driverCardRemoteDownloadTask.getDriverSlot() == DtcoDriverSlot.Driver1 && downloadType.equals(RemoteDownloadType.Driver1)) {
				return true;
			}
			if (driverCardRemoteDownloadTask.getDriverSlot() == DtcoDriverSlot.Driver2 && downloadType.equals(RemoteDownloadType.Driver2)) {
				return true;
			}

			writeLogEntry("Download doesn't fit to task " + this.currentDownloadTask);
			return false;
		}

		if (this.currentDownloadTask instanceof VehicleRemoteDownloadTask) {
			if (downloadType.equals(RemoteDownloadType.Vehicle)) {
				return true;
			}
		}

		writeLogEntry("Download doesn't fit to task " + this.currentDownloadTask);
		return false;

	}

	@Override
	public void clearTaskList() {
		this.clearTaskList = true;
		this.remoteDownloadTaskList.clear();
	}

	@Override
	public void clearTaskListAndReloadPeriodicTasks(String reason) {

		writeLogEntry("!!! ClearTaskListAndReloadPeriodicTasks - reason: " + reason);

		clearTaskList();

		// Periodic tasks come back from the preferences, not from the tasks that were just
		// cleared.
		remoteDownloadTaskList.addPeriodicTasks(getPeriodicTaskList());

	}

	@Override
	public void dispose() {
	}

	protected abstract void doDriver1Download(RemoteDownloadInfo remoteDownloadInfo);

	protected abstract void doDriver2Download(RemoteDownloadInfo remoteDownloadInfo);

	protected abstract void doVehicleDownload(RemoteDownloadInfo remoteDownloadInfo);

	protected abstract String getCurrentDownloadState();

	/**
	 * Reads the XML definition list from preferences; returns null when the key is missing, empty
	 * or cannot be deserialized, and the failure is only logged.
	 */
	public PeriodicDtcoRemoteDownloadTaskDefinitionList getPeriodicTaskList() {

		String periodicRemoteDownloadTasksListStr = PrefsHelper.loadString(this.context,
				"DTCO_REMOTE_DOWNLOAD_PERIODIC_TASKS_LIST", null);
		if (periodicRemoteDownloadTasksListStr != null && periodicRemoteDownloadTasksListStr.length() > 0) {
			PeriodicDtcoRemoteDownloadTaskDefinitionList periodicTaskList;
			try {
				periodicTaskList = SimpleXMLSerializer.deserializeFromString(
						PeriodicDtcoRemoteDownloadTaskDefinitionList.class, periodicRemoteDownloadTasksListStr);
			} catch (Exception e) {
				LogEx.e("RemoteDownloadTaskList Deserialisierung der PeriodicDtcoRemoteDownloadTaskDefinitionList schlug fehl.", e);
				periodicTaskList = null;
			}
			return periodicTaskList;
		} else {
			return null;
		}
	}

	@Override
	public DtcoRemoteDownloadStateInfo getStateInfo() {
		DtcoRemoteDownloadStateInfo stateInfo = new DtcoRemoteDownloadStateInfo();
		stateInfo.currentStateName = getCurrentDownloadState();
		stateInfo.currentTask = this.currentDownloadTask;
		stateInfo.nrOfDownloadTasks = this.remoteDownloadTaskList.size();
		stateInfo.isEnabled = this.isEnabled();
		return stateInfo;
	}

	/**
	 * A download is needed when nothing is recorded for the slot or the offered date is strictly
	 * later; for example last 10:00 and offered 10:05 gives true, while two equal times give
	 * false.
	 */
	private boolean isDownloadRequired(LastDownloadInfo lastDownloadInfo, Date newDownloadDate) {
		if (lastDownloadInfo == null || lastDownloadInfo.lastDownloadDate == null
				|| lastDownloadInfo.lastDownloadDate.getTime() < newDownloadDate.getTime()) {
			return true; // No download before or newer download available
		}
		return false;
	}

	@Override
	public boolean isEnabled() {
		return PrefsHelper.loadBooleanPref(context, "DTCO_REMOTE_DOWNLOAD_ENABLED");
	}

	/**
	 * Takes the next task without removing it from the list; removal happens only in
	 * setCurrentDownloadTaskDone.
	 */
	private void loadCurrentTask() {
		if (this.remoteDownloadTaskList.hasNext()) {
			currentDownloadTask = this.remoteDownloadTaskList.getNext();
			LogEx.v("Next Download Task is " + currentDownloadTask);
		} else {
			LogEx.v("Next Download Task is null");
			currentDownloadTask = null;
		}
	}

	private void logNewDownloadAvailable(String identifierForLog, LastDownloadInfo lastDownloadInfo, Date newDownloadDate) {
		String info = identifierForLog
				+ " - New Download available. LastDownload:"
				+ ((lastDownloadInfo != null) ? DateUtilities.toGermanString(lastDownloadInfo.lastDownloadDate)
						: "null")
				+ " NewDownload:"
				+ ((newDownloadDate != null) ? DateUtilities.toGermanString(newDownloadDate)
						: "null");
		LogEx.i(info);
		writeLogEntry(info);
	}

	/**
	 * Dispatches on the caller's thread; each registered state listener is called once per event.
	 */
	protected void notifyEventListeners(IDtcoStateEvent stateEvent) {
		for (IDtcoStateEventListener listener : this.remoteDownloadStateListeners) {
			listener.onStateEvent(stateEvent);
		}
	}

	public void notifyListeners(IDtcoFile file, IRemoteDownloadTask downloadTask) {
		for (IDtcoRemoteDownloadFinishedListener listener : remoteDownloadFinishedListeners) {
			listener.onDownloadFinished(file, downloadTask);
		}
	}

	@Override
	public String printTaskList() {
		return remoteDownloadTaskList.printSortedList();
	}

	/**
	 * Only driver files get the download date stored on the file itself.
	 */
	protected void processDownload(IDtcoFile file, RemoteDownloadType downloadType, Date downloadDate) {
		if (file instanceof DriverDtcoFile) {
			DriverDtcoFile driverDtcoFile = (DriverDtcoFile) file;
			driverDtcoFile.downloadDateXASL = downloadDate;
		}

		LogEx.v("DriverDtcoFile = " + file);

		writeLogEntry("Download of file " + file.getFileName() + " done.");

		// The current task is reloaded first so that listeners and sendFileOnDemand see the task
		// due now, not the one from the announcement.
		loadCurrentTask();
		notifyListeners(file, currentDownloadTask);

		sendFileOnDemand(file, downloadType);

		// Recorded dates only move forward: an older file processed later leaves the stored newer
		// date in place, so isDownloadRequired keeps rejecting older offers.
		if (downloadType.equals(RemoteDownloadType.Driver1)) {
			if (shouldUpdateLastDownloadInfo(driver1LastDownloadInfo, downloadDate)) {
				driver1LastDownloadInfo = new LastDownloadInfo();
				driver1LastDownloadInfo.lastDownloadDate = downloadDate;
			}
		} else if (downloadType.equals(RemoteDownloadType.Driver2)) {
			if (shouldUpdateLastDownloadInfo(driver2LastDownloadInfo, downloadDate)) {
				driver2LastDownloadInfo = new LastDownloadInfo();
				driver2LastDownloadInfo.lastDownloadDate = downloadDate;
			}
		} else if (downloadType.equals(RemoteDownloadType.Vehicle)) {
			if (shouldUpdateLastDownloadInfo(vehicleLastDownloadInfo, downloadDate)) {
				vehicleLastDownloadInfo = new LastDownloadInfo();
				vehicleLastDownloadInfo.lastDownloadDate = downloadDate;
			}
		}
	}

	@Override
	public void register(IDtcoRemoteDownloadFinishedListener listener) {
		if (!remoteDownloadFinishedListeners.contains(listener)) {
			remoteDownloadFinishedListeners.add(listener);
		}
	}

	/**
	 * For a periodic task the successor is computed from the finished task before it is removed,
	 * then added back only outside a list rebuild; a one-off task is simply removed.
	 */
	public void setCurrentDownloadTaskDone() {
		if (currentDownloadTask instanceof IPeriodicRemoteDownloadTask) {
			IPeriodicRemoteDownloadTask currentDoneDownloadTask = (IPeriodicRemoteDownloadTask) currentDownloadTask;
			IPeriodicRemoteDownloadTask nextDownloadTask = currentDoneDownloadTask.getNextTask(context);
			remoteDownloadTaskList.remove(currentDownloadTask);
			if (!clearTaskList) { // Nur bei "normaler" Arbeitsweise gleich den
									// folgenden Task wieder einplanen. Wird
									// die Liste komplett neu befuellt, ist
									// dieses nicht noetig
				nextDownloadTask.clear();
				remoteDownloadTaskList.add(nextDownloadTask);
			}
		} else {
			remoteDownloadTaskList.remove(currentDownloadTask);
		}
	}

	/**
	 * Sends the file only when a current task exists and matches the download type; a mismatch
	 * leaves the task in the list untouched.
	 */
	private void sendFileOnDemand(IDtcoFile dtcoFile, RemoteDownloadType downloadType) {
		if (this.currentDownloadTask != null) {

			boolean isCorrectDownloadTask = checkIfDownloadTypeMatchesToCurrentDownloadTask(downloadType);

			if (isCorrectDownloadTask) {

				if (currentDownloadTask.isSendFile()) {

					writeLogEntry("DownloadType=" + downloadType + " DownloadDate=" + DateUtilities.toString(dtcoFile.getDownloadDate()) + "|"
							+ " CurrentTask=" + currentDownloadTask.getClass().getSimpleName() + "|"
							+ " ScheduledTime=" + DateUtilities.toString(currentDownloadTask.getScheduledTime()) + "|"
							+ " ScheduledTimeWithoutDelay=" + DateUtilities.toString(currentDownloadTask.getScheduledTimeWithoutDelay()));

					// The file must be at least as new as the task's undelayed scheduled time; for
					// example a task due at 08:00 and a file from 07:50 is held back, so a delay
					// never makes an older file count.
					if(dtcoFile.getDownloadDate().getTime() >= currentDownloadTask.getScheduledTimeWithoutDelay().getTime()) {
						writeLogEntry("RemoteDL ist aktuell -> Versenden");
						if (currentDownloadTask.isSendAllowed(dtcoFile)) {
							currentDownloadTask.Save(dtcoFile.getRaw()); // Erst hier, damit die Raw Daten auf der
							// SD gespeichert werden.
							AbstractMessage message = currentDownloadTask.getRemoteDownloadMessage(context);
							// The task is marked done only after a message with attachment data is
							// sent; an empty message leaves the task current so a later download
							// can retry it.
							if (message != null && message.getAttachment() != null && message.getAttachment().getData(context) != null) {
								mainProcessingLogic.send(message);
								writeLogEntry("DtcoDownload send: " + dtcoFile.getFileName() + "  MessageId: " + message.getID());
								setCurrentDownloadTaskDone();
							} else {
								writeLogEntry("RemoteDownloadMessage is empty!");
							}
						} else {
							writeLogEntry("RemoteDownloadMessage send is not allowed (Perhaps wrong driver)!");
							// A file that the task does not allow is treated as done, so the same
							// task is not retried with it.
							setCurrentDownloadTaskDone();
						}
					} else {
						writeLogEntry("RemoteDL ist nicht aktuell -> Warten");
						// Nicht versenden, sondern erst den naechsten
						// Download abwarten und erst dann senden

						if(currentDownloadTask instanceof VehicleRemoteDownloadTask) {
							setDelayForCurrentTask(currentDownloadTask, 1000 * 60 * 15);
						}
					}
				} else {
					LogEx.v("Pritalia Remote Download Manager doesn't need send=false");
					// Tasks that do not want the file sent are finished as soon as a matching
					// download arrives.
					setCurrentDownloadTaskDone();
				}
			}
		} else {
			LogEx.i("Kein Task zum versenden vorhanden");
		}
	}

	/**
	 * Captures the scheduled time before and after the delay only to log the change; the new time
	 * is computed from the current date.
	 */
	private void setDelayForCurrentTask(IRemoteDownloadTask task, int delayInMilliseconds) {
		if (task != null) {
			Date oldTaskTime = task.getScheduledTime();
			task.delayTaskAtLeastAfterNow(delayInMilliseconds, DateUtilities.getActDateTime()); // Delay anwenden, mindestens ab jetzt
			Date newTaskTime = task.getScheduledTime();
			String infoStr = "setDelayForTask " + task + " Old:" + DateUtilities.toString(oldTaskTime) + " - New:" + DateUtilities.toString(newTaskTime);
			writeLogEntry(infoStr);
		}

	}

	@Override
	public void start() {
		LogEx.v("Start");
		writeLogEntry("AbstractPassiveRemoteDownloadManager start");
	}

	@Override
	public void stop() {
	}

	@Override
	public void unRegister(IDtcoRemoteDownloadFinishedListener listener) {
		if (remoteDownloadFinishedListeners.contains(listener)) {
			remoteDownloadFinishedListeners.remove(listener);
		}
	}

	/**
	 * Each entry goes both to the verbose log and to the large log file RemoteDLLogfile.txt under
	 * /DTCO/.
	 */
	public void writeLogEntry(String txt) {
		LogEx.v(txt);
		LogFileWriter.writeLargeLog(txt, "/DTCO/", "RemoteDLLogfile.txt");
	}
	/**
	 * Same rule as isDownloadRequired, applied after a download so the stored date becomes the
	 * maximum of old and new.
	 */
	private static boolean shouldUpdateLastDownloadInfo(LastDownloadInfo lastDownloadInfo, Date newDownloadDate) {
		if (lastDownloadInfo == null || lastDownloadInfo.lastDownloadDate == null
				|| lastDownloadInfo.lastDownloadDate.getTime() < newDownloadDate.getTime()) {
			return true;
		}
		return false;
	}

	@Override
	public void register(IDtcoStateEventListener listener) {
		// The contains check keeps a listener from being notified twice for one event.
		if (!remoteDownloadStateListeners.contains(listener)) {
			remoteDownloadStateListeners.add(listener);
		}
	}

	@Override
	public void unRegister(IDtcoStateEventListener listener) {
		if (remoteDownloadStateListeners.contains(listener)) {
			remoteDownloadStateListeners.remove(listener);
		}
	}

	/**
	 * Gson adapter that writes byte arrays as one Base64 string and reads them back; for example
	 * bytes 1, 2, 3 become "AQID".
	 */
	public static class ByteArrayToBase64TypeAdapter implements JsonSerializer, JsonDeserializer {
		@Override
		public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
			// The cast makes the call resolve to the byte[] overload below rather than recurse
			// into this method.
			return serialize((byte[]) src, typeOfSrc, context);
		}

		@Override
		public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
			// NO_WRAP matches the encoder below, which emits the string without line breaks.
			return Base64.decode(json.getAsString(), Base64.NO_WRAP);
		}

		public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
			return new JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP));
		}
	}

}
