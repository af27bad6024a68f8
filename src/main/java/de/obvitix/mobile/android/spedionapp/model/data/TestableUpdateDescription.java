/*
 * Describes one available update, read from XML with Simple XML, and decides whether it applies to
 * the running app. getUpdateRelevantForDevice first applies the optional server-side selection and
 * skips self-updates for Play Store installs. It then matches the installed version against the
 * update's version name and code through UpdateSelection, trying a downgrade match first when
 * doDowngrade is set. The remaining getters choose a localized change log, the download URL and a
 * long version code.
 */
package de.obvitix.mobile.android.spedionapp.model.data;

import android.os.Build;

import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.defintion.AbstractUpdateTask;

import java.io.Serializable;
import java.util.Locale;

import org.simpleframework.xml.Element;

@SuppressWarnings({"WeakerAccess", "ForLoopReplaceableByForEach"})
public class TestableUpdateDescription implements Serializable {

	private static final long serialVersionUID = 5914505693671203641L;

	// Masking keeps a negative low part from sign-extending into the upper bits: hi 1, low -1
	// gives 4294967295 for the low half and 8589934591 in total.
	public static long composeLongVersionCode(int hiPart, int lowPart) {
		final long intAsUnsignedIntLongValue = lowPart & 0xFFFFFFFFL;
		return (((long) hiPart) << 32) | intAsUnsignedIntLongValue;
	}

	@Element(name = "appName", required = false)
	protected String appName;

	@Element(required = false)
	public String appTheme;

	@Element(name = "changeLog", required = false)
	protected String changeLog;

	@Element(name = "apkHash", required = false)
	protected String hash;

	@Element(name = "packageName", required = false)
	protected String packageName;

	@Element(required = false)
	protected UpdateSelection selection;

	@Element(name = "changeLogs", required = false)
	protected ChangeLogList translatedChangeLogs;

	@Element(name = "updateType", required = false)
	protected UpdateType updateType = UpdateType.AndroidApk;


	// Declared required, so XML without updateURL or updateVersion does not parse.
	@Element(name = "updateURL")
	protected String updateURL;

	@Element(name = "updateURLExternal", required = false)
	protected String updateURLExternal;

	@Element(name = "updateVersionCodeMajor", required = false)
	protected Integer updateVersionCodeMajor;

	@Element(name = "updateVersionCode", required = false)
	protected Integer updateVersionCode;

	@Element(name = "updateVersion")
	protected String updateVersionName;

	@Element(required = false)
	protected boolean doDowngrade = false;

	@Element(required = false)
	protected boolean emergencyUpdate = false;

	@Element(required = false)
	protected boolean enableForcedUpdate = false;

	@Element(required = false)
	protected boolean enableSilentUpdate = false;

	@Element(required = false)
	protected boolean enableUpdateViaMDM = true; // per Default MDM-Updates zulassen

	// A null or empty theme in the update never counts as different.
	private boolean isDifferentAppTheme(final String installedAppTheme) {
		if ((appTheme != null) && (appTheme.length() > 0))
			return !appTheme.equals(installedAppTheme);

		return false;
	}

	// Uses the translated list when it has entries and otherwise the plain changeLog; what comes
	// back for a missing language depends on ChangeLogList.
	public String getChangeLog() {
		if ((translatedChangeLogs != null) && (translatedChangeLogs.size() > 0)) {
			Locale current = Locale.getDefault();
			String language = LanguageTranslator.getLanguageCode(current.getLanguage());
			return translatedChangeLogs.getChangeLogInLanguage(language);
		} else {
			return changeLog;
		}
	}

	// Returns the text after the last slash of updateURL, not of the external URL: "a/b/app.apk"
	// gives "app.apk", and text without a slash is returned whole.
	public String getFileName() {
		return updateURL.substring((updateURL.lastIndexOf('/')) + 1, updateURL.length()); //$NON-NLS-1$
	}

	public String getHash() {
		return hash;
	}

	// The major code is only combined on API 28 and later: major 2 and code 5 give 8589934597
	// there and 5 on older devices; null when no code is set.
	public Long getLongUpdateVersionCode() {
		if (updateVersionCodeMajor != null && updateVersionCode != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
			return composeLongVersionCode(updateVersionCodeMajor, updateVersionCode);

		if (updateVersionCode != null)
			return (long) updateVersionCode;

		return null;
	}

	public String getPackageName() {
		return packageName;
	}

	// All arguments describe the installed app; a failed server selection is reported with its own
	// reason before any other check.
	public UpdateRelevanceResult getUpdateRelevantForDevice(String myVersionName, Long myVersionCode, String myPackageName, String model, String myAppTheme, String manufacturer, String myLanguage, boolean isInstalledFromPlayStore, boolean myAppProviderIsObviTix) {
		// Testen, ob das Update Ã¼berhaupt auf das Installieren einer bestimmten APK hin verweist. (Updates sind via selection optional steuerbar)
		if (selection != null) {
			MatchResult matches = selection.matches(myVersionName, myVersionCode, myPackageName, myLanguage, model, manufacturer);
			if (!matches.isMatch())
				return new UpdateRelevanceResult(false, false, matches.getFailDescription());
		}

		// Ignore "self-updates"
		if (isInstalledFromPlayStore && myAppProviderIsObviTix)
			return new UpdateRelevanceResult(false, false, "Do not install self-updates for PlayStore installations");


		// A theme difference is passed to both matchers of the normal update selection, so their
		// result can differ from the plain version comparison.
		boolean appThemeIsDifferent = isDifferentAppTheme(myAppTheme);
		if (appThemeIsDifferent)
			AbstractUpdateTask.writeLog("AppTheme is different: installed: " + myAppTheme + " update: " + appTheme);

		final UpdateSelection updateSelection = new UpdateSelection(null,
				new UpdateVersionNameMatcher(null, updateVersionName, appThemeIsDifferent),
				new UpdateVersionCodeMatcher(null, getLongUpdateVersionCode(), appThemeIsDifferent),
				null, null, null, null);

		// The downgrade selection puts the update's name and code in the first matcher argument
		// instead of the second, with the theme flag off. It is tested first, so when both
		// selections match the result is marked as a downgrade.
		if (doDowngrade) {
			LogEx.v("Update: downgradeAllowed");

			final UpdateSelection downgradeSelection = new UpdateSelection(null,
					new UpdateVersionNameMatcher(updateVersionName, null, false),
					new UpdateVersionCodeMatcher(getLongUpdateVersionCode(), null, false),
					null, null, null, null);

			MatchResult downgradeMatch = downgradeSelection.matches(myVersionName, myVersionCode, myPackageName, myLanguage, model, manufacturer);

			if (downgradeMatch.isMatch()) {
				LogEx.v("Update: downgradeMatched");
				return new UpdateRelevanceResult(true, true);
			}

			MatchResult updateMatch    = updateSelection.matches(myVersionName, myVersionCode, myPackageName, myLanguage, model, manufacturer);

			if (updateMatch.isMatch()) {
				return new UpdateRelevanceResult(true, false);
			} else {
				return new UpdateRelevanceResult(false, false);
			}
		} else {
			MatchResult updateMatch = updateSelection.matches(myVersionName, myVersionCode, myPackageName, myLanguage, model, manufacturer);
			// The reason "Already installed" is set only when the match reports a fail, otherwise
			// the reason stays null.
			return new UpdateRelevanceResult(updateMatch.isMatch(), false, updateMatch.isFail() ? "Already installed" : null);
		}
	}

	public UpdateType getUpdateType() {
		return updateType;
	}

	// The external URL is used only when it is present and the "UPDATE_DOWNLOAD_FROM_EXTERNAL_URL"
	// preference is true.
	public String getUpdateUrl() {
		if (updateURLExternal != null) {
			if (PrefsHelper.loadBooleanPref(ExtendedObvitixApplication.getAppContext(), "UPDATE_DOWNLOAD_FROM_EXTERNAL_URL")) {
				return updateURLExternal;
			}
		}

		return updateURL;
	}

	public String getUpdateVersionName() {
		return updateVersionName;
	}

	public boolean isChangeLogInCurrentLanguageAvailable() {
		if ((translatedChangeLogs != null) && (translatedChangeLogs.size() > 0)) {
			Locale current = Locale.getDefault();
			String language = LanguageTranslator.getLanguageCode(current.getLanguage());
			return translatedChangeLogs.isLanguageAvailable(language);
		}

		return false;
	}

	public boolean isEmergencyUpdate() {
		return emergencyUpdate;
	}

	public boolean isEnableUpdateViaMDM() {
		return enableUpdateViaMDM;
	}

	public boolean isForcedUpdateEnabled() {
		return enableForcedUpdate;
	}

	public boolean isSilentUpdateEnabled() {
		return enableSilentUpdate;
	}

	public void setEnableForcedUpdate(boolean b) {
		this.enableForcedUpdate = b;
	}

	public void setEnableSilentUpdate(boolean b) {
		this.enableSilentUpdate = b;
	}

	public void setUpdateType(UpdateType updateType) {
		this.updateType = updateType;
	}

	// Inner class with private constructors, so only the outer class creates results; reason is
	// null unless a failure text was given.
	public class UpdateRelevanceResult {

		public final boolean isRelevantForDevice;
		public final boolean isAppDowngrade;
		public final String reason;

		private UpdateRelevanceResult(boolean isRelevantForDevice, boolean isAppDowngrade) {
			this(isRelevantForDevice, isAppDowngrade, null);
		}

		private UpdateRelevanceResult(boolean isRelevantForDevice, boolean isAppDowngrade, String reason) {

			this.isRelevantForDevice = isRelevantForDevice;
			this.isAppDowngrade = isAppDowngrade;
			this.reason = reason;
		}
	}
}
