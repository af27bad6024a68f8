/*
 * Encrypts string values with AES-GCM under a key held in the Android key store and saves them as
 * text preferences via PrefsHelper. Reading splits the stored text at its first colon into IV and
 * cipher text, then decrypts. The public methods are static synchronized, so reads, writes and the
 * first key creation do not interleave. getOrCreateKey runs on every encrypt and decrypt and
 * reloads the key store each time.
 */
package de.obvitix.mobile.android.spedionapp.util.crypto;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import de.obvitix.mobile.android.spedionapp.preferences.FixPrefs;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Preferences stored encrypted: AES-GCM with a key that never leaves the Android key store. The
 * encrypted value is kept in the preferences (PrefsHelper) under its key as
 * "Base64(iv):Base64(cipher text)". The key is created on first use; FixPrefs
 * KEY_STORE_KEY_PAIR_GENERATION_COUNT counts how often that happened (a new key makes the values
 * stored before unreadable).
 */
public class SecurePreferences {

    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "obvitix_secure_preferences";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * Tag length given when decrypting. It has to match the tag the encrypting cipher appended, or
     * doFinal fails.
     */
    private static final int TAG_LENGTH_BITS = 128;

    /**
     * Stores value encrypted; null removes the key.
     */
    public static synchronized void setValue(Context context, String key, String value) throws SecureStorageException {
        if (value == null) {
            removeValue(context, key);
            return;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // No IV is passed, so the cipher picks a fresh one for each value. That IV must be
            // stored alongside the value, because decryption needs it.
            cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey(context));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // Base64 with NO_WRAP output holds no colon and no line break, so the single colon
            // unambiguously separates IV from cipher text.
            PrefsHelper.savePref(context, key, Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":" + Base64.encodeToString(encrypted, Base64.NO_WRAP));
        } catch (Exception e) {
            // Any failure, from the key store to the cipher, surfaces as the one checked
            // SecureStorageException.
            throw new SecureStorageException("Encryption of " + key + " failed", e);
        }
    }

    /**
     * The decrypted value, or defaultValue when nothing is stored.
     *
     * @throws SecureStorageException when the stored value can't be decrypted
     */
    public static synchronized String getStringValue(Context context, String key, String defaultValue) throws SecureStorageException {
        String stored = PrefsHelper.loadPref(context, key);
        // An empty stored string counts as no value.
        if (stored == null || stored.isEmpty()) {
            return defaultValue;
        }
        try {
            // The limit of 2 splits only at the first colon. Stored text without a colon makes
            // parts[1] throw, which ends in the catch as a SecureStorageException.
            String[] parts = stored.split(":", 2);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(context), new GCMParameterSpec(TAG_LENGTH_BITS, Base64.decode(parts[0], Base64.NO_WRAP)));
            // A value written under an earlier key, or altered text, fails the GCM tag check here.
            // It raises an exception instead of returning wrong text.
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new SecureStorageException("Decryption of " + key + " failed", e);
        }
    }

    public static synchronized void removeValue(Context context, String key) {
        PrefsHelper.resetPref(context, key);
    }

    private static SecretKey getOrCreateKey(Context context) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        // The AndroidKeyStore must be loaded, here with no parameter, before aliases can be
        // queried.
        keyStore.load(null);
        if (keyStore.containsAlias(KEY_ALIAS)) {
            return (SecretKey) keyStore.getKey(KEY_ALIAS, null);
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        SecretKey secretKey = keyGenerator.generateKey();
        // The count is read, incremented and written back as text. Values encrypted under a
        // previous key are left in place, not removed.
        int count = PrefsHelper.loadIntPref(context, FixPrefs.KEY_STORE_KEY_PAIR_GENERATION_COUNT) + 1;
        PrefsHelper.savePref(context, FixPrefs.KEY_STORE_KEY_PAIR_GENERATION_COUNT, String.valueOf(count));
        LogEx.w("Secure preferences key created, count=" + count);
        return secretKey;
    }
}
