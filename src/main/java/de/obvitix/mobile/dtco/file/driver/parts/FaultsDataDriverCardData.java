/*
 * Reuses the events decoding for the fault records. Only the number of groups, the records per
 * group (taken from noOfFaultsPerType) and the file identifier change.
 */
package de.obvitix.mobile.dtco.file.driver.parts;

import org.simpleframework.xml.Root;

/**
 * EF Faults_Data: 2 fault groups of noOfFaultsPerType records, laid out like the event records.
 */
@Root
public class FaultsDataDriverCardData extends EventsDataDriverCardData {

	private static final long serialVersionUID = 7169064896802525880L;

	public FaultsDataDriverCardData(ApplicationIdentificationDriverCardData applicationIdentification) {
		super(applicationIdentification);
	}

	@Override
	protected int getNrOfGroups() {
		// Example: with 24 faults per type, decode reads 2 * 24 = 48 records.
		return 2;
	}

	@Override
	protected int getNrOfRecordsPerGroup() {
		return applicationIdentification.driverCardApplicationIdentificationDriverCardData.noOfFaultsPerType;
	}

	@Override
	public int getId() {
		return 0x0503;
	}
}
