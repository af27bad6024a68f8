package de.obvitix.mobile.android.spedionapp.service.fms;

import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;

/**
 * Turns one data block of an adapter into FmsData.
 */
public interface IFmsParser {

    /**
     * @return the parsed values, or null if the block carries no usable data
     * @throws FmsParserException if the block does not follow the adapter's format
     */
    FmsData parseFmsData(String data) throws FmsParserException;
}
