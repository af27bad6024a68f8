/*
 * Tests a numeric app version code against optional lower and upper bounds, read as XML
 * attributes, with both bounds either inclusive or exclusive.
 */
package de.obvitix.mobile.android.spedionapp.model.data;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "versionCode",strict=false)
public class UpdateVersionCodeMatcher implements Serializable {
	private static final long serialVersionUID = -8887271135342290206L;

	@Attribute(required=false)
	public Long lowestVersion;
	@Attribute(required=false)
	public Long highestVersion;
	/**
	 * Not mapped to XML, so it keeps the constructor's value; the no-argument constructor makes
	 * the bounds inclusive.
	 */
	public boolean areVersionsInclusive;
	
	public boolean isEnabled() {
		// UpdateSelection uses this to fall back to the version-name matcher when neither bound is
		// set.
		return lowestVersion!=null || highestVersion!=null;
	}
	
	public boolean matches(Long version) {
		// With lowest=10 and highest=20, inclusive accepts 10 through 20 and exclusive accepts 11
		// through 19. Once any bound is set, version is unboxed, so it must not be null.
		if (lowestVersion != null) {
			if (areVersionsInclusive) {
				if (version<lowestVersion) {
					return false;
				}
			} else {
				if (version<=lowestVersion) {
					return false;
				}
			}
		}
		if (highestVersion != null) {
			if (areVersionsInclusive) {
				if (version>highestVersion) {
					return false;
				}
			} else {
				if (version>=highestVersion) {
					return false;
				}
			}
		}
		return true;
	}
	
	
	@Override
	public String toString() {
		return "UpdateVersionCodeMatcher (lowest="+lowestVersion+";highest="+highestVersion+";Incl="+areVersionsInclusive+")";
	}
	
	public UpdateVersionCodeMatcher() {
		areVersionsInclusive = true;
	};
	
	public UpdateVersionCodeMatcher(Long lowestVersion,Long highestVersion,boolean iInclusive) {
		this.lowestVersion = lowestVersion;
		this.highestVersion = highestVersion;
		this.areVersionsInclusive = iInclusive;
	}
}
