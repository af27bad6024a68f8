package de.obvitix.mobile.android.spedionapp.ui.info;

/**
 * The texts of a screen that explains a missing connection.
 */
public interface IConnectionInfoResourcesProvider {

    /**
     * What the driver sees while the connection is fine.
     */
    String getConnectionOkText();

    /**
     * What the driver sees while the connection is missing.
     */
    String getConnectionErrorText();

    /**
     * What the connection is for.
     */
    String getInfoText();

    /**
     * What the driver can do to get the connection back.
     */
    String getHelpText();
}
