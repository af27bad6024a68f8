/*
 * Decodes a block of equally sized records of one type: a 5-byte header gives type, size and
 * count, then each record is built by reflection, checked against the header and collected. With
 * skipDecoding the payload is jumped over; an optional block of a different type is rewound and
 * left empty for the next reader.
 */
package de.obvitix.mobile.dtco.file.parts;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.AbstractDtcoDataWithRecordType;
import de.obvitix.mobile.dtco.file.DecodeData;

import java.util.ArrayList;

public class RecordArray<T extends AbstractDtcoDataWithRecordType> extends AbstractDtcoData {
    public int recordType;
    public int recordSize;
    public int noOfRecords;
    public boolean isOptionalData;
    public boolean skipDecoding;

    public ArrayList<T> records = new ArrayList<>();
    /**
     * Class instantiated by buildOne for every record; newInstance needs an accessible no-argument
     * constructor.
     */
    private Class<T> clazz;

    /**
     * @param clazz Muss dieselbe unterklasse haben wie der RecordArray selbst.! s RecordArray<MinimumActivityData>() => Class<MinimumActivityData>
     */
    public RecordArray(Class<T> clazz) {
        this.clazz = clazz;
    }

    public RecordArray(Class<T> clazz, boolean isOptionalData) {
        this(clazz);
        this.isOptionalData = isOptionalData;
    }

    public RecordArray(Class<T> clazz, boolean isOptionalData, boolean skipDecoding) {
        this(clazz, isOptionalData);
        this.skipDecoding = skipDecoding;
    }

    /**
     * Creates a fresh record per call; on any failure it prints the stack trace and returns null.
     */
    public T buildOne() {
        try {
            T t = clazz.newInstance();
            return t;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void decode(DecodeData data) {
        recordType = getInt(data, 1);
        recordSize = getInt(data, 2);
        noOfRecords = getInt(data, 2);

        if (skipDecoding) {
            // Example: size 14 and count 3 advance 42 bytes past the header without building
            // records.
            data.offset += (recordSize * noOfRecords);
            return;
        }

        for (int i = 0; i < noOfRecords; i++) {
            T activityDataRecords = buildOne();
            if (activityDataRecords instanceof IRecordWithVariableSize) {
                ((IRecordWithVariableSize) activityDataRecords).setSize(recordSize);
            }
            int recType = activityDataRecords.getRecordType();
            // A prototype type of zero or less disables the type check.
            if (recType > 0 && recType != recordType) {
                // Keeps the type found, reports no records and leaves the header unread so another
                // decoder can take it.
                if (isOptionalData) {
                    recordType = recType;
                    noOfRecords = 0;
                    data.offset -= 5; // um {recordType(1), recordSize(2), noOfRecords(2)} zurückzurollen
                    break;
                } else {
                    throw new IllegalArgumentException("Wrong record type at " + clazz.getSimpleName() + ". Expected:" + recType + " Detected:" + recordType);
                }
            }
            int offsetBefore = data.offset;
            activityDataRecords.decode(data);
            int diff = data.offset - offsetBefore;
            // Each record must consume exactly recordSize bytes; size 14 decoded as 12 throws.
            if (diff != recordSize) {
                throw new IllegalArgumentException("Wrong record size at " + clazz.getSimpleName() + ". Expected:" + recordSize + " Decodes:" + diff);
            }
            records.add(activityDataRecords);
        }
    }

    public T getFirstRecord() {
        if (records != null && records.size() > 0) {
            return records.get(0);
        }
        return null;
    }

}
