/*
 * Connects to a TCP server on a background thread and hands each received byte to the data
 * listeners. Connect first disconnects any earlier session, then starts a thread that opens the
 * socket, publishes its streams, notifies the connected listeners and reads until end of stream,
 * the end flag or an interrupt. Disconnect sets the end flag and closes the streams and socket so
 * that a blocked read fails, then waits up to 10 s for the thread to finish. Send writes on the
 * caller's thread through whatever output stream is current, and null streams mean not connected.
 */
package de.obvitix.mobile.fms.apapter.cangine.channels;

import de.obvitix.mobile.base.utils.converter.ByteArrayConverter;
import de.obvitix.mobile.base.utils.log.LogHelper;
import de.obvitix.mobile.fms.apapter.cangine.utils.Debug;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TcpClientChannel extends AbstractConnectableChannel {

    private final String serverAdress;
    private final int serverPort;
    private Socket clientSocket = null;
    private Thread clientThread;

    /**
     * Set by Disconnect and checked by the read loop; the thread resets it at startup so an
     * earlier Disconnect cannot stop a new session.
     */
    private boolean end = false;
    private InputStream inStream;
    private OutputStream outStream;
    /**
     * Both counters are reset in Connect and reported only by printBytesLog.
     */
    private int bytesSended = 0;
    private int bytesRecieved = 0;

    private final Runnable mainTcpThread = new Runnable() {
        public void run() {
            end = false;
            Socket socket = null;
            try {
                Debug.Print("TCPChannel try to connect to server " + serverAdress + "  on port " + serverPort);
                // The socket is also kept in a local, so the close below still reaches it after
                // Disconnect has set clientSocket to null.
                clientSocket = socket = new Socket();
                clientSocket.connect(new InetSocketAddress(serverAdress, serverPort));
                inStream = clientSocket.getInputStream();
                outStream = clientSocket.getOutputStream();
                Debug.Print("TcpClient connected to server");
                notifyConnectedListeners();
                while (!end && clientSocket.isConnected() && clientThread != null && !clientThread.isInterrupted()) {
                    // Blocks until one byte arrives, and returns -1 at end of stream.
                    int value = inStream.read();
                    // end of stream: the server closed the connection
                    if (value < 0) {
                        break;
                    }
                    // A fresh one-byte array is made for each byte, so a 3-byte message reaches
                    // the listeners as three separate calls.
                    byte[] b = new byte[1];

                    b[0] = (byte) value;
                    bytesRecieved++;
                    notifyListeners(b);
                }
                Debug.Print("TCPChannel Read Data Finished");
                clientSocket.close();
                Debug.Print("TCPChannel disconnected from server");
            } catch (AssertionError e) {
                Debug.Print("TCPChannel Exception " + LogHelper.getStackTrace(e));
            } catch (Exception e) {
                Debug.Print("TCPChannel Exception " + LogHelper.getStackTrace(e));
            }
            // Runs after both normal and failed exits; closing a socket that is already closed has
            // no effect.
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    Debug.Print("TCPChannel Exception " + LogHelper.getStackTrace(e));
                }
            }
            // Clearing the streams makes isConnected false and turns Send into a no-op.
            inStream = null;
            outStream = null;
            Debug.Print("TCPChannel Thread finished");
        }
    };

    public TcpClientChannel(String serverAdress, int serverPort) {
        this.serverAdress = serverAdress;
        this.serverPort = serverPort;
    }

    @Override
    public synchronized boolean Connect() {
        Debug.Print("TCPChannel connect");
        bytesRecieved = 0;
        bytesSended = 0;
        if (clientThread != null) {
            Debug.Print("TCPChannel connect - Disconnect first");
            Disconnect();
        }
        // Returns true as soon as the thread starts, before the socket connects; the connected
        // listeners or isConnected show when the link is really up.
        clientThread = new Thread(mainTcpThread);
        clientThread.start();
        Debug.Print("TCPChannel connect finished");
        return true;
    }

    @Override
    public synchronized void Disconnect() {
        // Set before closing, so the loop exits instead of reading again.
        end = true;
        if (clientSocket != null) {
            try {
                Debug.Print("TcpClient Try to Disconnect ");
                if (inStream != null) {
                    try {
                        // Shutting down and closing the input wakes the reader thread out of its
                        // blocking read, so the join below can finish.
                        clientSocket.shutdownInput();
                        inStream.close();
                    } catch (Exception e) {
                        Debug.Print("TCPClient Disconnect Exception - Input Stream close");
                    }
                }
                if (outStream != null) {
                    try {
                        clientSocket.shutdownOutput();
                        outStream.close();
                    } catch (Exception e) {
                        Debug.Print("TCPClient Disconnect Exception - Output Stream close");
                    }
                }
                clientSocket.close();
                clientSocket = null;
                Debug.Print("TCPClient Disconnected");
            } catch (Exception e) {
                Debug.Print("TCPClient Disconnect Exception " + LogHelper.getStackTrace(e));
            }
        }
        if (clientThread != null) {
            try {
                System.out.println("TCPChannel Wait for Thread");
                // Waits at most 10 s, then drops the thread reference whether or not the thread
                // has ended.
                clientThread.join(10000);
                System.out.println("TCPChannel Wait for Thread finished");
            } catch (Exception e) {
                e.printStackTrace();
            }
            clientThread = null;
        }
    }

    @Override
    public void Send(byte[] data) {
        try {
            if (data == null) {
                Debug.Print("TCPClient send Data not: Data ist null");
                return;
            }

            // Reads the field once, so the thread clearing it during the write cannot cause a null
            // dereference here.
            OutputStream outStream = this.outStream;
            if (outStream != null) {
                // Counted before writing, so bytes from a write that fails are still counted.
                bytesSended += data.length;
                outStream.write(data);
                outStream.flush();
                Debug.Print("TCPClient Send:" + clientSocket.getLocalAddress() + ":" + clientSocket.getLocalPort() + "->" + clientSocket.getRemoteSocketAddress() + ":" + clientSocket.getPort() + " -- "
                        + ByteArrayConverter.toHexString(data));
            }
        } catch (Exception e) {
            // Write and flush failures are only logged; the caller gets no sign that the data was
            // not sent.
            Debug.Print("Exception " + e);
            return;
        }
    }

    @Override
    public boolean isConnected() {
        Socket clientSocket = this.clientSocket;
        // All four must be present, so a socket left set after the thread cleared its streams
        // counts as disconnected.
        return clientSocket != null && clientSocket.isConnected() && inStream != null && outStream != null;
    }

    public void printBytesLog() {
        Debug.Print("TCPChannel Bytes  Received=" + bytesRecieved + " Sended=" + bytesSended);
    }
}
