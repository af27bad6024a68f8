/*
 * Holds one driver input as a timestamp, an input type and a driverDin string. It is filled either
 * by the three-argument constructor or by the setters after the no-argument constructor. Getters
 * hand back the stored references unchanged, including the mutable Date.
 */
package de.obvitix.mobile.dtco.model.driverInput;

import java.util.Date;

public class SimpleDriveAndRestDriverInput implements
		IDriveAndRestDriverInput {

	private Date timestamp;
	private DriveAndRestDriverInputType inputType;
	private String driverDin;

	/**
	 * Leaves all three fields null until the setters are called.
	 */
	public SimpleDriveAndRestDriverInput(){
		
	}
	@Override
	public String getDriverDin() {
		return this.driverDin;
	}

	@Override
	public DriveAndRestDriverInputType getInputType() {
		return this.inputType;
	}

	@Override
	public Date getTimestamp() {
		return this.timestamp;
	}

	
	public void setDriverDin(String driverDin) {
		this.driverDin = driverDin;
	}

	
	public void setInputType(DriveAndRestDriverInputType inputType) {
		this.inputType = inputType;
	}

	
	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}


	public SimpleDriveAndRestDriverInput(Date timestamp,
			DriveAndRestDriverInputType inputType, String driverDin) {
		super();
		this.timestamp = timestamp;
		this.inputType = inputType;
		this.driverDin = driverDin;
	}

}
