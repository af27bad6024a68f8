/*
 * Maps the authentication outcome to the wire IDs 1 and 2 and back again; fromID returns null for
 * any other number.
 */
package de.obvitix.mobile.fms.apapter.cangine.channels;

public enum SmardCardAuthenticationInfoType {
    Successful, Error;

    public static SmardCardAuthenticationInfoType fromID(int i) {
        switch (i) {
        case 1:
            return Successful;
        case 2:
            return Error;
        }
        return null;
    }

    public int getID() {
        switch (this) {
        case Successful:
            return 1;
        case Error:
            return 2;
        default:
            return 0;
        }
    }
}
