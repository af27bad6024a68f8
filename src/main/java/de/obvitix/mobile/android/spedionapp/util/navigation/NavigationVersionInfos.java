/*
 * Holds the version details of the navigation component (serial, version code, wrapper version and
 * map version) as a serializable value. The sender persists it and uses its equality to decide
 * whether changed details must be reported again.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation;

import java.io.Serializable;

public class NavigationVersionInfos implements Serializable {

    /**
     * A fixed identifier keeps Java serialization of this class compatible as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 3902475841773414468L;

    private String naviSerial;

    private String naviVersionCode;

    private String naviWrapperVersion;

    private String naviMapVersion;

    /**
     * Version code and serial must be non-null on this object and equal to the other's. Wrapper
     * and map versions treat two nulls as equal. Example: {S, 7, null, M1} against {S, 7, null,
     * M2} passes the first three steps and becomes false at the map step.
     */
    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof NavigationVersionInfos)) {
            return false;
        }
        NavigationVersionInfos b = (NavigationVersionInfos) obj;
        boolean allEquals = true;

        allEquals = naviVersionCode != null &&  naviVersionCode.equals(b.naviVersionCode);

        if (allEquals) {
            allEquals = naviSerial != null && naviSerial.equals(b.naviSerial);
        }

        if (allEquals) {
            allEquals = naviWrapperVersion == null ? b.naviWrapperVersion == null : naviWrapperVersion.equals(b.naviWrapperVersion);
        }

        if (allEquals) {
            allEquals = naviMapVersion == null ? b.naviMapVersion == null : naviMapVersion.equals(b.naviMapVersion);
        }

        return allEquals;
    }

    public String getNaviMapVersion() {

        return naviMapVersion;
    }

    public String getNaviSerial() {

        return naviSerial;
    }

    public String getNaviVersionCode() {

        return naviVersionCode;
    }

    public String getNaviWrapperVersion() {

        return naviWrapperVersion;
    }

    /**
     * Combines all four fields with the multiplier 31, counting null as 0. Equal instances have
     * all four fields equal, so their hashes agree.
     */
    @Override
    public int hashCode() {

        final int prime = 31;
        int result = 1;
        result = prime * result + ((naviSerial == null) ? 0 : naviSerial.hashCode());
        result = prime * result + ((naviVersionCode == null) ? 0 : naviVersionCode.hashCode());
        result = prime * result + ((naviWrapperVersion == null) ? 0 : naviWrapperVersion.hashCode());
        result = prime * result + ((naviMapVersion == null) ? 0 : naviMapVersion.hashCode());
        return result;
    }

    public void setNaviMapVersion(String naviMapVersion) {

        this.naviMapVersion = naviMapVersion;
    }

    public void setNaviSerial(String naviSerial) {

        this.naviSerial = naviSerial;
    }

    public void setNaviVersionCode(String naviVersionCode) {

        this.naviVersionCode = naviVersionCode;
    }

    public void setNaviWrapperVersion(String naviWrapperVersion) {

        this.naviWrapperVersion = naviWrapperVersion;
    }
}
