/*
 * Decides whether a tachograph FmsData sample is stable enough to use. isFMSDataValid first
 * rejects null or disconnected data, incomplete FMS driver fields and DINs that start with
 * "RESPONSE". It then stores each remaining sample in a sliding history and accepts a sample only
 * when every entry in the window matches the oldest kept entry. Depending on the first entry, the
 * comparison uses either the D8 fields or the TCO fields.
 */
package de.obvitix.mobile.android.spedionapp.service.login;

import de.obvitix.mobile.android.base.util.log.ILogger;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;

public class DtcoDataFilter {

	private ILogger logger;
	/**
	 * Size of the agreement window. The constructor always overwrites the default of 10.
	 */
	private int requiredNrOfSameValues = 10;
	private final ArrayList<FmsData> lastFMSValues = new ArrayList<FmsData>();

	public DtcoDataFilter(int requiredNrOfSameValues, ILogger logger) {
		this.requiredNrOfSameValues = requiredNrOfSameValues;
		this.logger = logger;
	}

	public boolean isFMSDataValid(final FmsData fmsData, String loggerTag) {
		if (fmsData == null) {
			return false;
		}
		if (!fmsData.isConnectedToDTCO()) {
			return false;
		}
		// These checks apply only to non-D8 data. The null check here guards the unboxing of the
		// Boolean presence flags in the next condition.
		if (!fmsData.isConnectedToDTCOViaD8()
				&& (fmsData.TCO_Driver_1_Present == null || fmsData.TCO_Driver_2_Present == null)) {
			LogEx.v(loggerTag + "- Driver Data via FMS - Driver Present is null");
			return false;
		}

		if (!fmsData.isConnectedToDTCOViaD8()
				&& ((fmsData.TCO_Driver_1_Present && fmsData.TCO_Driver1_ID == null) || (fmsData.TCO_Driver_2_Present && fmsData.TCO_Driver2_ID == null))) {
			LogEx.v(loggerTag + "- Driver Data via FMS - Driver Present is true but no Driver ID available");
			return false;
		}

		if (isDriverDinInvalid(fmsData.TCO_Driver1_ID) || isDriverDinInvalid(fmsData.TCO_Driver2_ID)) {
			String message = "One DIN is not valid Din1:" + fmsData.TCO_Driver1_ID + " - Din2:" + fmsData.TCO_Driver2_ID;
			logger.log(message);
			return false;
		}

		// Only samples that pass the checks above enter the history. Rejected samples leave it
		// unchanged, and it is never cleared on a mismatch.
		lastFMSValues.add(fmsData);
		// Example with requiredNrOfSameValues 10: the first 10 stored samples return false. On the
		// 11th the size becomes 11, the oldest is dropped, and the remaining 10 must all equal the
		// first of them.
		if (lastFMSValues.size() > requiredNrOfSameValues) {
			lastFMSValues.remove(0);
			FmsData firstItem = lastFMSValues.get(0);
			for (int i = 1; i < lastFMSValues.size(); i++) {
				if (!isDTCODataEqual(firstItem, lastFMSValues.get(i))) {
					return false;
				}
			}
			return true;
		}
		LogEx.v(loggerTag + "- FMS Data not enough data");
		return false;
	}

	private boolean isObjectEqual(Object val1, Object val2) {
		// Null-safe equality in which two nulls count as equal.
		return (val1 == null && val2 == null) || (val1 != null && val2 != null && val1.equals(val2));
	}

	private boolean isDTCODataEqual(FmsData dtcoData1, FmsData dtcoData2) {
		// The branch is chosen from the first sample only. The D8 presence flags are compared with
		// == while the IDs use isObjectEqual.
		if (dtcoData1.isConnectedToDTCOViaD8()) {
			return (dtcoData1.D8_TCO_Driver_1_Present == dtcoData2.D8_TCO_Driver_1_Present
					&& dtcoData1.D8_TCO_Driver_2_Present == dtcoData2.D8_TCO_Driver_2_Present
					&& isObjectEqual(dtcoData1.D8_TCO_Driver1_ID, dtcoData2.D8_TCO_Driver1_ID)
					&& isObjectEqual(dtcoData1.D8_TCO_Driver2_ID, dtcoData2.D8_TCO_Driver2_ID));

		}
		return (isObjectEqual(dtcoData1.TCO_Driver_1_Present, dtcoData2.TCO_Driver_1_Present)
				&& isObjectEqual(dtcoData1.TCO_Driver_2_Present, dtcoData2.TCO_Driver_2_Present)
				&& isObjectEqual(dtcoData1.TCO_Driver1_ID, dtcoData2.TCO_Driver1_ID) && isObjectEqual(dtcoData1.TCO_Driver2_ID,
				dtcoData2.TCO_Driver2_ID));
	}

	private boolean isDriverDinInvalid(final String din) {
		if (din == null) {
			return false;
		}
		// A null DIN counts as valid; the prefix test ignores case.
		return din.toUpperCase().startsWith("RESPONSE");
	}
}
