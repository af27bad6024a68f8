package de.obvitix.mobile.android.spedionapp.util.tcp;

/**
 * Receives each data block read from a TCP connection.
 */
public interface ITcpBlockReciever {
    void process(byte[] block);
}
