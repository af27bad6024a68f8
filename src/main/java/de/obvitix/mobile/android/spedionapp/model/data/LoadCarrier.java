/*
 * Represents a load carrier in trailer management: a named, typed item that may hang under a
 * parent trailer or vehicle. It builds an AttachedLoadCarrierInfo summary and a display
 * description, and travels between components as a Parcelable or Serializable. Identity rests on
 * name alone, since equals and hashCode both use only name and treat null names as equal.
 * writeToParcel and the Parcel constructor must keep the same field order, because a parcel has no
 * field names.
 */
package de.obvitix.mobile.android.spedionapp.model.data;

import android.content.ContextWrapper;
import android.os.Parcel;
import android.os.Parcelable;

import de.obvitix.mobile.android.base.util.parcel.ParcelHelper;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AttachedLoadCarrierInfo;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AutomaticTrailerAttachmentSource;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ILoadCarrierOrTrailer;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.LoadCarrierFormatter;
import de.obvitix.mobile.android.spedionapp.ui.trailer.ITrailerOrVehicle;
import de.obvitix.mobile.android.spedionapp.ui.trailer.IisTypeable;

import java.io.Serializable;
import java.util.Date;

public class LoadCarrier implements Serializable, IisTypeable, ILoadCarrierOrTrailer, Parcelable {

	private static final long				serialVersionUID	= 5958857850040677210L;
																							
	/**
	 * Boxed, so it stays null until setId is called.
	 */
	private Integer							id;
	private String							name;
	private String							type;

	private Date							attachedTimestamp;
	private AutomaticTrailerAttachmentSource	automaticDetachSource;

	private String							NumberPlate;
	/**
	 * Parceled through Java serialization, so after unparceling the parent is a separate object
	 * and no longer the instance the sender held.
	 */
	private ITrailerOrVehicle				parent;

	public LoadCarrier() {}

	@Override
	public AttachedLoadCarrierInfo getInfo() {
		// Copies id, name, type and detach source. The attached-to id and name are filled only
		// when a parent exists and is not a Vehicle, so a carrier sitting directly on a vehicle
		// reports no attached-to entry.
		AttachedLoadCarrierInfo info = new AttachedLoadCarrierInfo();
		info.setId(getId());
		info.setName(name);
		info.setSubCategorie(type);
		info.setAutomaticDetachSource(automaticDetachSource);
		if(getParent() != null && !(getParent() instanceof Vehicle)) {
			info.setAttachedToId(getParent().getId());
			info.setAttachedToName(getParent().getName());
		}
		
		return info;
	}

	@Override
	public String buildDescription(ContextWrapper context, LanguageTranslator translator) {
		// The prefix comes from the app's string resources, and the rest of the text is built by
		// LoadCarrierFormatter.
		String prefix = context.getString(R.string.trailer_management_load_carrier);
		return LoadCarrierFormatter.describe(context, translator, this, prefix);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		// Compares name only and is null-safe: two carriers with null names are equal, and id,
		// type and parent are ignored.
		return o instanceof LoadCarrier && (name == null ? ((LoadCarrier) o).getName() == null : name.equals(((LoadCarrier) o).getName()));
	}

	@Override
	public Date getAttachedTimestamp() {
		return attachedTimestamp;
	}

	public AutomaticTrailerAttachmentSource getAutomaticDetachSource() {
		return automaticDetachSource;
	}

	public Integer getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * True selects the formatted number plate and false the plain name.
	 */
	public String getNameOrNumberplate(boolean flipDisplayNameAndNumbeplate) {
		if (flipDisplayNameAndNumbeplate) {
			return getNumberPlate();
		} else {
			return getName();
		}
	}

	@Override
	public String getNumberPlate() {
		// The field keeps the raw plate and formatting runs on each read, so the parcel carries
		// the unformatted value.
		return LoadCarrierFormatter.formatNumberPlate(NumberPlate);
	}

	public ITrailerOrVehicle getParent() {
		return parent;
	}

	@Override
	public String getTranslatedType(LanguageTranslator translator) {
		return translator.translate(type);
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public int hashCode() {
		// Uses only name, in line with equals. A null name hashes to 13 * 1 + 0 = 13.
		final int prime = 13;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	public void setAttachedTimestamp(Date attachedTimestamp) {
		this.attachedTimestamp = attachedTimestamp;
	}

	public void setAutomaticDetachSource(AutomaticTrailerAttachmentSource automaticDetachSource) {
		this.automaticDetachSource = automaticDetachSource;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumberPlate(String numberPlate) {
		NumberPlate = numberPlate;
	}

	public void setParent(ITrailerOrVehicle parent) {
		this.parent = parent;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Shows a fixed placeholder in place of the parent name when there is no parent.
		return "Loadcarrier (Id:" + id + ";Name=" + name + ";Type=" + type + ";Parent=" + (parent == null ? "Unkown" : parent.getName()) + ")";
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The field order here must match the protected Parcel constructor. Id, date and enum go
		// through ParcelHelper, which sets how those values are encoded.
		ParcelHelper.writeInt(out, this.id);
		out.writeString(this.name);
		out.writeString(this.type);
		ParcelHelper.writeDate(out, attachedTimestamp);
		ParcelHelper.writeEnum(out, automaticDetachSource);
		out.writeSerializable(parent);
		out.writeString(NumberPlate);
	}

	public static final Parcelable.Creator<LoadCarrier>	CREATOR	= new Parcelable.Creator<LoadCarrier>() {
																			public LoadCarrier createFromParcel(Parcel in) {
																				return new LoadCarrier(in);
																			}

																			public LoadCarrier[] newArray(int size) {
																				return new LoadCarrier[size];
																			}
																		};

	/**
	 * Reads id, name, type, timestamp, detach source, parent and number plate, in the order
	 * writeToParcel wrote them.
	 */
	protected LoadCarrier(Parcel in) {
		this.id = ParcelHelper.readInt(in);
		this.name = in.readString();
		this.type = in.readString();
		attachedTimestamp = ParcelHelper.readDate(in);
		automaticDetachSource = ParcelHelper.readEnum(in, AutomaticTrailerAttachmentSource.class);
		// The cast holds because writeToParcel stores the ITrailerOrVehicle parent at this
		// position.
		parent =  (ITrailerOrVehicle) in.readSerializable();
		NumberPlate = in.readString();
	}

}
