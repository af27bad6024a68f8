/*
 * Declares the checks a preferences content provider runs before handing out a value. It asks
 * whether the caller's package is in an allow list, whether one of its signing certificates has a
 * trusted SHA-256 fingerprint, and whether the requested preference name is in a list built from
 * app resources. Implementations supply only isAuthorized and combine the default checks. The
 * checks that take a caller or name return false on null input.
 */
package de.obvitix.mobile.android.spedionapp.preferences;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.content_provider.ContentProviderPref;
import de.obvitix.mobile.android.spedionapp.model.content_provider.ContentProviderPrefsList;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public interface IPrefsContentProviderAuthenticator {
    /**
     * Builds a new list on each call, with one ContentProviderPref per entry of the
     * allowed_content_provider_prefs string array and only its name set.
     */
    default ContentProviderPrefsList getAllowedContentProviderPrefsList(Context context) {
        ContentProviderPrefsList allowedPrefs = new ContentProviderPrefsList();
        for (String name : context.getResources().getStringArray(R.array.allowed_content_provider_prefs)) {
            ContentProviderPref pref = new ContentProviderPref();
            pref.name = name;
            allowedPrefs.prefsList.add(pref);
        }
        return allowedPrefs;
    }

    // Compares the SHA-256 fingerprints (colon separated hex) of the package's signing certificates with the allowed ones
    default boolean isAppCertificateFingerprintInAllowedList(Context context, String callingPackageName, List<String> trustedFingerprints) {
        if (context == null || callingPackageName == null || trustedFingerprints == null) {
            return false;
        }
        try {
            // The package must be installed, otherwise NameNotFoundException makes the method
            // return false. A match on any one of its signatures is enough.
            Signature[] signatures = context.getPackageManager().getPackageInfo(callingPackageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null) {
                return false;
            }
            for (Signature signature : signatures) {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
                StringBuilder fingerprint = new StringBuilder();
                // Each digest byte becomes two uppercase hex digits joined by colons, so the
                // 32-byte SHA-256 digest gives 95 characters. For example, bytes 0x0A, 0xFF give
                // "0A:FF".
                for (int i = 0; i < digest.length; i++) {
                    if (i > 0) fingerprint.append(':');
                    fingerprint.append(String.format("%02X", digest[i]));
                }
                for (String trustedFingerprint : trustedFingerprints) {
                    // Case is ignored, so trusted entries may be written in lowercase hex.
                    if (fingerprint.toString().equalsIgnoreCase(trustedFingerprint)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return false;
        }
    }

    /**
     * Decides whether the calling package may query at all. The provider passes in its fingerprint
     * and package lists loaded from resources.
     */
    boolean isAuthorized(Context context, String callingPackageName, List<String> trustedFingerprints, List<String> allowedPackages);

    default boolean isPackageNameInAllowedList(String callingPackageName, Context context, List<String> allowedPackages) {
        // An exact, case-sensitive membership check, with a null name or null list rejected first.
        return callingPackageName != null && allowedPackages != null && allowedPackages.contains(callingPackageName);
    }

    default boolean isRequestedPrefAllowedToBeLoaded(String prefName, Context context, ContentProviderPrefsList allowedPrefs) {
        // Rejects a null name or list before delegating the membership check to
        // ContentProviderPrefsList.contains.
        return prefName != null && allowedPrefs != null && allowedPrefs.contains(prefName);
    }
}
