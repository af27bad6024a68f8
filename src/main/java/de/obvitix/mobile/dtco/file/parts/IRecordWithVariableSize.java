package de.obvitix.mobile.dtco.file.parts;

/**
 * A record whose size is given by the header of its RecordArray rather than by its type.
 */
public interface IRecordWithVariableSize {

    void setSize(int size);
}
