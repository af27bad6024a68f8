package de.obvitix.mobile.android.spedionapp.ui.camera;

import android.content.Intent;
import android.os.Parcel;

/**
 * An intent together with the request code it is to be started with. Unlike
 * IntentWithRequestCode, the request code is written to the parcel, so a queue of these survives
 * in the saved instance state.
 */
public class ParcelableIntentWithRequestCode extends Intent {

	private final int requestCode;

	public ParcelableIntentWithRequestCode(Intent intent, int requestCode) {
		super(intent);
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(requestCode);
	}

	public static final Creator<ParcelableIntentWithRequestCode> CREATOR = new Creator<ParcelableIntentWithRequestCode>() {
		@Override
		public ParcelableIntentWithRequestCode createFromParcel(Parcel in) {
			Intent intent = Intent.CREATOR.createFromParcel(in);
			return new ParcelableIntentWithRequestCode(intent, in.readInt());
		}

		@Override
		public ParcelableIntentWithRequestCode[] newArray(int size) {
			return new ParcelableIntentWithRequestCode[size];
		}
	};
}
