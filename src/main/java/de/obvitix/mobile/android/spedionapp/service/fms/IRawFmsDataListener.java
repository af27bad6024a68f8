package de.obvitix.mobile.android.spedionapp.service.fms;

/**
 * Receives every non-blank data block of the adapter as text, before it is parsed.
 */
public interface IRawFmsDataListener {

    void onFmsDataChange(String rawData);
}
