/*
 * Holds an int id and a payload, and converts both to and from one byte array made of four id
 * bytes followed by the payload. ProtocolHandler uses it to carry ids above 7 inside channel 0
 * frames.
 */
package de.obvitix.mobile.fms.apapter.cangine.channels;

import de.obvitix.mobile.base.utils.converter.ByteArrayConverter;

public class Packet {
    private int id;

    private byte[] transportData;

    public Packet() {
    }

    /**
     * converts the bytes to Packet
     */
    public static Packet fromBytes(byte[] data) {
        // The first four bytes become the id. Input shorter than 4 bytes fails on the next line,
        // because transportData would get a negative size.
        int id = ByteArrayConverter.convertByteArrayToInt(
                ByteArrayConverter.getBytes(data, 0, 4));
        byte[] transportData = new byte[data.length - 4];
        // Copies the rest of the input, so the packet does not share the caller's array.
        System.arraycopy(data, 4, transportData, 0, transportData.length);
        return new Packet(id, transportData);
    }

    /**
     * @return the packet as byte[]
     */
    public byte[] getBytes() {
        // Always reserves four bytes for the id, so the payload starts at offset 4, the same place
        // fromBytes reads it from.
        byte[] result = new byte[transportData.length + 4];
        byte[] idByte = ByteArrayConverter.convertIntToByteArray(id);
        System.arraycopy(idByte, 0, result, 0, idByte.length);
        System.arraycopy(transportData, 0, result, 4, transportData.length);
        return result;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @return the transportData
     */
    public byte[] getTransportData() {
        return transportData;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @param transportData
     *            the transportData to set
     */
    public void setTransportData(byte[] transportData) {
        // Stores the caller's array itself, not a copy, so later changes by the caller show up in
        // getTransportData and getBytes.
        this.transportData = transportData;
    }

    public Packet(int id, byte[] transportData) {
        super();
        setId(id);
        setTransportData(transportData);

    }
}
