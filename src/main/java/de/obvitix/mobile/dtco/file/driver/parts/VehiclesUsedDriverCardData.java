package de.obvitix.mobile.dtco.file.driver.parts;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.IIdentifiableDtcoData;
import de.obvitix.mobile.dtco.file.driver.parts.sub.CardVehicleRecordDriverCardData;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * EF Vehicles_Used: pointer to the newest record (2 bytes), then the ring of CardVehicleRecords
 * (31 bytes). The records from the start of the ring up to the newest are read; a ring that has
 * wrapped keeps older records behind the pointer, which are not read.
 */
@Root
public class VehiclesUsedDriverCardData extends AbstractDtcoData implements IIdentifiableDtcoData {

	private static final long serialVersionUID = 2218294722700612262L;

	@Element
	public int vehiclePointerNewestRecord;

	@ElementList
	public List<CardVehicleRecordDriverCardData> cardVehicleRecords = new ArrayList<CardVehicleRecordDriverCardData>();

	@Override
	public void decode(DecodeData data) {
		vehiclePointerNewestRecord = getInt(data, 2);
		for (int i = 0; i <= vehiclePointerNewestRecord && data.offset + CardVehicleRecordDriverCardData.SIZE <= data.length; i++) {
			final CardVehicleRecordDriverCardData record = new CardVehicleRecordDriverCardData();
			record.decode(data);
			cardVehicleRecords.add(record);
		}
	}

	@Override
	public int getId() {
		return 0x0505;
	}
}
