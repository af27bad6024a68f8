package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

/**
 * Outcome of a PasswordInputDialog. Only the length of the entered password is passed on.
 */
public interface IPasswordInputDialogListener {

    void onPasswordOK(int passwordLength);

    void onPasswordOKBackClick(int passwordLength);

    /**
     * The retry limit was reached.
     */
    void onPasswordFailure();
}
