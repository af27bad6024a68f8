/*
 * Holds four strings describing an FMS adapter: its type, hardware version, software version and
 * an address field. The two-argument constructor copies the first three from an FmsData and stores
 * the given driver type string in the address field. equals and hashCode both cover all four
 * fields and compare null safely, so two instances can be tested for any change. The class is
 * Serializable with a fixed serialVersionUID, which lets an instance be stored as a whole object.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.versioninfo;

import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;

import java.io.Serializable;

public class FmsAdapterVersionInfos implements Serializable {
	/**
	 * Fixed ID, so a serialized copy stays tied to this class even when the class is recompiled.
	 */
	private static final long serialVersionUID = -1936377334471530881L;

	public FmsAdapterVersionInfos() {
		super();
	}
	
	/**
	 * fmsData must not be null, since its fields are read directly. The driverType argument, not
	 * an address, is what ends up in fmsAdapterAddress.
	 */
	public FmsAdapterVersionInfos(FmsData fmsData, String driverType) {
		setFmsAdapterType(fmsData.Fms_Adapter_Type);
		setFmsAdapterHardwareVersion(fmsData.Fms_Adapter_Hardware_Version);
		setFmsAdapterSoftwareVersion(fmsData.Fms_Adapter_Software_Version);
		// Because the driver type sits in the address field, equals treats a change of driver type
		// alone as a different instance.
		setFmsAdapterAddress(driverType);
	}

	private String fmsAdapterType;
	private String fmsAdapterSoftwareVersion;
	private String fmsAdapterHardwareVersion;
	private String fmsAdapterAddress;
	
	public String getFmsAdapterAddress() {
		return fmsAdapterAddress;
	}

	public String getFmsAdapterHardwareVersion() {
		return fmsAdapterHardwareVersion;
	}

	public String getFmsAdapterSoftwareVersion() {
		return fmsAdapterSoftwareVersion;
	}

	public String getFmsAdapterType() {
		return fmsAdapterType;
	}

	public void setFmsAdapterAddress(String fmsAdapterAddress) {
		this.fmsAdapterAddress = fmsAdapterAddress;
	}

	public void setFmsAdapterHardwareVersion(String fmsAdapterHardwareVersion) {
		this.fmsAdapterHardwareVersion = fmsAdapterHardwareVersion;
	}

	public void setFmsAdapterSoftwareVersion(String fmsAdapterSoftwareVersion) {
		this.fmsAdapterSoftwareVersion = fmsAdapterSoftwareVersion;
	}

	public void setFmsAdapterType(String fmsAdapterType) {
		this.fmsAdapterType = fmsAdapterType;
	}

	// ===========================================================================================================================
	// equals
	// ===========================================================================================================================
	@Override
	public boolean equals(Object obj) {
		// The objects are equal only when all four fields match the other's fields. Two null
		// fields compare equal.
		if (obj == null || !(obj instanceof FmsAdapterVersionInfos)) {
			return false;
		}
		FmsAdapterVersionInfos other = (FmsAdapterVersionInfos) obj;
		if (this.fmsAdapterType == null ? other.fmsAdapterType != null : !this.fmsAdapterType.equals(other.fmsAdapterType)) {
			return false;
		}
		if (this.fmsAdapterHardwareVersion == null ? other.fmsAdapterHardwareVersion != null : !this.fmsAdapterHardwareVersion.equals(other.fmsAdapterHardwareVersion)) {
			return false;
		}

		if (this.fmsAdapterSoftwareVersion == null ? other.fmsAdapterSoftwareVersion != null : !this.fmsAdapterSoftwareVersion.equals(other.fmsAdapterSoftwareVersion)) {
			return false;
		}

		if (this.fmsAdapterAddress == null ? other.fmsAdapterAddress != null : !this.fmsAdapterAddress.equals(other.fmsAdapterAddress)) {
			return false;
		}
		return true;

	}

	/**
	 * Uses the same four fields as equals, so equal instances always hash alike; a null field adds
	 * 0. For example, with all four fields null the result runs 1, 31, 961, 29791, 923521.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result +
				(fmsAdapterType != null ? fmsAdapterType.hashCode() : 0);
		result = prime * result +
				(fmsAdapterHardwareVersion != null ? fmsAdapterHardwareVersion.hashCode() : 0);
		result = prime * result +
				(fmsAdapterSoftwareVersion != null ? fmsAdapterSoftwareVersion.hashCode() : 0);
		result = prime * result +
				(fmsAdapterAddress != null ? fmsAdapterAddress.hashCode() : 0);
		return result;
	}
}
