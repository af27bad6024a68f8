package de.obvitix.mobile.dtco.analysis.data.places;

import de.obvitix.mobile.dtco.file.driver.parts.sub.PlaceRecordDriverCardData;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A place where a daily work period began or ended, as entered on the tachograph. The country is
 * given as ISO 3166 code.
 */
@Root(name = "dtcoPlace")
public class DtcoPlace implements Serializable {

	private static final long serialVersionUID = 2046573516014066290L;

	/**
	 * ISO codes of the NationNumeric values 0x01 to 0x37 (0x00 is "no information"), in the order
	 * of the data dictionary.
	 */
	private static final String[] COUNTRIES = ("AT,AL,AD,AM,AZ,BE,BG,BA,BY,CH,CY,CZ,DE,DK,ES,EE,FR,FI,LI,FO,GB,GE,GR,HU,HR,IT,IE,IS,KZ,LU,LT,LV,MT,MC,MD,MK,"
			+ "NO,NL,PT,PL,RO,SM,RU,SE,SK,SI,TM,TR,UA,VA,YU,ME,RS,UZ,TJ").split(",");

	@Attribute
	public Date time;

	/**
	 * 0 = begin, 1 = end of the daily work period.
	 */
	@Attribute
	public int entryType;

	@Attribute(required = false)
	public String country;

	@Attribute
	public int region;

	@Attribute
	public int odometer;

	public DtcoPlace() {
	}

	public DtcoPlace(PlaceRecordDriverCardData record) {
		this.time = record.entryTime;
		this.entryType = record.entryTypeDailyWorkPeriod;
		this.country = toCountryCode(record.dailyWorkPeriodCountry);
		this.region = record.dailyWorkPeriodRegion;
		this.odometer = record.vehicleOdometerValue;
	}

	/**
	 * Null for "no information" and for codes outside the table (e.g. 0xFD European Community).
	 */
	public static String toCountryCode(int nationNumeric) {
		if (nationNumeric >= 1 && nationNumeric <= COUNTRIES.length) {
			return COUNTRIES[nationNumeric - 1];
		}
		return null;
	}
}
