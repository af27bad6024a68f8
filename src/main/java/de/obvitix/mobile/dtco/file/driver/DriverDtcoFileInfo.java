/*
 * Holds the card number, holder names, download date and file name as plain fields, filled either
 * from a decoded DriverDtcoFile or through setters.
 */
package de.obvitix.mobile.dtco.file.driver;

import java.util.Date;

public class DriverDtcoFileInfo implements IDriverDtcoFile {

	private static final long serialVersionUID = -7772844342115430365L;
	private String driverFirstName;
	private String driverLastName;
	private String cardNumber;
	private Date downloadDate;
	private String fileName;

	@Override
	public String getCardNumber() {
		return cardNumber;
	}

	@Override
	public Date getDownloadDate() {
		return downloadDate;
	}

	@Override
	public String getDriverFirstName() {
		return driverFirstName;
	}

	@Override
	public String getDriverLastName() {
		return driverLastName;
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	/*
	 * Setters
	 */

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public void setDownloadDate(Date downloadDate) {
		this.downloadDate = downloadDate;
	}

	public void setDriverFirstName(String driverFirstName) {
		this.driverFirstName = driverFirstName;
	}

	public void setDriverLastName(String driverLastName) {
		this.driverLastName = driverLastName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Copies values by calling the source's getters once, so later changes to the source are not
	 * reflected. Any exception from getFileName, such as an empty first name, escapes this
	 * constructor.
	 */
	public

	DriverDtcoFileInfo(DriverDtcoFile file) {
		setFileName(file.getFileName());
		setCardNumber(file.getCardNumber());
		setDownloadDate(file.getDownloadDate());
		setDriverFirstName(file.getDriverFirstName());
		setDriverLastName(file.getDriverLastName());
	}

	/**
	 * Leaves every field null until the setters fill them in.
	 */
	public DriverDtcoFileInfo() {
	}
}
