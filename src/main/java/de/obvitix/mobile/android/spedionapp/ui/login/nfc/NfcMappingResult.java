package de.obvitix.mobile.android.spedionapp.ui.login.nfc;

/**
 * Result of NfcAutomaticMappingConfig.doAutomaticMapping: whether a rule covered the tag, and
 * for which login field.
 */
public class NfcMappingResult {

    private final LoginField mappingResult;

    /**
     * @param mappingResult the field, or null if no rule covered the tag
     */
    public NfcMappingResult(LoginField mappingResult) {
        this.mappingResult = mappingResult;
    }

    public boolean isCoveredByMapper() {
        return mappingResult != null;
    }

    public LoginField getMappingResult() {
        return mappingResult;
    }
}
