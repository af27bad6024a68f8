/*
 * Grants a caller access only when one of its signing certificate fingerprints is trusted and its
 * package name is allowed, and the package check runs only after the certificate check passes.
 */
package de.obvitix.mobile.android.spedionapp.preferences;

import android.content.Context;

import java.util.List;

public class CheckAppCertificateAndAllowedPackagePrefsContentProviderAuthenticator implements IPrefsContentProviderAuthenticator {
    @Override
    public boolean isAuthorized(Context context, String callingPackageName, List<String> trustedFingerprints, List<String> allowedPackages) {
        return isAppCertificateFingerprintInAllowedList(context, callingPackageName, trustedFingerprints) && isPackageNameInAllowedList(callingPackageName, context, allowedPackages);
    }
}
