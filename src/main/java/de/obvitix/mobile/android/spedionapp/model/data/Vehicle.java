/*
 * Holds one vehicle as parsed from a vehicle XML element by Simple XML, plus a trailer, two bodies
 * and a settings map that are attached afterwards through setters. Static helpers and the save
 * methods keep the current vehicle under the preference key VEHICLE and a separate copy under
 * LAST_VEHICLE_AS_OBJECT, both through PrefsHelper. Identity rests on Id alone, and equals and
 * hashCode ignore every other field. Several getters soften missing data: a null name or plate
 * becomes an empty string, and a null sub category becomes a fixed default.
 */
package de.obvitix.mobile.android.spedionapp.model.data;

import android.content.Context;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;
import de.obvitix.mobile.android.spedionapp.model.task.ITaskOwner;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;
import de.obvitix.mobile.android.spedionapp.ui.trailer.IVehicleWithPinAndSubcategory;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.reflection.ReflectionHelper;
import de.obvitix.mobile.fms.apapter.cangine.utils.StringHelper;
import de.obvitix.mobile.fms.model.IVehicle;

import java.io.Serializable;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * strict = false lets extra XML attributes and elements pass without failing the parse.
 */
@Root(name = "vehicle", strict = false)
public class Vehicle extends AbstractResult implements Serializable, IVehicle, ITaskOwner, IValueByXmlAttributeNameSelector, IVehicleWithPinAndSubcategory {
	private static final long serialVersionUID = -3107716489169344518L;

	/**
	 * True when something is stored under VEHICLE; removeFromPreference writes null under that
	 * same key.
	 */
	public static boolean isAvailable(ContextWrapper context) {
		return loadFromPreference(context) != null;
	}

	public static Vehicle loadFromPreference(Context context) {
		return PrefsHelper.loadObject(context, "VEHICLE", null);
	}

	/**
	 * Reads the separate LAST_VEHICLE_AS_OBJECT entry written by saveAsLastVehicle;
	 * saveAsPreference and removeFromPreference do not touch it.
	 */
	public static Vehicle loadLastVehicleFromPreference(Context context) {
		return PrefsHelper.loadObject(context, "LAST_VEHICLE_AS_OBJECT", null);
	}

	public static void removeFromPreference(Context context) {
		PrefsHelper.saveObject(context, "VEHICLE", null);
	}

	@Attribute(name = "category", required = false)
	private String Category;
	@Attribute(name = "sub_category", required = false)
	private String SubCategory;
	/**
	 * This is the only attribute without required = false, so an element lacking id fails to
	 * parse; Id is also the sole input of equals and hashCode.
	 */
	@Attribute(name = "id")
	public int Id;
	@Attribute(name = "name", required = false)
	private String Name;
	@Attribute(name = "pin", required = false)
	public String Pin;
	@Attribute(name = "number_plate", required = false)
	private String NumberPlate;
	@Text(required = false)
	public String Description;
	@Attribute(name = "fms_adapter_adrress", required = false)
	public String FmsAdapterAdrress;

	@Attribute(name = "branch_location", required = false)
	private String BranchLocation;
	@Attribute(name = "cost_center", required = false)
	private String CostCenter;
	@Attribute(name = "tank_pin", required = false)
	private String TankPIN;
	@Attribute(name = "tank_size", required = false)
	private String TankSize;
	@Attribute(name = "vehicle_identification_number", required = false)
	private String VehicleIdentificationNumber;
	@Attribute(name = "telephone_number", required = false)
	private String TelephoneNumber;
	@Attribute(name = "manufacturer_name", required = false)
	private String ManufacturerName;
	@Attribute(name = "manufacturer_id", required = false)
	private String ManufacturerId;
	@Attribute(name = "hardware_tag", required = false)
	private String HardwareTag;
	@Attribute(name = "preferences_hash", required = false)
	public String PreferencesHash;
	@Attribute(name = "info_field", required = false)
	private String InfoField;

	/**
	 * These four fields carry no XML annotation and are filled through their setters, not from the
	 * vehicle element.
	 */
	private Trailer trailer = null;

	private Body body1 = null;
	private Body body2 = null;
	
	private Map<String,String> settings = null;

	public Vehicle() {
	}

	public Vehicle(int id, String pin, String name, String numberPlate, String description) {
		this.Id = id;
		this.Pin = pin;
		this.Name = name;
		this.NumberPlate = numberPlate;
		this.Description = description;
	}

	/**
	 * Two Vehicle objects with the same Id are equal even if name, plate or PIN differ; hashCode
	 * returns Id so hashed collections agree with this.
	 */
	@Override
	public boolean equals(Object object) {
		return object instanceof Vehicle && ((Vehicle) object).Id == Id;
	}

	public Body getBody1() {
		return body1;
	}

	public Body getBody2() {
		return body2;
	}

	public String getBranchLocation() {
		return BranchLocation;
	}

	public String getCategory() {
		return Category;
	}

	public String getCostCenter() {
		return CostCenter;
	}

	public String getHardwareTag() {
		return HardwareTag;
	}

	@Override
	public int getID() {
		return Id;
	}

	public String getInfoField() {
		return InfoField;
	}

	public String getManufacturerId() {
		return ManufacturerId;
	}

	public String getManufacturerName() {
		return ManufacturerName;
	}

	public String getName() {
		return replaceNullWithEmpty(Name);
	}

	public String getNumberPlate() {
		return replaceNullWithEmpty(NumberPlate);
	}
	
	/**
	 * Unlike getNumberPlate, this returns null when no plate was set, so callers can tell a
	 * missing plate from an empty one.
	 */
	public String getNumberPlateNullable(){
		return NumberPlate;
	}
	
	/**
	 * Example: NumberPlate null or empty, prefix "#", Name "Truck 7" gives "#Truck 7"; with Name
	 * also null the result is just "#", since getName maps null to an empty string. A non-empty
	 * plate is returned without the prefix.
	 */
	public String getNumberPlateWithFallbackToNameIfEmptyOrNull(String prefixForNameIfEmpty) {
		if (!StringHelper.isNullOrEmpty(NumberPlate)) {
			return NumberPlate;
		} else {
			return prefixForNameIfEmpty + getName();
		}
	}

	@Override
	public String getPin() {
		return Pin;
	}

	
	public Map<String,String> getSettings() {
		return settings;
	}
	
	/**
	 * Only null triggers the default; an empty sub category from XML is returned as is.
	 */
	@Override
	public String getSubCategory() {
		if (SubCategory != null) {
			return SubCategory;
		} else { // default when no sub category is set
			return "Zugmaschine";
		}
	}

	public String getTankPIN() {
		return TankPIN;
	}

	public String getTankSize() {
		return TankSize;
	}

	public String getTelephoneNumber() {
		return TelephoneNumber;
	}

	public Trailer getTrailer() {
		return trailer;
	}
	
	/**
	 * Translates the value from getSubCategory, so a missing sub category is translated from the
	 * default.
	 */
	public String getTranslatedSubCategory(LanguageTranslator translator){
		return translator.translate(getSubCategory());
	}

	// IValueByXmlAttributeNameSelector:START
	@Override
	public Object getValueByXmlAttributeName(String attributeName, Context context) {
		// Delegates to ReflectionHelper with this vehicle as the object to read from.
		return ReflectionHelper.getValueByXmlAttributeName(attributeName, this, false);
	}

	// IValueByXmlAttributeNameSelector:STOP

	public String getVehicleIdentificationNumber() {
		return VehicleIdentificationNumber;
	}

	public boolean hasBody1() {
		return body1 != null;
	}

	public boolean hasBody2() {
		return body2 != null;
	}

	public boolean hasTrailer() {
		return trailer != null;
	}

	@Override
	public int hashCode() {
		return Id;
	}

	public String replaceNullWithEmpty(String value) {
		return value != null ? value : "";
	}

	/**
	 * Both save methods store this whole object; saveAsPreference makes it the one returned by
	 * loadFromPreference and checked by isAvailable.
	 */
	public void saveAsLastVehicle(ContextWrapper context) {
		PrefsHelper.saveObject(context, "LAST_VEHICLE_AS_OBJECT", this);
	}

	public void saveAsPreference(ContextWrapper context) {
		PrefsHelper.saveObject(context, "VEHICLE", this);
	}

	public void setBody1(Body body1) {
		this.body1 = body1;
	}

	public void setBody2(Body body2) {
		this.body2 = body2;
	}

	public void setBranchLocation(String branchLocation) {
		this.BranchLocation = branchLocation;
	}

	public void setCategory(String category) {
		this.Category = category;
	}

	public void setCostCenter(String costcenter) {
		this.CostCenter = costcenter;
	}

	public void setHardwareTag(String hardwaretag) {
		this.HardwareTag = hardwaretag;
	}

	public void setInfoField(String infofield) {
		this.InfoField = infofield;
	}

	public void setManufacturerId(String manufacturerId) {
		this.ManufacturerId = manufacturerId;
	}

	public void setManufacturerName(String manufacturername) {
		this.ManufacturerName = manufacturername;
	}
	
	/**
	 * Keeps only the map form produced by Settings.toHashMap; a null argument throws
	 * NullPointerException.
	 */
	public void setSettings(Settings settings) {
		this.settings = settings.toHashMap();
	}	

	public void setSubCategory(String subCategory) {
		this.SubCategory = subCategory;
	}

	public void setTankPIN(String tankPIN) {
		this.TankPIN = tankPIN;
	}

	public void setTankSize(String tankSize) {
		this.TankSize = tankSize;
	}

	public void setTelephoneNumber(String telephonenumber) {
		this.TelephoneNumber = telephonenumber;
	}

	public void setTrailer(Trailer trailer) {
		this.trailer = trailer;
	}

	public void setVehicleIdentificationNumber(String vehicleIdentificationNumber) {
		this.VehicleIdentificationNumber = vehicleIdentificationNumber;
	}

	@Override
	public String toString() {
		// Uses getNumberPlate, so a vehicle without a plate prints an empty Kennzeichen rather
		// than null.
		return "Fahrzeug: Id= " + Id + "; PIN = " + getPin() + "; Kennzeichen = " + getNumberPlate();
	}
}
