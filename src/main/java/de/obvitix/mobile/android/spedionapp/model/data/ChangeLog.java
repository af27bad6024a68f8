/*
 * Holds one change-log text with its optional lang attribute, read from XML by Simple and passed
 * between Android components as a Parcelable. The parcel stores the language first and the text
 * second, and the private Parcel constructor reads them back in that same order.
 */
package de.obvitix.mobile.android.spedionapp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "changeLog", strict = false)
public class ChangeLog implements Parcelable {

	@Text(required = false)
	public String									text;
	/**
	 * Defaults to empty, which ChangeLogList treats as the fallback entry for languages that have
	 * no text of their own.
	 */
	@Attribute(name = "lang", required = false)
	public String									language	= "";

	public static Parcelable.Creator<ChangeLog>	CREATOR		= new Parcelable.Creator<ChangeLog>() {
																public ChangeLog createFromParcel(Parcel in) {
																	return new ChangeLog(in);
																}

																public ChangeLog[] newArray(int size) {
																	return null;
																}
															};

	public ChangeLog() {}

	private ChangeLog(Parcel in) {
		this.language = in.readString();
		this.text = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.language);
		out.writeString(this.text);
	}

}
