package de.obvitix.mobile.dtco.file;

/**
 * Bytes to decode with a read position. The readers in AbstractDtcoData advance offset; length is
 * the end position, so all bytes are read once offset reaches length.
 */
public class DecodeData {

    public byte[] data;
    public int offset;
    public int length;

    public DecodeData(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }
}
