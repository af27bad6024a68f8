/*
 * Drives a tachograph download session through three phases: open a remote session, authenticate,
 * then download. One DtcoAutomat is shared by DtcoSession, DtcoAuthentification and DtcoDownload,
 * and each phase is started on it. Authenticate, OpenSession and Start record what was requested
 * and kick off the first missing phase. The AutomatStateChanged listener then moves to the next
 * phase each time the automat reports a null or empty state text. Every phase change goes through
 * setDownloadState, which republishes the state name on ConnectionStateChanged.
 */
package de.obvitix.mobile.fms.apapter.cangine.download;

import de.obvitix.mobile.base.utils.timeout.ITimeoutHelper;
import de.obvitix.mobile.fms.apapter.cangine.action.Action;
import de.obvitix.mobile.fms.apapter.cangine.action.ActionProcessor;
import de.obvitix.mobile.fms.apapter.cangine.channels.IChannel;
import de.obvitix.mobile.fms.apapter.cangine.channels.ISmartCardChannel;
import de.obvitix.mobile.fms.apapter.cangine.download.automat.DtcoAutomat;
import de.obvitix.mobile.fms.apapter.cangine.download.saver.IDtcoDownloadSaver;
import de.obvitix.mobile.fms.apapter.cangine.utils.Debug;
import de.obvitix.mobile.fms.apapter.cangine.utils.ILogFileWriter;

public class DtcoConnection {

	/**
	 * A null saver means no download was requested, and the phase listener uses this to stop after
	 * authentication instead of downloading.
	 */
	public IDtcoDownloadSaver downloadSaver;
	public ActionProcessor<String> ConnectionStateChanged = new ActionProcessor<String>();
	public ActionProcessor<String> DtcoAutomatStateChanged = new ActionProcessor<String>();
	private Object downloadParameters;
	private int downloadType;
	public enum DownloadState { Inactive, OpenSession, Authentication, Downloading
	}

	private DtcoAutomat automat;
	private DtcoSession session;
	private DtcoAuthentification authentification;
	private DtcoDownload download;

	private DownloadState state;


	private final Action<String> AutomatStateChanged = new Action<String>()
	{
		@Override
		public void doAction(String message) {
			// Only a null or empty message moves the phase on; any other automat state text is
			// ignored by this listener.
			if (message == null || message.equals("")) {

				if (state == null || !state.equals(message)) {

					if (ConnectionStateChanged != null) {
						ConnectionStateChanged.process(getDownloadState().toString());
					}
				}

				switch (getDownloadState()) {
					case Inactive:
						break;
					case Authentication:
						{
							// After Authenticate(), downloadSaver is null, so a successful
							// authentication ends in Inactive rather than Downloading.
							if (authentification.isAuthenticated() && downloadSaver != null)
							{
								setDownloadState(DownloadState.Downloading);
								download.Start(downloadType, downloadParameters, downloadSaver, true);
							}
							else
							{
								setDownloadState(DownloadState.Inactive);
							}
						} break;
					case OpenSession:
						{
							// While the session is still not connected, the state stays
							// OpenSession and nothing new is started.
							if (session.isConnected())
							{
								// OpenSession() and Authenticate() both clear downloadSaver, so a
								// freshly opened session that is not yet authenticated goes on to
								// authentication in either case.
								if (authentification.isAuthenticated() && downloadSaver != null)
								{
									setDownloadState(DownloadState.Downloading);
									download.Start(downloadType, downloadParameters, downloadSaver, true);
								}
								else if (!authentification.isAuthenticated())
								{
									setDownloadState(DownloadState.Authentication);
									authentification.Start();
								}
								else
								{
									setDownloadState(DownloadState.Inactive);
								}
							}
						} break;
					case Downloading:
					{
						setDownloadState(DownloadState.Inactive);
					} break;
				}


			}

		}

		@Override
		public String getName() {
			return "AutomatStateChanged";
		}

	};




	public DtcoConnection(
			IChannel btmsp,
			ISmartCardChannel scc,
			ITimeoutHelper timeoutHelper,
			ITimeoutHelper scTimeoutHelper,
			ILogFileWriter logWriter) {
		setDownloadState(DownloadState.Inactive);
		automat = new DtcoAutomat(btmsp, scc, timeoutHelper, scTimeoutHelper, logWriter,false);
		// External subscribers receive every raw automat state text, including the non-empty ones
		// that the internal listener ignores.
		automat.AutomatStateChanged.add(DtcoAutomatStateChanged);
		automat.AutomatStateChanged.add(AutomatStateChanged);
		session = new DtcoSession(automat);
		session.ConnectedChanged.add(new Action<Boolean>() {
			@Override
			public void doAction(Boolean message) {
				Debug.Print("DtcoConnection connected");
				if (ConnectionStateChanged != null) {
					if (message)
						ConnectionStateChanged.process("DtcoSession: Connected");
					else 
						ConnectionStateChanged.process("DtcoSession: Not Connected");
				}
			}

			@Override
			public String getName() {
				return "Connected";
			}
		});
		authentification = new DtcoAuthentification(automat);
		download = new DtcoDownload(automat);
	}


	public void Authenticate() {
		// A downloadType of -1 with null parameters and saver marks an authentication-only run for
		// the phase listener.
		downloadType = -1;
		downloadParameters = null;
		downloadSaver = null;

		// Cleared on every entry point so getLastError only reflects failures of the current run.
		automat.LastError = "";

		if (!session.isConnected())
		{
			setDownloadState(DownloadState.OpenSession);
			session.Open();
		}
		else
		{
			setDownloadState(DownloadState.Authentication);
			authentification.Start();
		}
    }


	public void OpenSession() {
		downloadType = -1;
		downloadParameters = null;
		downloadSaver = null;

		automat.LastError = "";

		if (!session.isConnected())
		{
			setDownloadState(DownloadState.OpenSession);
			session.Open();
		}
	}


	public void Start(int downloadType, Object downloadParameters, IDtcoDownloadSaver downloadSaver) {
		this.downloadType = downloadType;
		this.downloadParameters = downloadParameters;
		this.downloadSaver = downloadSaver;

		automat.LastError = "";

		// Skips the phases already done: an open, authenticated session goes straight to
		// Downloading.
		if (!session.isConnected())
		{
			setDownloadState(DownloadState.OpenSession);
			session.Open();
		}
		else if (!authentification.isAuthenticated())
		{
			setDownloadState(DownloadState.Authentication);
			authentification.Start();
		}
		else
		{
			setDownloadState(DownloadState.Downloading);
			download.Start(this.downloadType, this.downloadParameters, downloadSaver, true);
		}
    }


	/**
	 * Only resets the phase; the automat is not stopped, and its next idle report finds Inactive
	 * and starts nothing.
	 */
	public void Stop() {
        setDownloadState(DownloadState.Inactive);
    }


	public void Terminate()
	{
		// Set Inactive first so automat state reports arriving during teardown hit the Inactive
		// case and start no new phase.
		setDownloadState(DownloadState.Inactive);
		authentification.Close();
		automat.stopTimers();
		download.Exit();
		session.Close();
	}


	public DownloadState getDownloadState() {
		return state;
	}


	public String getLastError() {
		return automat.LastError;
	}


	public String getStateName() {
		return automat.StateName;
	}


	public boolean isAuthenticated() {
		return authentification.isAuthenticated();
	}


	public boolean isSesssionConnected() {
		return session.isConnected();
	}


	/**
	 * Notifies on every call, even when the state is unchanged.
	 */
	public void setDownloadState(DownloadState state) {
		this.state = state;
		if (ConnectionStateChanged != null) {
			ConnectionStateChanged.process(state.toString());
		}
	}

}
