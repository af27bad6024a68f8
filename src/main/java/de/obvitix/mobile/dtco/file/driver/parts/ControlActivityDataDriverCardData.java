/*
 * Decodes the last-control file field by field in the fixed order of the record: a one-byte
 * control type, the control time, the control card number, the vehicle registration and the two
 * ends of the downloaded period. Each reader advances the shared DecodeData offset, so the order
 * of the statements in decode is the byte layout; reordering them would shift every later field.
 */
package de.obvitix.mobile.dtco.file.driver.parts;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.IIdentifiableDtcoData;
import de.obvitix.mobile.dtco.file.parts.FullCardNumber;
import de.obvitix.mobile.dtco.file.parts.VehicleRegistration;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * EF Control_Activity_Data, 46 bytes: the last control (type, time, control card, vehicle and the
 * downloaded period).
 */
@Root
public class ControlActivityDataDriverCardData extends AbstractDtcoData implements IIdentifiableDtcoData {

	private static final long serialVersionUID = 5457512466829700183L;

	@Element
	public int controlType;

	@Element(required = false)
	public Date controlTime;

	/**
	 * Created together with the part because decode fills the existing objects and never assigns
	 * new ones.
	 */
	@Element
	public FullCardNumber controlCardNumber = new FullCardNumber();

	@Element
	public VehicleRegistration controlVehicleRegistration = new VehicleRegistration();

	@Element(required = false)
	public Date controlDownloadPeriodBegin;

	@Element(required = false)
	public Date controlDownloadPeriodEnd;

	@Override
	public void decode(DecodeData data) {
		controlType = getInt(data, 1);
		controlTime = getDate(data);
		controlCardNumber.decode(data);
		controlVehicleRegistration.decode(data);
		controlDownloadPeriodBegin = getDate(data);
		controlDownloadPeriodEnd = getDate(data);
	}

	@Override
	public int getId() {
		return 0x0508;
	}
}
