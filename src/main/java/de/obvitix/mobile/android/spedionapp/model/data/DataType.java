package de.obvitix.mobile.android.spedionapp.model.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of data the DataProcessingService keeps and reports. A client registers one callback
 * per type and receives only the bundles sent for that type. The type crosses the AIDL interface as
 * its ordinal, so UI and service must use the same order.
 */
public enum DataType {
	INFO,
	TOUR,
	INCOMINGTEXTMSG,
	OUTGOINGTEXTMSG,
	COMMAND,
	DTCO,
	FMSEVENT,
	FMS_RAW_DATA,
	ECO,
	LOCATION,
	TASK,
	NOTIFICATION,
	ATTACHMENT_DOWNLOAD,
	TRAILER,
	TRAILER_TEMPERATURE,
	TIRE;

	/**
	 * For clients that need no stored data, only the INFO bundles.
	 */
	public static List<DataType> getInfoOnly() {
		List<DataType> result = new ArrayList<DataType>();
		result.add(INFO);
		return result;
	}
}
