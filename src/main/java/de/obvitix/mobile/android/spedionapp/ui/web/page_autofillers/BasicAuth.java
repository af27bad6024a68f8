/*
 * Holds login credentials and the ids of a page's username and password input fields. Simple XML
 * fills it from optional attributes of a BasicAuth element, and it travels between Android
 * components as a Parcelable. Because the root is not strict, unknown attributes or child elements
 * in the XML are ignored rather than rejected.
 */
package de.obvitix.mobile.android.spedionapp.ui.web.page_autofillers;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "BasicAuth", strict = false)
public class BasicAuth implements Parcelable {

    /**
     * Every attribute is optional, so any value absent from the XML stays null; null also
     * round-trips through the parcel.
     */
    @Attribute(name = "username", required = false)
    private String username;

    @Attribute(name = "password", required = false)
    private String password;

    @Attribute(name = "usernameFieldId", required = false)
    private String usernameFieldId;

    @Attribute(name = "passwordFieldId", required = false)
    private String passwordFieldId;

    /**
     * Android uses this creator to rebuild instances and typed arrays when unparcelling.
     */
    public static final Creator<BasicAuth> CREATOR = new Creator<BasicAuth>() {
        @Override
        public BasicAuth createFromParcel(Parcel in) {
            return new BasicAuth(in);
        }

        @Override
        public BasicAuth[] newArray(int size) {
            return new BasicAuth[size];
        }
    };

    /**
     * Simple XML builds the object through this no-argument constructor before setting the
     * annotated fields.
     */
    public BasicAuth() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getPassword() {
        return password;
    }

    public String getPasswordFieldId() {
        return passwordFieldId;
    }

    public String getUsername() {
        return username;
    }

    public String getUsernameFieldId() {
        return usernameFieldId;
    }

    public void setPassword(final String Password) {
        this.password = Password;
    }

    public void setPasswordFieldId(final String PasswordFieldId) {
        this.passwordFieldId = PasswordFieldId;
    }

    public void setUsername(final String Username) {
        this.username = Username;
    }

    public void setUsernameFieldId(final String UsernameFieldId) {
        this.usernameFieldId = UsernameFieldId;
    }

    /**
     * The write order here must match the read order in the Parcel constructor; swapping two lines
     * would silently exchange values, for example username and password.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.username);
        dest.writeString(this.password);
        dest.writeString(this.usernameFieldId);
        dest.writeString(this.passwordFieldId);
    }

    protected BasicAuth(Parcel in) {
        this.username = in.readString();
        this.password = in.readString();
        this.usernameFieldId = in.readString();
        this.passwordFieldId = in.readString();
    }
}
