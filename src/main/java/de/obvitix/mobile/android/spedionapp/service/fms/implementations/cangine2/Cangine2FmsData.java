/*
 * Adds the adapter's error bit field to FmsData and clears the FMS and D8 connection flags when
 * the matching error bit is set or no code is known.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2;

import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;

public class Cangine2FmsData extends FmsData {
	private static int CANGINE_ERROR_CODE_FMS_DATA_NONE  = 0x0010;
	private static int CANGINE_ERROR_CODE_DTCO_DATA_NONE = 0x0020;

	private static final long serialVersionUID = -2910481418551418317L;

	private Integer cangineErrorCode = null;

	/**
	 * A missing code counts as an error. Otherwise any overlap between the flag and the code
	 * counts. For example, code 0x0030 & 0x0010 = 0x0010 > 0, so FMS data is reported as missing.
	 */
	private boolean hasError(int errorFlag) {
		if (getCangineErrorCode() == null || (errorFlag & getCangineErrorCode()) > 0) {
			return true;
		}
		return false;
	}

	public Integer getCangineErrorCode() {
		return cangineErrorCode;
	}

	@Override
	public boolean isConnectedToDTCOViaD8() {
		return super.isConnectedToDTCOViaD8() && !hasError(CANGINE_ERROR_CODE_DTCO_DATA_NONE);
	}

	@Override
	public boolean isConnectedToFMS() {
		return super.isConnected() && !hasError(CANGINE_ERROR_CODE_FMS_DATA_NONE);
	}

	public void setCangineErrorCode(Integer cangineErrorCode) {
		this.cangineErrorCode = cangineErrorCode;
	}

}
