package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2;

/**
 * The error flags of the Cangine2 error code (sent in the "header" token). Several can be set at
 * once.
 */
public enum Cangine2Error {
    NoFmsData(0x0010),
    NoDtcoData(0x0020);

    private final int flag;

    Cangine2Error(int flag) {
        this.flag = flag;
    }

    /**
     * The names of all set flags, separated by ", ". Bit 0x8000 is digital input 0, not an error,
     * and is left out; other unknown bits are listed as hex, e.g. "NoFmsData, 0x4".
     */
    public static String getAllErrorsAsString(int errorCode) {
        StringBuilder errors = new StringBuilder();
        int unknown = errorCode & 0x7FFF;
        for (Cangine2Error error : values()) {
            if ((errorCode & error.flag) != 0) {
                errors.append(errors.length() > 0 ? ", " : "").append(error.name());
                unknown &= ~error.flag;
            }
        }
        if (unknown != 0) {
            errors.append(errors.length() > 0 ? ", " : "").append("0x").append(Integer.toHexString(unknown));
        }
        return errors.toString();
    }
}
