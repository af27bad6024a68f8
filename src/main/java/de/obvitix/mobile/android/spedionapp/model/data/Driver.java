/*
 * Models a driver parsed from XML attributes by Simple: id and pin are required and every other
 * attribute is optional. A login type and a login time are kept alongside but are not bound to
 * XML. The current driver is persisted through PrefsHelper under the key "DRIVER". Date attributes
 * stay as raw strings and are converted by DateUtilities.toGermanDate only when a getter is
 * called. Name getters turn null into "" and trim the result, and getFullName and toString build
 * on them. Equality and hash code depend only on Id.
 */
package de.obvitix.mobile.android.spedionapp.model.data;

import android.content.Context;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;
import de.obvitix.mobile.android.spedionapp.model.task.ITaskOwner;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.reflection.ReflectionHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.fms.model.IDriver;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "driver", strict = false)
public class Driver extends AbstractResult implements Serializable, IDriver, ITaskOwner, IValueByXmlAttributeNameSelector {

	private static final long	serialVersionUID		= -5254808413086960220L;

	@Attribute(name = "id")
	public int					Id;

	@Attribute(name = "pin")
	public String				Pin;

	@Attribute(name = "first_name", required = false)
	private String				FirstName;

	@Attribute(name = "last_name", required = false)
	private String				LastName;

	@Attribute(name = "mobile_phone_nr", required = false)
	public String				MobilePhoneNumber;

	@Attribute(name = "driving_license_number", required = false)
	public String				DrivingLicenseNumber;

	@Attribute(name = "driving_license_number_tag", required = false)
	public String				DrivingLicenseNumberTag;

	@Attribute(name = "private_address", required = false)
	public String				PrivateAddress;

	@Attribute(name = "language", required = false)
	public String				language;

	@Attribute(name = "operations_center_country", required = false)
	public String				OperationsCenterCountry;

	@Attribute(name = "residence_country", required = false)
	public String				ResidenceCountry;

	@Attribute(name = "branch_location", required = false)
	public String				BranchLocation;

	@Attribute(name = "cost_center", required = false)
	public String				CostCenter;

	@Attribute(name = "driver_card_number", required = false)
	public String				DriverCardNumber;

	@Attribute(name = "driver_card_expiry_date", required = false)
	public String				DriverCardExpiryDate;

	@Attribute(name = "driver_card_expiry_date_update_timestamp", required = false)
	public String				DriverCardExpiryDateUpdateTimestamp;

	@Attribute(name = "info_field", required = false)
	public String				InfoField;

	@Attribute(name = "personnel_number", required = false)
	public String				PersonnelNumber;

	@Attribute(name = "entry_date", required = false)
	public String				EntryDate;

	@Attribute(name = "exit_date", required = false)
	public String				ExitDate;

	/**
	 * Not annotated, so it is never read from XML, and each new driver starts as Manually.
	 */
	public DriverLoginType		loginType				= DriverLoginType.Manually;

	/**
	 * Not bound to XML, so it stays null until a caller sets it.
	 */
	public Date	loginTime;

	public Driver() {
		super();
	}

	/**
	 * Leaves every optional attribute null and loginType at Manually.
	 */
	public Driver(int id, String pin, String firstName, String lastName, String aMobilePhoneNumber) {
		super();
		this.Id = id;
		this.Pin = pin;
		this.FirstName = firstName;
		this.LastName = lastName;
		this.MobilePhoneNumber = aMobilePhoneNumber;
	}

	/**
	 * getFullName passes it strings that are already trimmed, so a name made only of spaces counts
	 * as empty.
	 */
	private boolean isEmpty(String str) {
		return (str == null) || str.equals("");
	}

	public static Driver loadFromPreference(Context context) {
		return PrefsHelper.loadObject(context, "DRIVER", null);
	}

	/**
	 * Stores null under the same key that loadFromPreference reads.
	 */
	public static void removeFromPreference(Context context) {
		PrefsHelper.saveObject(context, "DRIVER", null);
	}

	@Override
	public boolean equals(Object obj) {
		// Only Id is compared, so a reloaded driver with changed details still equals the old
		// instance.
		return (obj instanceof Driver) && (((Driver) obj).Id == this.Id);
	}

	public String getBranchLocation() {
		return this.BranchLocation;
	}

	public String getCostCenter() {
		return this.CostCenter;
	}

	/**
	 * Parses the stored string on every call. The accepted format and the result for unparsable
	 * text are decided by DateUtilities.
	 */
	public Date getDriverCardExpiryDate() {
		return DateUtilities.toGermanDate(this.DriverCardExpiryDate);
	}

	public Date getDriverCardExpiryDateUpdateTimestamp() {
		return DateUtilities.toGermanDate(this.DriverCardExpiryDateUpdateTimestamp);
	}

	@Override
	public String getDriverCardNumber() {
		return this.DriverCardNumber;
	}

	public String getDrivingLicenseNumber() {
		return this.DrivingLicenseNumber;
	}

	public Date getEntryDate() {
		return DateUtilities.toGermanDate(this.EntryDate);
	}

	public Date getExitDate() {
		return DateUtilities.toGermanDate(this.ExitDate);
	}

	public String getFirstName() {
		// Null becomes "" and surrounding spaces are removed, so "  Ab  " gives "Ab".
		return replaceNullWithEmpty(this.FirstName).trim();
	}

	public String getFullName() {
		// Chooses by which trimmed parts are empty. Both empty give "", one empty gives the other
		// alone, and otherwise first and last name are joined by one space. For example, a first
		// name of "  " and a last name of "B" give "B".
		if (isEmpty(getFirstName()) && isEmpty(getLastName())) {
			return "";
		} else if (isEmpty(getFirstName())) {
			return getLastName();
		} else if (isEmpty(getLastName())) {
			return getFirstName();
		} else {
			return getFirstName() + " " + getLastName();
		}
	}

	@Override
	public int getID() {
		return this.Id;
	}

	public String getInfoField() {
		return this.InfoField;
	}

	public String getLastName() {
		return replaceNullWithEmpty(this.LastName).trim();
	}

	public String getOperationsCenterCountry() {
		return this.OperationsCenterCountry;
	}

	public String getPersonnelNumber() {
		return this.PersonnelNumber;
	}

	@Override
	public String getPin() {
		return this.Pin;
	}

	public String getPrivateAddress() {
		return this.PrivateAddress;
	}

	public String getResidenceCountry() {
		return this.ResidenceCountry;
	}

	@Override
	public Object getValueByXmlAttributeName(String name, Context context) {
		return ReflectionHelper.getValueByXmlAttributeName(name, this, false);
	}

	@Override
	public int hashCode() {
		return this.Id;
	}

	public boolean isDriverCardNumberEqual(String otherDriverCardNumber) {
		// An exact, case-sensitive comparison in which a null stored number never matches.
		return (this.DriverCardNumber != null) && this.DriverCardNumber.equals(otherDriverCardNumber);
	}

	/**
	 * Compares only the first 14 characters of both numbers, so numbers that differ only after
	 * that point count as the same card. For example, "ABCDEFGHIJKLMN01" and "ABCDEFGHIJKLMN02"
	 * match. If either number is null or shorter than 14 characters, a warning is logged and the
	 * result is false.
	 */
	public boolean isDriverCardNumberEqualWithNewCardDetection(String otherDriverCardNumber) {
		if ((this.DriverCardNumber != null) && (this.DriverCardNumber.length() >= 14)) {
			if ((otherDriverCardNumber != null) && (otherDriverCardNumber.length() >= 14)) {
				return DriverCardNumber.subSequence(0, 14).toString().equals(otherDriverCardNumber.subSequence(0, 14).toString());
			} else {
				LogEx.w("isDriverCardNumberEqualWithNewCardDetection failed - this.otherDriverCardNumber is " + otherDriverCardNumber);
				return false;
			}
		} else {
			LogEx.w("isDriverCardNumberEqualWithNewCardDetection failed - this.DriverCardNumber is " + this.DriverCardNumber);
			return false;
		}
	}

	public String replaceNullWithEmpty(String value) {
		return (value == null) ? "" : value;
	}

	public void saveAsPreference(ContextWrapper context) {
		PrefsHelper.saveObject(context, "DRIVER", this);
	}

	public void setBranchLocation(String branchLocation) {
		this.BranchLocation = branchLocation;
	}

	public void setCostCenter(String costCenter) {
		this.CostCenter = costCenter;
	}

	public void setDrivingLicenseNumber(String drivingLicenseNumber) {
		this.DrivingLicenseNumber = drivingLicenseNumber;
	}

	public void setDrivingLicenseNumberTag(String drivingLicenseNumberTag) {
		this.DrivingLicenseNumberTag = drivingLicenseNumberTag;
	}

	public void setInfoField(String infoField) {
		this.InfoField = infoField;
	}

	public void setOperationsCenterCountry(String operationsCenterCountry) {
		this.OperationsCenterCountry = operationsCenterCountry;
	}

	public void setPersonnelNumber(String personnelNumber) {
		this.PersonnelNumber = personnelNumber;
	}

	public void setPrivateAddress(String privateAddress) {
		this.PrivateAddress = privateAddress;
	}

	public void setResidenceCountry(String residenceCountry) {
		this.ResidenceCountry = residenceCountry;
	}

	@Override
	public String toString() {
		// Reads the names through the trimming getters, so null names print as empty.
		return "Fahrer: Id= " + this.Id + "; Name = " + getFirstName() + " " + getLastName() + "; Din = " + this.DriverCardNumber;
	}

}
