/*
 * Describes one website the app may open: its name, its start URL, URL filter lists, and flags for
 * photo upload, roaming, driving, location, certificate checks, password and visibility. Simple
 * framework annotations map the fields from XML, and Parcelable lets a definition travel between
 * activities, for example as the INTENT_EXTRA_WEBSITE extra. isURLAllowed decides whether a URL
 * may load by placing each white-list and black-list entry into the regexUrl pattern and matching
 * the URL against it. Identity rests on the name alone, both for equals and hashCode and for the
 * name lookups in WebsiteDefinitionList.
 */
package de.obvitix.mobile.android.spedionapp.ui.web;

import android.os.Parcel;
import android.os.Parcelable;

import de.obvitix.mobile.android.spedionapp.ui.telephone.IFavouritListEntry;
import de.obvitix.mobile.android.spedionapp.ui.web.page_autofillers.BasicAuth;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict = false lets the XML carry attributes or elements that this class does not map without
 * the parse failing.
 */
@Root(name = "WebsiteDefinition", strict = false)
public class WebsiteDefinition implements Parcelable, IFavouritListEntry {
    @Attribute
    private String name;

    @Attribute
    private String startURL;

    /**
     * Optional attributes that are absent from the XML keep the initial values given here.
     */
    @Attribute(required = false)
    private boolean allowPhotoUploads = true;

    /**
     * Default URL pattern. {0} is the slot each filter-list entry is formatted into. Before it
     * come the scheme, :// and any run of letters, digits and dots (a subdomain prefix); after it
     * come path, query and fragment characters.
     */
    @Attribute(required = false)
    private String regexUrl = "^(https?)(://)[a-zA-Z0-9.]*{0}[-a-zA-Z0-9+/=~_|.,;:?&%#]*";

    @Attribute(required = false)
    private boolean showInRoaming = false;

    @Attribute(required = false)
    private boolean showWhileDriving = false;

    @Attribute(required = false)
    private boolean enableLocation = false;

    @Attribute(required = false)
    private boolean enableSSLCertVerification = true;

    /**
     * Null means no password; any non-null value, even an empty one, makes isPasswordProtected
     * true.
     */
    @Attribute(required = false)
    private String password = null;

    @Attribute(required = false)
    private boolean isHiddenForUser = false;


    @ElementList(name = "WhiteList", required = false)
    private List<String> whiteList;

    @ElementList(name = "BlackList", required = false)
    private List<String> blackList;

    /**
     * This field has no XML annotation, so favourite state is never read from or written to XML;
     * it travels only through the parcel and setFavourit.
     */
    private boolean isFavourit;

    @Element(name = "BasicAuth", required = false)
    private BasicAuth basicAuthLoginInfo;

    public static final Creator<WebsiteDefinition> CREATOR = new Creator<WebsiteDefinition>() {
        @Override
        public WebsiteDefinition createFromParcel(Parcel in) {
            return new WebsiteDefinition(in);
        }

        @Override
        public WebsiteDefinition[] newArray(int size) {
            return new WebsiteDefinition[size];
        }
    };

    public WebsiteDefinition() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field
     * means changing both, or every later value is read from the wrong position. Booleans travel
     * as one byte, with non-zero meaning true.
     */
    protected WebsiteDefinition(Parcel in) {
        name = in.readString();
        startURL = in.readString();
        allowPhotoUploads = in.readByte() != 0;
        regexUrl = in.readString();
        showInRoaming = in.readByte() != 0;
        showWhileDriving = in.readByte() != 0;
        enableLocation = in.readByte() != 0;
        enableSSLCertVerification = in.readByte() != 0;
        password = in.readString();
        isHiddenForUser = in.readByte() != 0;

        whiteList = in.createStringArrayList();
        blackList = in.createStringArrayList();
        isFavourit = in.readByte() != 0;
        basicAuthLoginInfo = in.readParcelable(BasicAuth.class.getClassLoader());
    }
    /**
     * For definitions built in code; all other fields keep their initial values, so the password
     * stays null and the default regexUrl applies.
     */
    public WebsiteDefinition(String name, String startUrl, List<String> whiteList, List<String> blackList) {
        setName(name);
        setStartURL(startUrl);
        setWriteList(whiteList);
        setBlackList(blackList);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(startURL);
        dest.writeByte((byte) (allowPhotoUploads ? 1 : 0));
        dest.writeString(regexUrl);
        dest.writeByte((byte) (showInRoaming ? 1 : 0));
        dest.writeByte((byte) (showWhileDriving ? 1 : 0));
        dest.writeByte((byte) (enableLocation ? 1 : 0));
        dest.writeByte((byte) (enableSSLCertVerification ? 1 : 0));
        dest.writeString(password);
        dest.writeByte((byte) (isHiddenForUser ? 1 : 0));
        dest.writeStringList(whiteList);
        dest.writeStringList(blackList);
        dest.writeByte((byte) (isFavourit ? 1 : 0));
        // writeParcelable records the class so the reader can rebuild the BasicAuth with
        // BasicAuth's class loader; a null login is written and read back as null.
        dest.writeParcelable(basicAuthLoginInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean getAllowPhotoUploads() {
        return allowPhotoUploads;
    }

    public void setAllowPhotoUploads(boolean allowPhotoUploads) {
        this.allowPhotoUploads = allowPhotoUploads;
    }

    public String getRegexUrl() {
        return regexUrl;
    }

    public void setRegexUrl(String regexUrl) {
        this.regexUrl = regexUrl;
    }

    public boolean isShowInRoaming() {
        return showInRoaming;
    }

    public void setShowInRoaming(boolean showInRoaming) {
        this.showInRoaming = showInRoaming;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartURL() {
        if (!startURL.startsWith("http") && !startURL.isBlank()) {
            startURL = "https://" + startURL;
        }
        return startURL.trim();
    }

    public void setStartURL(String startURL) {
        this.startURL = startURL;
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(List<String> whiteList) {
        this.whiteList = whiteList;
    }

    public List<String> getBlackList() {
        return blackList;
    }

    public void setBlackList(List<String> blackList) {
        this.blackList = blackList;
    }

    public boolean isShowWhileDriving() {
        return showWhileDriving;
    }

    public void setShowWhileDriving(boolean showWhileDriving) {
        this.showWhileDriving = showWhileDriving;
    }

    public boolean isLocationEnabled() {
        return enableLocation;
    }

    public void setLocationEnabled(boolean enableLocation) {
        this.enableLocation = enableLocation;
    }

    public boolean enableSSLCertVerification() {
        return enableSSLCertVerification;
    }

    public void setEnableSSLCertVerification(boolean enableSSLCertVerification) {
        this.enableSSLCertVerification = enableSSLCertVerification;
    }

    public void setWriteList(List<String> whiteList) {
        this.whiteList = whiteList;
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof WebsiteDefinition)) {
            return false;
        }

        // Two definitions are equal when their names are equal, whatever their other fields hold,
        // which matches the name-based lookups in WebsiteDefinitionList.
        return this.name.equals(((WebsiteDefinition)obj).name);
    }

    @Override
    public int hashCode() {
        // Built from the name only, so definitions that are equal also hash alike.
        return 31 * 17 + this.name.hashCode();
    }

    @Override
    public boolean isFavourit() {
        return isFavourit;
    }

    @Override
    public void setFavourit(boolean favourit) {
        isFavourit = favourit;
    }

    public boolean isPasswordProtected() {
        return password != null;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public boolean isHiddenForUser() {
        return isHiddenForUser;
    }

    public boolean isVisibleForUser() {
        return !isHiddenForUser();
    }

    /**
     * Allowed only if some white-list entry matches and no black-list entry does; a null or empty
     * white list therefore allows nothing, while a null black list blocks nothing.
     */
    public boolean isURLAllowed(String currentUrl) {
        return isURLOnWhiteList(currentUrl) && !isURLOnBlackList(currentUrl);
    }

    private static boolean isURLOnList(String currentUrl, List<String> filterList, String regexUrl) {
        if (filterList != null) {
            for (String curListElement : filterList) {
                String s = curListElement.replace("https://", "");
                s = s.replace("http://", "");

                String compareUrl = MessageFormatWithQuoteEscaping.format(regexUrl, s);
                LogEx.d("URLFilter: " + s + "   URL: " + currentUrl+"  Regex: "+compareUrl);
                if (currentUrl.matches(compareUrl)) {
                    return true;
                }
            }
        }
        return false;

    }

    public boolean isURLOnBlackList(String currentUrl) { return isURLOnList(currentUrl, getBlackList(), getRegexUrl()); }

    public boolean isURLOnWhiteList(String currentUrl) {
        return isURLOnList(currentUrl, getWhiteList(), getRegexUrl());
    }

    public BasicAuth getLogin() {
        return basicAuthLoginInfo;
    }

    public void setLogin(BasicAuth basicAuthLoginInfo) {
        this.basicAuthLoginInfo = basicAuthLoginInfo;
    }
}
