/*
 * Tests a version string against optional lowest and highest version strings, read as XML
 * attributes. Each bound is parsed with ParsedVersionString and compared through
 * isOtherVersionLargerThanThis. The no-argument constructor makes the bounds inclusive.
 */
package de.obvitix.mobile.android.spedionapp.model.data;

import de.obvitix.mobile.android.spedionapp.util.update.tasks.ParsedVersionString;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "version",strict=false)
public class UpdateVersionNameMatcher implements Serializable {
	private static final long serialVersionUID = -8887271135342290206L;

	@Attribute(required=false)
	public String lowestVersion;
	@Attribute(required=false)
	public String highestVersion;
	public boolean areVersionsInclusive;
	
	public boolean matches(String version) {
		// The current version is parsed first, even when neither bound is set.
		final ParsedVersionString current = ParsedVersionString.parse(version);
		if (lowestVersion != null) {
			final ParsedVersionString minimum = ParsedVersionString.parse(lowestVersion);
			// The inclusive and exclusive checks swap receiver and argument and negate the result.
			// Inclusive rejects when current reports the minimum as larger; exclusive rejects
			// unless the minimum reports current as larger.
			if (areVersionsInclusive) {
				if (current.isOtherVersionLargerThanThis(minimum)) {
					return false;
				}
			} else {
				if (!minimum.isOtherVersionLargerThanThis(current)) {
					return false;
				}
			}
		}
		if (highestVersion != null) {
			final ParsedVersionString maximum = ParsedVersionString.parse(highestVersion);
			// The upper bound mirrors the lower one. Inclusive rejects when the maximum reports
			// current as larger; exclusive rejects unless current reports the maximum as larger.
			if (areVersionsInclusive) {
				if (maximum.isOtherVersionLargerThanThis(current)) {
					return false;
				}
			} else {
				if (!current.isOtherVersionLargerThanThis(maximum)) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * UpdateSelection puts this into its failure reasons to show the compared value next to the
	 * bounds.
	 */
	public String toLogString(String current) {
		return "(current="+current+";lowest="+lowestVersion+";highest="+highestVersion+";incl="+areVersionsInclusive+")";
	}
	
	@Override
	public String toString() {
		return "UpdateVersionNameMatcher (lowest="+lowestVersion+";highest="+highestVersion+";Incl="+areVersionsInclusive+")";
	}
	
	public UpdateVersionNameMatcher() {
		areVersionsInclusive = true;
	};
	
	public UpdateVersionNameMatcher(String lowestVersion,String highestVersion,boolean iInclusive) {
		this.lowestVersion = lowestVersion;
		this.highestVersion = highestVersion;
		this.areVersionsInclusive = iInclusive;
	}
}
