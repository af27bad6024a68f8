/*
 * Wraps the inline ChangeLog elements parsed from a ChangeLogList XML root, picks the text for a
 * requested language with a fallback, and parcels the list as a typed list of ChangeLog.
 */
package de.obvitix.mobile.android.spedionapp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ChangeLogList", strict = false)
public class ChangeLogList implements Parcelable {
	@ElementList(inline = true, required = false)
	private List<ChangeLog>							changeLogs;
	public static Parcelable.Creator<ChangeLogList>	CREATOR		= new Parcelable.Creator<ChangeLogList>() {
																	public ChangeLogList createFromParcel(Parcel in) {
																		return new ChangeLogList(in);
																	}

																	public ChangeLogList[] newArray(int size) {
																		return null;
																	}
																};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Scans in list order: an exact language match returns at once, while each entry with a null
	 * or empty language overwrites the fallback, so the last such entry wins. For example, entries
	 * ["", A] and ["de", B] give B when asked for "de" and A when asked for "en". With neither a
	 * match nor a fallback the result is "".
	 */
	public String getChangeLogInLanguage(String language) {

		String result = "";
		if (this.changeLogs == null) {
			return result;
		}
		for (ChangeLog changeLog : this.changeLogs) {
			if ((changeLog.language == null) || (changeLog.language.length() == 0)) {
				result = changeLog.text;
			}
			if ((changeLog.language != null) && changeLog.language.equals(language)) {
				return changeLog.text;
			}
		}
		return result;
	}

	public boolean isLanguageAvailable(String language) {
		if ((language != null) && (this.changeLogs != null)) {
			for (ChangeLog changeLog : this.changeLogs) {
				if (language.equals(changeLog.language)) {
					return true;
				}
			}
		}
		return false;
	}

	public Integer size() {
		if (this.changeLogs == null) {
			return 0;
		}
		return this.changeLogs.size();
	}

	public ChangeLogList() {
		super();
	}

	/**
	 * Reads with ChangeLog.CREATOR in the same typed-list form that writeToParcel writes, so both
	 * sides must change together.
	 */
	private ChangeLogList(Parcel in) {
		if (this.changeLogs == null) {
			this.changeLogs = new ArrayList<ChangeLog>();
		}
		in.readTypedList(this.changeLogs, ChangeLog.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeTypedList(this.changeLogs);
	}
}
