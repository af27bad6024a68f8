/*
 * Holds one single-choice entry, made of a label, an optional icon resource id and a Serializable
 * payload, and lets it travel in a Parcel. writeToParcel and the Parcel constructor must use the
 * same field order, and CREATOR is the entry point Android uses to rebuild instances.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ParcelableSingleChoiceElement implements Parcelable {

	private String key;
	private Integer iconID;
	private Serializable object;

	public ParcelableSingleChoiceElement(String name, Integer iconID, Serializable object) {
		super();
		this.key = name;
		this.iconID = iconID;
		this.object = object;
	}

	/**
	 * iconID stays null here, which writeValue and readValue carry through a Parcel.
	 */
	public ParcelableSingleChoiceElement(String name, Serializable object) {
		super();
		this.key = name;
		this.object = object;
	}

	/**
	 * Reads in the same order writeToParcel writes: key, iconID, object.
	 */
	protected ParcelableSingleChoiceElement(Parcel in) {
		key = in.readString();
		iconID = (Integer) in.readValue(Integer.class.getClassLoader());
		object = in.readSerializable();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public Integer getIconID() {
		return iconID;
	}

	public String getKey() {
		return key;
	}

	public Serializable getObject() {
		return object;
	}

	public void setIconID(Integer iconID) {
		this.iconID = iconID;
	}

	public void setKey(String name) {
		this.key = name;
	}

	public void setObject(Serializable object) {
		this.object = object;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		// written as a value so that a missing icon can be read back as null
		dest.writeValue(iconID);
		dest.writeSerializable(object);
	}

	/**
	 * Required by Parcelable; Android finds this static field by name to unparcel instances.
	 */
	public static final Parcelable.Creator<ParcelableSingleChoiceElement> CREATOR = new Parcelable.Creator<ParcelableSingleChoiceElement>() {
		@Override
		public ParcelableSingleChoiceElement createFromParcel(Parcel source) {
			return new ParcelableSingleChoiceElement(source);
		}

		@Override
		public ParcelableSingleChoiceElement[] newArray(int size) {
			return new ParcelableSingleChoiceElement[size];
		}
	};
}
