package de.obvitix.mobile.fms.apapter.cangine.channels.authentication;

import de.obvitix.mobile.base.utils.converter.ByteArrayConverter;
import de.obvitix.mobile.base.utils.timeout.ITimeoutHelper;
import de.obvitix.mobile.fms.apapter.cangine.channels.AbstractConnectableChannel;
import de.obvitix.mobile.fms.apapter.cangine.channels.IConnectableChannel;
import de.obvitix.mobile.fms.apapter.cangine.channels.IConnectedListener;
import de.obvitix.mobile.fms.apapter.cangine.channels.IDataListener;
import de.obvitix.mobile.fms.apapter.cangine.download.automat.IDtcoLogFileWriter;
import de.obvitix.mobile.fms.apapter.cangine.utils.Debug;

/**
 * Wraps a transport channel and identifies the client on it: as soon as the transport is
 * connected, the request packet is sent, and only then this channel counts as connected. Data
 * passes through unchanged in both directions. The timeout helper is initialised by its owner.
 */
public class ObvitixAuthenticationClientChannel<T extends IAuthenticationRequestPacket<T>> extends AbstractConnectableChannel {

	/**
	 * A transport that has not connected after this time is dropped, since a socket connect itself
	 * may wait without end.
	 */
	private static final int CONNECT_TIMEOUT_MS = 30 * 1000;

	private final IConnectableChannel transportChannel;
	private final T request;
	private final ITimeoutHelper timeoutHelper;
	private volatile boolean requestSent = false;
	private IDtcoLogFileWriter logFileWriter;

	private final Runnable connectTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			if (!transportChannel.isConnected()) {
				addLog("ObvitixAuthenticationClientChannel - Connect timeout, disconnect transport");
				transportChannel.Disconnect();
			}
		}
	};

	public ObvitixAuthenticationClientChannel(IConnectableChannel transportChannel, T request, ITimeoutHelper timeoutHelper) {
		this.transportChannel = transportChannel;
		this.request = request;
		this.timeoutHelper = timeoutHelper;
		transportChannel.register(new IConnectedListener() {
			@Override
			public void Conneced(IConnectableChannel fromChannel) {
				timeoutHelper.stopTimeout(connectTimeoutRunnable);
				final byte[] requestBytes = request.toBytes();
				addLog("ObvitixAuthenticationClientChannel - Send Authentication Request " + ByteArrayConverter.toHexString(requestBytes));
				transportChannel.Send(requestBytes);
				requestSent = true;
				notifyConnectedListeners();
			}
		});
		transportChannel.register(new IDataListener() {
			@Override
			public void received(byte[] data) {
				notifyListeners(data);
			}
		});
	}

	private void addLog(String message) {
		Debug.Print(message);
		final IDtcoLogFileWriter logFileWriter = this.logFileWriter;
		if (logFileWriter != null) {
			logFileWriter.addLog(message);
		}
	}

	public void addLogFileWriter(IDtcoLogFileWriter logFileWriter) {
		this.logFileWriter = logFileWriter;
	}

	@Override
	public boolean Connect() {
		requestSent = false;
		timeoutHelper.stopLastAndSetNewTimeout(CONNECT_TIMEOUT_MS, connectTimeoutRunnable);
		return transportChannel.Connect();
	}

	@Override
	public void Disconnect() {
		timeoutHelper.stopTimeout(connectTimeoutRunnable);
		requestSent = false;
		transportChannel.Disconnect();
	}

	@Override
	public boolean isConnected() {
		return requestSent && transportChannel.isConnected();
	}

	@Override
	public void Send(byte[] data) {
		transportChannel.Send(data);
	}
}
