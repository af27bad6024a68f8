/*
 * Accepts TCP connections on a port on a background thread, one at a time, reads blocks from the
 * open connection with the supplied block reader and hands each block to every registered
 * receiver. start stores the port and reader, initialises the timeout helper and starts the accept
 * loop. stop sets the volatile end flag and closes both sockets, which makes a blocking accept or
 * read fail so the thread leaves through its finally block, clearing the streams and closing the
 * sockets again. The same 10 s watchdog as the client runs before each read and shuts down the
 * connection's streams when the socket reports it is not connected.
 */
package de.obvitix.mobile.android.spedionapp.util.tcp;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.reader.IBlockReader;
import de.obvitix.mobile.android.spedionapp.util.encoding.ByteArrayConverter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.timeout.SeparateThreadTimeoutHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TcpServer implements ITcpTransmitter {
    /**
     * Set by stop on the caller's thread and read by the accept loop.
     */
    volatile Boolean end = false;
    private List<ITcpBlockReciever> receivers = new CopyOnWriteArrayList<ITcpBlockReciever>();

    private int port;

    /**
     * Volatile so stop and the watchdog, running on other threads, see the socket the loop
     * currently uses.
     */
    private volatile Socket currentOpenSocket;
    private volatile ServerSocket serverSocket;
    private IBlockReader blockReader;
    private SeparateThreadTimeoutHelper timeoutHelper = new SeparateThreadTimeoutHelper(
	    "TCPServer");
    private OutputStream outStream;
    private InputStream inStream;
    private Runnable mainTcpThread = new Runnable() {

	@Override
	public void run() {
	    try {
		LogEx.v("TcpServer  Main Thread started ");

		// A failure to bind the port ends the thread through the IOException handler.
		ServerSocket ss = new ServerSocket(port);
		serverSocket = ss;
		while (!end) {

		    // Blocks until a client connects; closing the server socket from stop makes this
		    // throw.
		    currentOpenSocket = ss.accept();

		    LogEx.v("TcpServer  connected to "
			    + currentOpenSocket.getInetAddress().getHostName());

		    outStream = currentOpenSocket.getOutputStream();
		    inStream = currentOpenSocket.getInputStream();
		    // Reads one block per pass until stop is requested or the watchdog shuts the streams
		    // down.
		    while ((end == false) && (currentOpenSocket.isConnected())) {
			timeoutHelper.stopLastAndSetNewTimeout(
				1000 * 10,
				checkConnectionAliveRunnable);
			// Unlike the client, blocks are dispatched as returned, null included.
			byte[] data = blockReader.read(inStream);
			notifyRecivers(data);
		    }
		    LogEx.v("TcpServer  disconnected from "
			    + currentOpenSocket.getInetAddress().getHostName());
		    outStream.close();
		    inStream.close();
		    inStream = null;
		    outStream = null;
		    currentOpenSocket.close();
		    ss.close();

		}

	    } catch (UnknownHostException e) {
		e.printStackTrace();
	    } catch (IOException e) {
		e.printStackTrace();
		LogEx.v("TcpServer  Main Thread ended: " + e);
	    } finally {
		outStream = null;
		inStream = null;
		closeSockets();
	    }
	}
    };

    /**
     * Each socket is closed in its own try so a failure on the first still closes the second.
     */
    private void closeSockets() {
	try {
	    if (serverSocket != null) {
		serverSocket.close();
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	}
	try {
	    if (currentOpenSocket != null) {
		currentOpenSocket.close();
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Re-arms itself every 10 s while the socket stays connected and stop has not been requested.
     */
    private Runnable checkConnectionAliveRunnable = new Runnable() {

	@Override
	public void run() {
	    try {
		if (currentOpenSocket != null) {
		    LogEx.v("TcpServer inputStream timeout   "
			    + currentOpenSocket.isConnected()
			    + currentOpenSocket.getSoTimeout());
		    if (!currentOpenSocket.isConnected()) {
			currentOpenSocket.shutdownInput();
			currentOpenSocket.shutdownOutput();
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
	    reciever.process(data);
	}
    }

    @Override
    public void send(final Byte[] data) {

	try {
	    // Writes only while a connection is open; the write is not flushed and an IOException is
	    // only printed.
	    if (outStream != null) {
		outStream.write(ByteArrayConverter.toLittleByte(data));
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	}

    }

    @Override
    public void start(final int port, final IBlockReader blockReader) {
	this.port = port;
	this.blockReader = blockReader;
	timeoutHelper.init();
	// Each call spawns a new accept thread.
	new Thread(mainTcpThread).start();
    }

    @Override
    public void stop() {
	end = true;
	// Closing the sockets here unblocks a pending accept or read so the thread ends promptly.
	closeSockets();
    }

    @Override
    public void unRegister(ITcpBlockReciever reciever) {
	if (receivers.contains(reciever)) {
	    receivers.remove(reciever);
	}
    }

}
