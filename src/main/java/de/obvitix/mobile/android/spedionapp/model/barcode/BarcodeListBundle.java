/*
 * Gathers the values of barcode scan attachments into one flat list of strings, next to an
 * optional attribute name, and passes both through an Android Parcel. The list constructor filters
 * the attachments and copies their values. The Parcel constructor must read the fields in the same
 * order writeToParcel writes them.
 */
package de.obvitix.mobile.android.spedionapp.model.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.BarcodeScanAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BarcodeListBundle implements Parcelable, Serializable {

	private static final long serialVersionUID = 5361244137965878597L;

	public String attributeName = null;

	public List<String> contentList = new ArrayList<>();

	public static final Parcelable.Creator<BarcodeListBundle> CREATOR = new Parcelable.Creator<BarcodeListBundle>() {

		@Override
		public BarcodeListBundle createFromParcel(Parcel source) {
			return new BarcodeListBundle(source);
		}

		@Override
		public BarcodeListBundle[] newArray(int size) {
			return new BarcodeListBundle[size];
		}
	};

	public BarcodeListBundle() {

	}

	/**
	 * A null list gives an empty bundle, and attachments of any other type are skipped. Values
	 * keep their order and duplicates are kept: two scans with values [A] and [A, B] give [A, A,
	 * B].
	 */
	public BarcodeListBundle(List<IAttachment> attachments) {
		if (attachments != null) {
			for (IAttachment att : attachments) {
				if (att instanceof BarcodeScanAttachment) {
					BarcodeScanAttachment attachment = (BarcodeScanAttachment) att;
					contentList.addAll(attachment.getValue());
				}
			}
		}
	}

	/**
	 * Reads the list first and then the name, matching writeToParcel; if one order changes, the
	 * other must change with it.
	 */
	public BarcodeListBundle(Parcel in) {
		contentList = new ArrayList<>();
		in.readStringList(contentList);
		attributeName = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringList(contentList);
		dest.writeString(attributeName);
	}

}
