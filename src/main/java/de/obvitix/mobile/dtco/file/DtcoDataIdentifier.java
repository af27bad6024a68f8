package de.obvitix.mobile.dtco.file;

/**
 * The 5-byte header in front of each elementary file of a driver card download: file identifier
 * (2 bytes), appendix (1 byte) and data length (2 bytes), all big-endian. Bytes 05 04 00 1F 40
 * give Id 0x0504, fileType 0 and Length 8000.
 */
public class DtcoDataIdentifier {

    /**
     * File identifier of the elementary file, e.g. 0x0520 for EF Identification.
     */
    public int Id;

    /**
     * Appendix: 0 = data and 1 = signature of the first generation, 2 and 3 the same for the
     * second generation.
     */
    public int fileType;

    /**
     * Number of data bytes following the header.
     */
    public int Length;

    public DtcoDataIdentifier(byte[] bytes) {
        Id = ((bytes[0] & 0xFF) << 8) + (bytes[1] & 0xFF);
        fileType = bytes[2] & 0xFF;
        Length = ((bytes[3] & 0xFF) << 8) + (bytes[4] & 0xFF);
    }
}
