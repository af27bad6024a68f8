package de.obvitix.mobile.android.spedionapp.service.fms;

/**
 * An FMS manager whose adapter delivers a text data stream, which its raw data listeners receive
 * (RawFmsDataMessageSender forwards it to the server).
 */
public interface IRawDataSendingFmsManager extends IFmsManager {
}
