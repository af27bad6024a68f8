/*
 * Keeps a reconnecting TCP client connection to a fixed host on a background thread, reads blocks
 * from it with the supplied block reader and hands each non-null block to every registered
 * receiver. start stores the port and reader, initialises the timeout helper and launches the
 * connect loop; stop only sets a volatile flag that the loop checks between blocks and between
 * connection attempts. Before each blocking read the loop gives the watchdog runnable and a 10 000
 * ms delay to the timeout helper; the watchdog shuts down the socket streams when the socket
 * reports it is not connected. send writes to whatever output stream the current connection holds
 * and does nothing while there is none.
 */
package de.obvitix.mobile.android.spedionapp.util.tcp;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.reader.IBlockReader;
import de.obvitix.mobile.android.spedionapp.util.encoding.ByteArrayConverter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.timeout.SeparateThreadTimeoutHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TcpClient implements ITcpTransmitter {
    /**
     * A copy-on-write list lets register and unRegister run on other threads while notifyRecivers
     * iterates over a snapshot.
     */
    private List<ITcpBlockReciever> receivers = new CopyOnWriteArrayList<ITcpBlockReciever>();
    Socket clientSocket = null;

    private int port;
    private IBlockReader blockReader;
    /**
     * Volatile so a stop() called on another thread is seen by the connect loop.
     */
    private volatile boolean end = false;

    private InputStream inStream;
    private OutputStream outStream;

    private SeparateThreadTimeoutHelper timeoutHelper = new SeparateThreadTimeoutHelper(
	    "TCPClient");

    private Runnable mainTcpThread = new Runnable() {

	@Override
	public void run() {
	    // Cleared on every thread start, so a start after an earlier stop runs the loop again.
	    end = false;
	    while (!end) {
		try {
		    LogEx.v("TcpClient try to connect to server on port "
			    + port);

		    clientSocket = new Socket("tcp.server.example", port);
		    inStream = clientSocket.getInputStream();
		    outStream = clientSocket.getOutputStream();

		    LogEx.v("TcpClient connected to server on port " + port);
		    // One block per pass; a stop request is noticed only after the current read returns.
		    while ((end == false) && (clientSocket.isConnected())) {

			timeoutHelper.stopLastAndSetNewTimeout(
				1000 * 10,
				checkConnectionAliveRunnable);

			// Read the block and dispatch
			byte[] data = blockReader.read(inStream);
			notifyRecivers(data);
		    }

		    // Nulling the streams makes send skip writing once this connection is finished.
		    outStream.close();
		    inStream.close();
		    inStream = null;
		    outStream = null;
		    clientSocket.close();

		} catch (UnknownHostException e) {
		    LogEx.e("TcpClient Exception", e);
		} catch (IOException e) {
		    LogEx.e("TcpClient Exception", e);
		} finally {
		    // Runs after an exception as well, so the socket is closed on every exit from the try
		    // block.
		    if (clientSocket != null) {
			try {
			    clientSocket.close();
			} catch (IOException e) {
			    LogEx.e("TcpClient Exception", e);
			}
		    }
		}
		LogEx.v("TcpClient Connection canceled to server on port " + port);
		try {
		    // Waits 10 s before reconnecting, after both a failed attempt and an ended connection;
		    // an interrupt is only logged and the loop goes on.
		    Thread.sleep(10000);
		} catch (InterruptedException e) {
		    LogEx.e(e);
		}
	    }

	}
    };

    private Runnable checkConnectionAliveRunnable = new Runnable() {

	@Override
	public void run() {
	    try {
		if (clientSocket != null) {
		    LogEx.v("TcpServer inputStream timeout   "
			    + clientSocket.isConnected()
			    + clientSocket.getSoTimeout());
		    if (!clientSocket.isConnected()) {
			// Shutting down input makes a read blocked in the block reader see end of stream, so
			// the inner loop can move on.
			clientSocket.shutdownInput();
			clientSocket.shutdownOutput();
		    } else if (!end) {
			timeoutHelper.stopLastAndSetNewTimeout(
				1000 * 10,
				checkConnectionAliveRunnable);
		    }
		}
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
    };

    @Override
    public void register(ITcpBlockReciever reciever) {
	// The contains check keeps a receiver from getting each block twice.
	if (!receivers.contains(reciever)) {
	    receivers.add(reciever);
	}
    }

    private void notifyRecivers(byte[] data) {
	for (ITcpBlockReciever reciever : receivers) {
	    // Null blocks from the reader are not dispatched.
	    if (data != null) {
		reciever.process(data);
	    }
	}

    }

    @Override
    public void send(final Byte[] data) {
	try {
	    // Null data and any exception during writing are only logged; the caller gets no error.
	    if (data == null) {
		LogEx.v("TCPClient send Data not: Data ist null");
		return;
	    }

	    if (outStream != null) {
		// The boxed bytes are converted to a primitive array by ByteArrayConverter, then flushed
		// at once.
		outStream.write(ByteArrayConverter.toLittleByte(data));
		outStream.flush();
	    }

	} catch (Exception e) {
	    LogEx.v("Exception ", e);
	}
    }

    @Override
    public void start(final int port, final IBlockReader blockReader) {
	this.port = port;
	this.blockReader = blockReader;
	timeoutHelper.init();
	// Each call spawns a new loop thread.
	new Thread(mainTcpThread).start();
    }

    @Override
    public void stop() {
	end = true;
    }

    @Override
    public void unRegister(ITcpBlockReciever reciever) {
	if (receivers.contains(reciever)) {
	    receivers.remove(reciever);
	}
    }

}
