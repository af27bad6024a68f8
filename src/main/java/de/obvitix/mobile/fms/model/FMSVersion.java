/*
 * Maps a version string to one of four versions by its leading two characters, with UNKOWN as the
 * fallback, and compares versions by their stored integer.
 */
package de.obvitix.mobile.fms.model;

public enum FMSVersion {
	FMS1(1), FMS2(2), FMS3(3), FMS4(4), UNKOWN(0);

	private int versionAsInt;

	private FMSVersion(int versionAsInt) {
		this.versionAsInt = versionAsInt;
	}
	public static FMSVersion parse(String s) {
		// A null string or an unmatched prefix such as "05" keeps UNKOWN, whose value 0 ranks
		// below every other version.
		FMSVersion version = FMSVersion.UNKOWN;
		if(s != null) {
			try {
				if(s.startsWith("01")) { version = FMSVersion.FMS1; }
				else if(s.startsWith("02")) { version = FMSVersion.FMS2; }
				else if(s.startsWith("03")) { version = FMSVersion.FMS3; }
				else if(s.startsWith("04")) { version = FMSVersion.FMS4; }
				// binary prefix 0x00 0x01 is also treated as version 1
				else if(s.startsWith(Character.toString((char)0) + Character.toString((char)1))) { version = FMSVersion.FMS1; }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return version;
	}

	public boolean isAtLeastVersion(FMSVersion version) {
		// For example, FMS3 is at least FMS2 because 3 >= 2.
		return versionAsInt >= version.versionAsInt;
	}

}
