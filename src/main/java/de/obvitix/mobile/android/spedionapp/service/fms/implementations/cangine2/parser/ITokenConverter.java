package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.parser;

import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.Cangine2FmsData;

/**
 * Writes the value of one token of the Cangine2 data stream into the FMS data.
 */
public interface ITokenConverter {

    void convert(String param, Cangine2FmsData fmsData);
}
