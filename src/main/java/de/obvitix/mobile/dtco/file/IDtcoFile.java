package de.obvitix.mobile.dtco.file;

import java.util.Date;

/**
 * A downloaded tachograph file (driver card or vehicle unit).
 */
public interface IDtcoFile extends IDtcoData {

    byte[] getRaw();

    Date getDownloadDate();

    /**
     * Name under which the file is stored and uploaded.
     */
    String getFileName();
}
