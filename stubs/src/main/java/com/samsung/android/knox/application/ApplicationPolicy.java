/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.application.ApplicationPolicy.
 * Every call that acts on apps (disable, defaults, install, uninstall, wipe, black/whitelists,
 * runtime permissions) needs a Knox licence, and none can be activated here: each is refused
 * (SecurityException), so the lists it reports stay empty. There is no traffic to report, so the
 * network statistics are empty.
 */
package com.samsung.android.knox.application;

import android.content.ComponentName;
import android.content.Intent;

import com.samsung.android.knox.AppIdentity;
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

import java.util.ArrayList;
import java.util.List;

public class ApplicationPolicy {

    public boolean setDefaultApplication(Intent intent, ComponentName component) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public ComponentName getDefaultApplication(Intent intent) {
        return null;
    }

    public boolean removeDefaultApplication(Intent intent, ComponentName component) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean removeDefaultApplication(int taskType, ComponentName component) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public List<DefaultAppConfiguration> getAllDefaultApplications() {
        return new ArrayList<>();
    }

    public boolean setDisableApplication(String packageName) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean setEnableApplication(String packageName) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    /**
     * With state false the packages an admin disabled: none.
     */
    public String[] getApplicationStateList(boolean state) {
        return new String[0];
    }

    public boolean installApplication(String apkFilePath, boolean installOnSdCard) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean uninstallApplication(String packageName, boolean keepDataAndCache) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean wipeApplicationData(String packageName) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean addPackagesToDisableUninstallationBlackList(List<String> packageNames) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean clearPackagesFromDisableUninstallationBlackList() {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean addAppPackageNameToBlackList(String packageName) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean addAppPackageNameToWhiteList(String packageName) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean clearAppPackageNameFromList() {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public List<AppControlInfo> getAppPackageNamesAllBlackLists() {
        return new ArrayList<>();
    }

    public List<AppControlInfo> getAppPackageNamesAllWhiteLists() {
        return new ArrayList<>();
    }

    public int applyRuntimePermissions(AppIdentity appIdentity, List<String> permissions, int permState) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public List<NetworkStats> getApplicationNetworkStats() {
        return new ArrayList<>();
    }
}
