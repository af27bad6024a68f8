package de.obvitix.mobile.android.spedionapp.util.tcp;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.reader.IBlockReader;

/**
 * A TCP connection (client or server side) that sends bytes and hands received blocks to its
 * receivers.
 */
public interface ITcpTransmitter {

    void register(ITcpBlockReciever reciever);

    void unRegister(ITcpBlockReciever reciever);

    void send(Byte[] data);

    /**
     * @param blockReader splits the received bytes into blocks
     */
    void start(int port, IBlockReader blockReader);

    void stop();
}
