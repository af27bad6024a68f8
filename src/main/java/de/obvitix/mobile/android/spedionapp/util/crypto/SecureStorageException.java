package de.obvitix.mobile.android.spedionapp.util.crypto;

/**
 * A value could not be encrypted or decrypted by SecurePreferences.
 */
public class SecureStorageException extends Exception {

    private static final long serialVersionUID = 1L;

    public SecureStorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
