/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.AppIdentity: names an app by
 * package name (the signature the SDK also takes is not checked by this stand-in).
 */
package com.samsung.android.knox;

public class AppIdentity {
    private final String packageName;

    public AppIdentity(String packageName, String signature) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
