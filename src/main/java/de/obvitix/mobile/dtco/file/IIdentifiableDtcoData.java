package de.obvitix.mobile.dtco.file;

/**
 * A part that stands in the file under its own file identifier (see DtcoDataIdentifier).
 */
public interface IIdentifiableDtcoData extends IDtcoData {

    int getId();
}
