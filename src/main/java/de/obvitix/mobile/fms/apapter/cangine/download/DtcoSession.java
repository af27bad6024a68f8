/*
 * Opens the remote tachograph session on the shared DtcoAutomat. Open resets the retry count and
 * enters StateStartRemoteSession, which sends 0x10 0x7e and waits in
 * StateStartRemoteSessionResponse. That state handles timeouts, positive replies, pending replies
 * and errors. setConnected publishes the outcome, switches the automat's alive messages and fires
 * ConnectedChanged, which DtcoConnection listens to.
 */
package de.obvitix.mobile.fms.apapter.cangine.download;

import de.obvitix.mobile.fms.apapter.cangine.action.Action;
import de.obvitix.mobile.fms.apapter.cangine.action.ActionProcessor;
import de.obvitix.mobile.fms.apapter.cangine.download.automat.DtcoAutomat;
import de.obvitix.mobile.fms.apapter.cangine.download.automat.StateParameters;
import de.obvitix.mobile.fms.apapter.cangine.utils.Debug;
import de.obvitix.mobile.fms.apapter.cangine.utils.DebugHelper;

public class DtcoSession {

	private final DtcoAutomat automat;
	private boolean connected = false;
	private int retry;
	public ActionProcessor<Boolean> ConnectedChanged = new ActionProcessor<Boolean>();




	private final Action<StateParameters> StateStartRemoteSession = new Action<StateParameters>()
	{
		@Override
		public void doAction(StateParameters para) {
			automat.ChannelSend(new byte[] {(byte)0x10, (byte)0x7e});
			// The next automat event, a reply or the 10000 timeout, is handled by the response
			// state.
			automat.GoState(StateStartRemoteSessionResponse);
			automat.SetTimeout(10000); }

		@Override
		public String getName() {
			return "StateStartRemoteSession";
		}

	};

	private final Action<StateParameters> StateStartRemoteSessionResponse = new Action<StateParameters>()
	{
		@Override
		public void doAction(StateParameters para) {
			if (para.Timeout) {
				addLog("DtcoSession *** timeout");
				// Open sets retry to 10, so retries run at 10 down to 0: 11 resends after the
				// first send, 12 sends in total.
				if (retry >= 0)	{
					retry--;
					addLog("DtcoSession *** timeout - retry");
					automat.GoState(StateStartRemoteSession);
					return;
				}
				addLog("DtcoSession *** timeout - all retries done");
				automat.SetLastError("StateStartRemoteSessionResponse: No response timeout");
				automat.GoState(null);
				setConnected(false);
				return;
			}

			// Null data leaves the state unchanged, so the automat keeps waiting for another reply
			// or the timeout.
			if (para.RxRdlData == null) {
				addLog("DtcoSession *** Data is null");
			}
			else if (para.RxRdlData.length >= 2 && DtcoResponse.IsEqual(para.RxRdlData, new byte[] {(byte)0x50, (byte)0x7e}, 2)) {
				addLog("DtcoSession Connect was successful");
				automat.StopTimeout();
				automat.GoState(null);
				setConnected(true);
				return;
			}
			else if (DtcoResponse.IsRequestCorrectlyReceivedResponsePending(para.RxRdlData)) {
				addLog("DtcoAuthentification StateStartRemoteSessionResponse wait...");
			}
			else {
				addLog("DtcoSession *** Unhandled response " + DebugHelper.PrintableData(para.RxRdlData));
				automat.SetLastError("StateStartRemoteSessionResponse: " + DebugHelper.PrintableData(para.RxRdlData));
				try {
					// Blocks the calling thread for 3 seconds before reporting failure; on
					// interrupt the interrupted flag is restored.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
				automat.GoState(null);
				setConnected(false);
			} }

		@Override
		public String getName() {
			return "StateStartRemoteSessionResponse";
		}

	};




	public DtcoSession(DtcoAutomat automat) {
		this.automat = automat;
		this.connected = false;
	}




	private void addLog(String message) {
		Debug.Print(message);
		automat.addLog(message);
	}


	public void Close() {
		setConnected(false);
		addLog("Close Session");
		addLog("*********************************");
	}

	public void Open() {
		// Connected is cleared and alive messages are disabled before the request, so isConnected
		// reads false while the session is opening.
		automat.incrementSessionCounter();
		addLog("*********************************");
		addLog("Open Session");
		connected = false;
		automat.SendAlive(false);
		retry = 10;
		automat.GoState(StateStartRemoteSession);
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Fires SendAliveNow before SendAlive(true), so a connected session sends an alive message
	 * immediately; then listeners are notified, even if the value did not change.
	 */
	public void setConnected(boolean connected) {
		addLog("DtcoSession State Change = " + connected);
		this.connected = connected;
		if (connected) {
			automat.SendAliveNow();
		}

		automat.SendAlive(this.connected);
		if (ConnectedChanged != null) {
			ConnectedChanged.process(this.connected);
		}
	}
}
