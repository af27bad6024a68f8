/*
 * Holds one trailer's data: id, name, type, number plate, hardware tag, settings, timestamps and
 * automatic attach and detach sources. Equality and hashing use only the name. addLoadCarrier adds
 * carriers to this trailer and links each one back to it. getInfo copies a few fields into an
 * AttachedTrailerInfo. The trailer is Parcelable, so writeToParcel and the private Parcel
 * constructor must keep the same field order. A hardware tag shaped like a MAC address also serves
 * as the Bluetooth identifier.
 */
package de.obvitix.mobile.android.spedionapp.model.data;

import android.content.ContextWrapper;
import android.os.Parcel;
import android.os.Parcelable;

import de.obvitix.mobile.android.base.util.parcel.ParcelHelper;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AttachedTrailerInfo;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AutomaticTrailerAttachmentSource;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ILoadCarrierOrTrailer;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.LoadCarrierFormatter;
import de.obvitix.mobile.android.spedionapp.ui.trailer.ITrailerOrVehicle;
import de.obvitix.mobile.android.spedionapp.ui.trailer.IVehicleWithPinAndSubcategory;
import de.obvitix.mobile.android.spedionapp.ui.trailer.IisTypeable;
import de.obvitix.mobile.android.spedionapp.util.serializer.ParcelableUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Trailer implements Serializable, IisTypeable, ITrailerOrVehicle, ILoadCarrierOrTrailer, Parcelable, IVehicleWithPinAndSubcategory   {
	private static final long serialVersionUID = -3723633954566917336L;
	
	/**
	 * Accepts six two-digit hex groups joined by colons or hyphens, such as "0a:1B:2c:3D:4e:5F".
	 * Each separator is matched on its own, so colons and hyphens may be mixed in one tag.
	 */
	private static final Pattern macAddressPattern = Pattern.compile("^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$");

	/**
	 * Null never matches, so callers need not check the tag first.
	 */
	private static boolean isMacAddress(String hardwareTag) {
		if (hardwareTag==null)
			return false;
		return macAddressPattern.matcher(hardwareTag).matches();
	}
	
	@Override
	public void addLoadCarrier(LoadCarrier loadCarrier, VehicleManagementData vehicleManagementData) {
		// Appends to the end of the list and sets the carrier's parent to this trailer;
		// vehicleManagementData is not used here.
		loadCarriers.add(loadCarrier);
		loadCarrier.setParent(this);
	}

	@Override
	public String buildDescription(ContextWrapper context, LanguageTranslator languageTranslator) {
		// Formatting is left to LoadCarrierFormatter, which gets the localized trailer label from
		// resources as its last argument.
		return LoadCarrierFormatter.formatDescription(context, languageTranslator,this,context.getString(R.string.trailer_management_trailer));
	}
	
	@Override
	public boolean equals(Object obj) {
		// Two trailers are equal when both names are null or the names are equal. Id, type and
		// every other field are ignored, which matches hashCode.
		return obj instanceof Trailer && (name == null ? ((Trailer)obj).getName() == null : name.equals(((Trailer)obj).getName()));
	}
	
	@Override
	public Date getAttachedTimestamp() {
		return attachedTimestamp;
	}
	
	public TrailerAutomaticAttachInfo getAutomaticAttachInfo() {
		return automaticAttachInfo;
	}

	public AutomaticTrailerAttachmentSource getAutomaticAttachSource() {
		return automaticAttachsource;
	}

	public AutomaticTrailerAttachmentSource getAutomaticDetachSource() {
		return automaticDetachSource;
	}
	
	public String getBluetoothMacAddressForIdentification() {
		// The tag is upper-cased only when it matches the MAC pattern, so "0a:1b:2c:3d:4e:5f"
		// becomes "0A:1B:2C:3D:4E:5F". Any other tag, null included, gives null.
		if (isMacAddress(getHardwareTag())) 
			return getHardwareTag().toUpperCase();
		return null;
	}
	
	public String getHardwareTag() {
		return hardwareTag;
	}
	
	@Override
	public Integer getId() {
		return id;
	}
	
	@Override
	public List<LoadCarrier> getLoadCarriers() {
		return loadCarriers;
	}
	
	public Date getLoadSettingsTimestamp() {
		return loadSettingsTimestamp;
	}
	
	@Override
	public String getName() {
		return this.name;
	}
	
	public String getNameOrNumberplate(boolean usePlate) {
		// The plate branch goes through getNumberPlate, so it returns the formatted plate rather
		// than the raw field.
		if (usePlate)			
			return getNumberPlate();
		else
			return getName();
	}
	
	@Override
	public String getNumberPlate() {
		return LoadCarrierFormatter.formatNumberPlate(NumberPlate);
	}
	
	@Override
	public String getPin() {
		// The PIN is the name itself, so setName also changes what getPin returns.
		return name;
	}
	
	public String getSetting(String key) {
		// A null settings map gives null for every key instead of throwing.
		return settings == null ? null : settings.get(key);
	}

	public Map<String, String> getSettings() {
		return settings;
	}

	@Override
 	public String getSubCategory() {
		// Sub-category and type read the same field.
		return type;
	}
	
	@Override
	public String getTranslatedType(LanguageTranslator languageTranslator) {
		return languageTranslator.translate(type);
	}
	
	@Override
	public String getType() {
		return type;
	}
	
	public boolean hasSetting(String key) {
		String s = getSetting(key);
		// True only for a non-null, non-empty value, so an empty string counts as an absent
		// setting.
		return s!=null && !s.isEmpty();
	}
	
	@Override
	public int hashCode() {
		// Uses only the name, as equals does; a null name hashes to 13.
		return 13 + (name == null ? 0 : name.hashCode());
	}

	public boolean isLoggedInAutomaticly() {
		// Automatic attachment is judged solely by a non-null attach source; automaticAttachInfo
		// is not looked at.
		return getAutomaticAttachSource()!=null;
	}
	
	public String replaceNullWithEmpty(String value) {
		return value==null?"":value;
	}
	
	public void setAttachedTimestamp(Date timeStamp) {
		attachedTimestamp = timeStamp;
	}

	public void setAutomaticAttachInfo(TrailerAutomaticAttachInfo automaticAttachInfo) {
		this.automaticAttachInfo = automaticAttachInfo;
	}

	public void setAutomaticAttachSource(AutomaticTrailerAttachmentSource automaticAttachsource) {
		this.automaticAttachsource = automaticAttachsource;
	}

	public void setAutomaticDetachSource(AutomaticTrailerAttachmentSource automaticDetachSource) {
		this.automaticDetachSource = automaticDetachSource;
	}
	
	public void setHardwareTag(String hardwareTag) {
		this.hardwareTag = hardwareTag;
	}

	public void setId(final Integer id) {
		// Zero is normalized to null, so setId(0) and setId(null) both make getId return null.
		if (id == null || id == 0) 
			this.id = null;
		else
			this.id = id;
	}
	
	public void setName(final String name) {
		this.name = name;
	}
	
	public void setNumberPlate(String numberPlate) {
		NumberPlate = numberPlate;
	}
	
	public void setSettings(Map<String, String> settings) {
		this.settings = settings;
		// Each non-null assignment sets the load-settings timestamp to now. Passing null clears
		// the map but keeps the previous timestamp.
		if (settings != null) {
			this.loadSettingsTimestamp = new Date();
		}
	}
	
	@Override
	public void setType(String type) {
		this.type = type;
	}
	
	@Override
	public String toString() {
		return "Trailer (Id:"+id+";Name="+name+";Tag="+hardwareTag+";Type="+type+")";
	}
	
	private Integer id;
	private String name;
	private String type;
	private String NumberPlate;
	private String hardwareTag;
	private Map<String, String> settings;
	private Date attachedTimestamp;
	private Date loadSettingsTimestamp;
	private AutomaticTrailerAttachmentSource automaticAttachsource;
	private AutomaticTrailerAttachmentSource automaticDetachSource;
	
	private TrailerAutomaticAttachInfo automaticAttachInfo;
	
	/**
	 * Initialized at declaration, so trailers made by either constructor start with an empty list.
	 */
	private List<LoadCarrier> loadCarriers = new LinkedList<LoadCarrier>();
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel values are read back by position, so this order must match the Parcel constructor
		// exactly. loadCarriers, loadSettingsTimestamp and automaticAttachInfo are not written, so
		// a trailer rebuilt from a Parcel has an empty carrier list and null for the other two.
		ParcelHelper.writeInt(dest,id);
		dest.writeString(name);
		dest.writeString(type);
		dest.writeString(NumberPlate);
		dest.writeString(hardwareTag);
		ParcelableUtil.writeHashMapToParcel(dest,settings);
		ParcelHelper.writeDate(dest, attachedTimestamp);
		ParcelHelper.writeEnum(dest, automaticAttachsource);
		ParcelHelper.writeEnum(dest, automaticDetachSource);
	}
	
	public static final Parcelable.Creator<Trailer> CREATOR
 	= new Parcelable.Creator<Trailer>() {
		@Override
		public Trailer createFromParcel(Parcel in) {
			return new Trailer(in);
		}

		@Override
		public Trailer[] newArray(int size) {
			return new Trailer[size];
		}
	};
	
	private Trailer(Parcel in) {
			// The id is assigned directly rather than through setId, so setId's zero-to-null rule
			// is not applied here.
			id = ParcelHelper.readInt(in);
			name = in.readString();
			type = in.readString();
			NumberPlate = in.readString();
			hardwareTag = in.readString();
			settings = ParcelableUtil.readHashMapFromParcel(in);
			attachedTimestamp = ParcelHelper.readDate(in);
			automaticAttachsource = ParcelHelper.readEnum(in,AutomaticTrailerAttachmentSource.class);
			automaticDetachSource = ParcelHelper.readEnum(in,AutomaticTrailerAttachmentSource.class);
	}
	
	public Trailer() {
		super();
	}

	@Override
	public AttachedTrailerInfo getInfo() {
		// Only id, name, type (as sub-category) and detach source are copied; the attach source,
		// plate and timestamps are not.
		AttachedTrailerInfo info = new AttachedTrailerInfo();
		info.setId(id);
		info.setName(name);
		info.setSubCategorie(type);
		info.setAutomaticDetachSource(automaticDetachSource);
		return info;
	}
	

}
