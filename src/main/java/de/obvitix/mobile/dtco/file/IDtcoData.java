package de.obvitix.mobile.dtco.file;

import java.io.Serializable;

/**
 * A part of a tachograph file that reads itself from the bytes at the current position.
 */
public interface IDtcoData extends Serializable {

    void decode(DecodeData data);

    String toXml();
}
