/*
 * Reads a driver card download and splits it into typed parts. Construction makes one object per
 * card part and registers each in a map keyed by its identifier, then decodes the input. Decoding
 * walks the input block by block, reads each block's identifier and hands the block to the
 * registered part. The getters then read the card number, holder names and download date from the
 * decoded parts, and getFileName joins them into a file name. Several parts share the one
 * applicationIdentification instance and read their structure sizes from it while they decode.
 */
package de.obvitix.mobile.dtco.file.driver;

import de.obvitix.mobile.dtco.file.AbstractDtcoFile;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.DtcoDataIdentifier;
import de.obvitix.mobile.dtco.file.IDtcoData;
import de.obvitix.mobile.dtco.file.IIdentifiableDtcoData;
import de.obvitix.mobile.dtco.file.driver.parts.ApplicationIdentificationDriverCardData;
import de.obvitix.mobile.dtco.file.driver.parts.CACertifiateDriverCardData;
import de.obvitix.mobile.dtco.file.driver.parts.CardCertifiateDriverCardData;
import de.obvitix.mobile.dtco.file.driver.parts.CardDownloadDriverCardData;
import de.obvitix.mobile.dtco.file.driver.parts.ControlActivityDataDriverCardData;
import de.obvitix.mobile.dtco.file.driver.parts.CurrentUsageDriverCardData;
import de.obvitix.mobile.dtco.file.driver.parts.DriverActivityDataDriverCardData;
import de.obvitix.mobile.dtco.file.driver.parts.DrivingLicenceInfoDriverCardData;
import de.obvitix.mobile.dtco.file.driver.parts.EventsDataDriverCardData;
import de.obvitix.mobile.dtco.file.driver.parts.FaultsDataDriverCardData;
import de.obvitix.mobile.dtco.file.driver.parts.ICCDriverCardData;
import de.obvitix.mobile.dtco.file.driver.parts.ICDriverCardData;
import de.obvitix.mobile.dtco.file.driver.parts.IdentificationDriverCardData;
import de.obvitix.mobile.dtco.file.driver.parts.PlacesDriverCardData;
import de.obvitix.mobile.dtco.file.driver.parts.SpecificConditionsDriverCardData;
import de.obvitix.mobile.dtco.file.driver.parts.VehiclesUsedDriverCardData;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class DriverDtcoFile extends AbstractDtcoFile implements IDriverDtcoFile {

	private static final long serialVersionUID = 5761518821306994581L;

	@Element
	public ICCDriverCardData icc;

	@Element
	public ICDriverCardData ic;

	@Element
	public ApplicationIdentificationDriverCardData applicationIdentification;

	@Element
	public CardCertifiateDriverCardData cardCertifiate;

	@Element
	public CACertifiateDriverCardData caCertifiate;

	@Element
	public IdentificationDriverCardData identification;

	@Element
	public DrivingLicenceInfoDriverCardData drivingLicenceInfo;

	@Element
	public CardDownloadDriverCardData cardDownload;

	@Element
	public EventsDataDriverCardData eventsData;

	@Element
	public FaultsDataDriverCardData faultsData;

	@Element
	public DriverActivityDataDriverCardData driverActivityData;

	@Element
	public VehiclesUsedDriverCardData vehiclesUsed;

	@Element
	public PlacesDriverCardData places;

	@Element
	public CurrentUsageDriverCardData currentUsage;

	@Element
	public ControlActivityDataDriverCardData controlActivityData;

	@Element
	public SpecificConditionsDriverCardData specificConditions;

	// not decoded from the card data
	public Date downloadDateXASL;

	/**
	 * Maps a block identifier to the part that decodes it. If two parts reported the same id, the
	 * one added later would replace the earlier, and only it would be decoded.
	 */
	private final HashMap<Integer, IDtcoData> decodeMap = new HashMap<Integer, IDtcoData>();

	/**
	 * Keys the part by its own getId(), so the id a part reports is the only link between a block
	 * in the data and that part.
	 */
	private void addToDecodeMap(IIdentifiableDtcoData data) {
		decodeMap.put(Integer.valueOf(data.getId()), data);
	}

	/**
	 * Creates every part before anything is decoded. eventsData, faultsData, driverActivityData
	 * and places all get the same applicationIdentification instance, so they read whatever that
	 * part holds at the time they decode.
	 */
	private void initDriverCardData() {
		icc = new ICCDriverCardData();

		ic = new ICDriverCardData();
		applicationIdentification = new ApplicationIdentificationDriverCardData();
		cardCertifiate = new CardCertifiateDriverCardData();
		caCertifiate = new CACertifiateDriverCardData();
		identification = new IdentificationDriverCardData();
		cardDownload = new CardDownloadDriverCardData();
		drivingLicenceInfo = new DrivingLicenceInfoDriverCardData();
		eventsData = new EventsDataDriverCardData(applicationIdentification);
		faultsData = new FaultsDataDriverCardData(applicationIdentification);
		driverActivityData = new DriverActivityDataDriverCardData(applicationIdentification);
		vehiclesUsed = new VehiclesUsedDriverCardData();
		places = new PlacesDriverCardData(applicationIdentification);
		currentUsage = new CurrentUsageDriverCardData();
		controlActivityData = new ControlActivityDataDriverCardData();
		specificConditions = new SpecificConditionsDriverCardData();

		// Add Elements which can be identified by identifier to IIdentifiableDtcoData-Map
		addToDecodeMap(icc);
		addToDecodeMap(ic);
		addToDecodeMap(applicationIdentification);
		addToDecodeMap(cardCertifiate);
		addToDecodeMap(caCertifiate);
		addToDecodeMap(identification);
		addToDecodeMap(cardDownload);
		addToDecodeMap(drivingLicenceInfo);
		addToDecodeMap(eventsData);
		addToDecodeMap(faultsData);
		addToDecodeMap(driverActivityData);
		addToDecodeMap(vehiclesUsed);
		addToDecodeMap(places);
		addToDecodeMap(currentUsage);
		addToDecodeMap(controlActivityData);
		addToDecodeMap(specificConditions);
	}

	/**
	 * initDriverCardData must run before decode(), so the parts and decodeMap exist when decoding
	 * starts.
	 */
	public DriverDtcoFile(byte[] data) {
		super(data);
		initDriverCardData();
		decode();
	}

	public DriverDtcoFile(File file) {
		super(file);
		initDriverCardData();
		decode();
	}

	@Override
	public void decode(DecodeData data) {
		// Each pass handles one block, and the loop ends once offset reaches length.
		while (data.offset < data.length) {
			final DtcoDataIdentifier dataId = GetDtcoDataIdentifier(data);
			// The next block's offset is fixed from the identifier's Length. For example, if the
			// offset is 10 after the identifier and Length is 25, the next block starts at 35,
			// however many bytes the part itself consumed.
			final int nexOffset = data.offset + dataId.Length;

			// Only blocks whose fileType is below 1 go to a part. Other blocks are skipped whole
			// by the jump below.
			if (dataId.fileType < 1) {
				decodePart(data, dataId);
			}

			// Resetting the offset here keeps the walk aligned even when a part reads too few or
			// too many bytes.
			data.offset = nexOffset;
		}
	}

	public void decodePart(DecodeData data, DtcoDataIdentifier dataId) {
		// Find the Element which is assigned to the specified identifier
		final IDtcoData foundDtcoData = decodeMap.get(Integer.valueOf(dataId.Id));

		// A block whose id has no registered part is skipped without error.
		if (foundDtcoData != null) {
			foundDtcoData.decode(data);
		}
	}

	@Override
	protected byte[] getBytes(byte[] bytes, int offset, int nrOfBytes) {
		// Returns a new array. System.arraycopy throws IndexOutOfBoundsException if offset plus
		// nrOfBytes runs past the source.
		final byte new_bytes[] = new byte[nrOfBytes];
		System.arraycopy(bytes, offset, new_bytes, 0, nrOfBytes);
		return new_bytes;
	}

	@Override
	public String getCardNumber() {
		return identification.cardIdentificationDriverCardData.cardNumber;
	}

	@Override
	public Date getDownloadDate() {
		// Constructors never set downloadDateXASL, so this returns null until a caller assigns the
		// field.
		return downloadDateXASL;
	}

	@Override
	public String getDriverFirstName() {
		return identification.driverCardHolderIdentificationDriverCardData.cardHolderName.holderFirstNames;
	}

	@Override
	public String getDriverLastName() {
		return identification.driverCardHolderIdentificationDriverCardData.cardHolderName.holderSurname;
	}

	/**
	 * <b>File Naming:</b><br />
	 * <br />
	 * C_[download time]_[first letter of first name]_[last name]_[card number].ddd
	 */
	@Override
	public String getFileName() {
		// Uses only the first character of the first name, so an empty first name throws
		// StringIndexOutOfBoundsException. The full name, such as C_<time>_X_Surname_<card>.ddd,
		// then goes through removeInvalidCharsFromFileName.
		return removeInvalidCharsFromFileName("C_" + getDtcoTimeFormat(getDownloadDate()) + "_" + getDriverFirstName().charAt(0) + "_" + getDriverLastName() + "_"
				+ getCardNumber() + ".ddd");
	}
}
