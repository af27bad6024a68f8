package de.obvitix.mobile.dtco.file.driver;

import java.io.Serializable;
import java.util.Date;

/**
 * The driver data of a driver card file: the decoded file itself or the info kept from it.
 */
public interface IDriverDtcoFile extends Serializable {

    String getCardNumber();

    Date getDownloadDate();

    String getDriverFirstName();

    String getDriverLastName();

    String getFileName();
}
