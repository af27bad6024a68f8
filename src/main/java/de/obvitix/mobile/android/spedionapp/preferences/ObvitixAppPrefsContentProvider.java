/*
 * Exposes selected stored preferences, read-only, to other installed apps that pass a
 * signing-certificate and package-name check. onCreate loads the allowed packages, fingerprints
 * and preference names from resources. query checks the caller against them, reads the named
 * preference and returns a two-column key/value cursor whose rows are chosen by tags passed in
 * selectionArgs. A long value is split into 2048-character chunk rows. Insert, update and delete
 * change nothing.
 */
package de.obvitix.mobile.android.spedionapp.preferences;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.content_provider.ContentProviderPrefsList;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.encoding.HashBuilder;
import de.obvitix.mobile.fms.apapter.cangine.utils.StringHelper;

import io.sentry.android.core.performance.AppStartMetrics;

import java.util.Arrays;
import java.util.List;

public class ObvitixAppPrefsContentProvider extends ContentProvider {
    /**
     * Public and non-final, like contentProviderAuthenticator, so either can be replaced. query
     * uses whatever is assigned at the time of the call.
     */
    public ContentProviderPrefsList allowedPrefsToLoad = null;
    public IPrefsContentProviderAuthenticator contentProviderAuthenticator = new CheckAppCertificateAndAllowedPackagePrefsContentProviderAuthenticator();

    public static final String PREF_NAME_TAG = "PREF_NAME";
    public static final String PREF_HASH_TAG = "PREF_HASH";
    public static final String PREF_LENGTH_TAG = "PREF_LENGTH";
    public static final String PREF_VALUE_TAG = "PREF_VALUE";

    private List<String> allowedPackages = null;
    private List<String> allowedAppsCertificatesFingerprints = null;

    /**
     * Returns false for a null array, and otherwise true if any element equals toCheck.
     */
    private boolean containsTag(String[] arr, String toCheck) {
        if (arr != null) {
            return CollectionHelper.IsTrueForAny(Arrays.asList(arr), name -> name.equals(toCheck));
        }
        return false;
    }

    /**
     * Reloads each list from resources only while it is null or empty, so repeated calls keep
     * lists already loaded.
     */
    private void initializeAllowedPackagesAndCertificatesFingerprint(Context context) {
        if (allowedPackages == null || allowedPackages.size() == 0) allowedPackages = Arrays.asList(context.getResources().getStringArray(R.array.allowed_packages_names));
        if (allowedAppsCertificatesFingerprints == null || allowedAppsCertificatesFingerprints.size() == 0)
            allowedAppsCertificatesFingerprints = Arrays.asList(context.getResources().getStringArray(R.array.allowed_certificates_fingerprints));
    }

    private void initializeAllowedPrefsToLoadList(Context context) {
        if (allowedPrefsToLoad == null || allowedPackages.size() == 0) allowedPrefsToLoad = contentProviderAuthenticator.getAllowedContentProviderPrefsList(context);
    }

    @Override
    public boolean onCreate() {
        AppStartMetrics.onContentProviderCreate(this);

        initializeAllowedPrefsToLoadList(getContext());
        initializeAllowedPackagesAndCertificatesFingerprint(getContext());

        AppStartMetrics.onContentProviderPostCreate(this);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String prefName, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = null;
        // An unauthorized caller, a missing allow list or a name not on the list all lead to a
        // null cursor.
        if (contentProviderAuthenticator.isAuthorized(getContext(), getCallingPackage(), allowedAppsCertificatesFingerprints, allowedPackages) && allowedPrefsToLoad != null &&
                contentProviderAuthenticator.isRequestedPrefAllowedToBeLoaded(prefName, getContext(), allowedPrefsToLoad)) {
            String prefValue = PrefsHelper.loadString(getContext(), prefName, "");
            // An empty or missing value also returns null rather than an empty cursor, so the
            // caller gets the same result as for a refused request.
            if (StringHelper.isNullOrEmpty(prefValue)) return null;

            cursor = new MatrixCursor(new String[]{"key", "value"});
            // Rows come in a fixed order (name, hash, length, value chunks) whatever order the
            // tags have in selectionArgs. A tag that is absent adds no row.
            if (containsTag(selectionArgs, PREF_NAME_TAG)) cursor.addRow(new Object[]{PREF_NAME_TAG, prefName});
            // The MD5 hash and the length row are computed over the whole value, not per chunk.
            if (containsTag(selectionArgs, PREF_HASH_TAG)) cursor.addRow(new Object[]{PREF_HASH_TAG, HashBuilder.getHashMD5(prefValue)});
            if (containsTag(selectionArgs, PREF_LENGTH_TAG)) cursor.addRow(new Object[]{PREF_LENGTH_TAG, prefValue.length()});
            if (containsTag(selectionArgs, PREF_VALUE_TAG)) {
                int MAX_PAYLOAD_SIZE = 2048;
                int valueLen = prefValue.length();
                // Example: a 5000-character value gives ceil(5000/2048) = 3 chunks covering
                // 0-2048, 2048-4096 and 4096-5000, so the last chunk holds 904 characters.
                int totalChunks = (int) Math.ceil(valueLen / (double) MAX_PAYLOAD_SIZE);
                for (int i = 0; i < totalChunks; i++) {
                    int start = i * MAX_PAYLOAD_SIZE;
                    String chunk = prefValue.substring(start, Math.min(start + MAX_PAYLOAD_SIZE, valueLen));
                    // Rows are keyed PREF_VALUE_CHUNK_0, PREF_VALUE_CHUNK_1 and so on, so the full
                    // value is the chunks joined in index order.
                    cursor.addRow(new Object[]{PREF_VALUE_TAG + "_CHUNK_" + i, chunk});
                }
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any uri.
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are not supported: insert returns null, and delete and update report 0 rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
