package de.obvitix.mobile.fms.apapter.cangine.download;

import de.obvitix.mobile.base.utils.timeout.ITimeoutHelper;
import de.obvitix.mobile.fms.apapter.cangine.action.Action;
import de.obvitix.mobile.fms.apapter.cangine.action.ActionProcessor;
import de.obvitix.mobile.fms.apapter.cangine.channels.IChannel;
import de.obvitix.mobile.fms.apapter.cangine.channels.ISmartCardChannel;
import de.obvitix.mobile.fms.apapter.cangine.download.automat.DtcoAutomat;
import de.obvitix.mobile.fms.apapter.cangine.download.saver.IDtcoDownloadSaver;
import de.obvitix.mobile.fms.apapter.cangine.utils.ILogFileWriter;

/**
 * Remote download driven step by step from outside: the caller opens the session, authenticates
 * and downloads, and learns each outcome from the matching processor. The session and
 * authentication processors report only the outcome of OpenSession and Authenticate, not the
 * closing of session or authentication.
 */
public class SimpleDtcoConnection {

	private final DtcoAutomat automat;
	private final DtcoSession session;
	private final DtcoAuthentification authentification;
	private final DtcoDownload download;

	private final ActionProcessor<Boolean> sessionStateChangeProcessor = new ActionProcessor<Boolean>();
	private final ActionProcessor<Boolean> authenticationStateChangeProcessor = new ActionProcessor<Boolean>();
	private volatile boolean sessionOpenPending = false;
	private volatile boolean authenticationPending = false;

	public SimpleDtcoConnection(IChannel dataChannel, ISmartCardChannel smartCardChannel, ITimeoutHelper timeoutHelper, ITimeoutHelper aliveTimeoutHelper,
			ILogFileWriter logWriter, boolean detailedLoggingEnabled) {
		automat = new DtcoAutomat(dataChannel, smartCardChannel, timeoutHelper, aliveTimeoutHelper, logWriter, detailedLoggingEnabled);
		session = new DtcoSession(automat);
		authentification = new DtcoAuthentification(automat);
		download = new DtcoDownload(automat);
		session.ConnectedChanged.add(new Action<Boolean>() {
			@Override
			public void doAction(Boolean connected) {
				if (sessionOpenPending) {
					sessionOpenPending = false;
					sessionStateChangeProcessor.process(connected);
				}
			}

			@Override
			public String getName() {
				return "SessionOpened";
			}
		});
		authentification.AutheticatedChanged.add(new Action<Boolean>() {
			@Override
			public void doAction(Boolean authenticated) {
				if (authenticationPending) {
					authenticationPending = false;
					authenticationStateChangeProcessor.process(authenticated);
				}
			}

			@Override
			public String getName() {
				return "AuthenticationDone";
			}
		});
	}

	public void OpenSession() {
		automat.LastError = "";
		sessionOpenPending = true;
		session.Open();
	}

	public void Authenticate() {
		automat.LastError = "";
		authenticationPending = true;
		authentification.Start();
	}

	/**
	 * Starts the download of the given type; the session must be open and authenticated.
	 *
	 * @param downloadType       e.g. 7 = driver card with vehicle overview, then
	 *                           downloadParameters is the slot's ordinal (see {@link DtcoDriverSlot})
	 * @param downloadParameters day range (long[] of seconds) or slot, depending on the type
	 */
	public void Download(int downloadType, Object downloadParameters, IDtcoDownloadSaver downloadSaver, boolean useSessionOfPreviousDownload) {
		automat.LastError = "";
		download.Start(downloadType, downloadParameters, downloadSaver, useSessionOfPreviousDownload);
	}

	/**
	 * Ends the data transfer and the session; the authentication stays.
	 */
	public void TerminateOnlySession() {
		download.Exit();
		session.Close();
	}

	/**
	 * Ends the authentication, the data transfer and the session.
	 */
	public void TerminateDownloadAndSession() {
		authentification.Close();
		download.Exit();
		session.Close();
	}

	/**
	 * Like TerminateDownloadAndSession, and stops the timers.
	 */
	public void Terminate() {
		authentification.Close();
		automat.stopTimers();
		download.Exit();
		session.Close();
	}

	public ActionProcessor<Boolean> getSessionStateChangeProcessor() {
		return sessionStateChangeProcessor;
	}

	public ActionProcessor<Boolean> getAuthenticationStateChangeProcessor() {
		return authenticationStateChangeProcessor;
	}

	public ActionProcessor<Boolean> getDownloadFinishedChangeProcessor() {
		return download.DownloadFinishedSuccessfull;
	}

	public void register(IDtcoDownloadProgressListener listener) {
		download.register(listener);
	}

	public int getNrOfDownloadedBlocks() {
		return download.getDownloadedBlocks();
	}

	public String getLastError() {
		return automat.LastError;
	}

	public void resetLastError() {
		automat.LastError = "";
	}

	public boolean hasStoneridgeCloseAuthBug() {
		return authentification.hasStoneridgeCloseAuthBug();
	}

	public void setStoneridgeCloseAuthBugDone() {
		authentification.setStoneridgeCloseAuthBugDone();
	}
}
