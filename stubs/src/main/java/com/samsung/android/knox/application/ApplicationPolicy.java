/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.application.ApplicationPolicy.
 * Keeps the app policy state its calls set: disabled apps, default apps, install black/whitelists,
 * the uninstallation blacklist and granted runtime permissions. Installing checks only that the
 * APK file exists; there is no traffic to report, so the network statistics are empty.
 */
package com.samsung.android.knox.application;

import android.content.ComponentName;
import android.content.Intent;

import com.samsung.android.knox.AppIdentity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApplicationPolicy {

    private final Set<String> disabledApplications = new LinkedHashSet<>();
    private final Set<String> uninstallationBlackList = new LinkedHashSet<>();
    private final List<String> installBlackList = new ArrayList<>();
    private final List<String> installWhiteList = new ArrayList<>();
    /** task type per intent key, assigned in order of first use */
    private final Map<String, Integer> taskTypes = new HashMap<>();
    /** default component per task type */
    private final Map<Integer, ComponentName> defaultApplications = new LinkedHashMap<>();
    private final Map<String, List<String>> runtimePermissions = new HashMap<>();

    private int taskTypeOf(Intent intent) {
        String key = intent.getAction() + "|" + intent.getCategories() + "|" + intent.getScheme() + "|" + intent.getType();
        Integer taskType = taskTypes.get(key);
        if (taskType == null) {
            taskType = taskTypes.size() + 1;
            taskTypes.put(key, taskType);
        }
        return taskType;
    }

    public boolean setDefaultApplication(Intent intent, ComponentName component) {
        defaultApplications.put(taskTypeOf(intent), component);
        return true;
    }

    public ComponentName getDefaultApplication(Intent intent) {
        return defaultApplications.get(taskTypeOf(intent));
    }

    public boolean removeDefaultApplication(Intent intent, ComponentName component) {
        return removeDefaultApplication(taskTypeOf(intent), component);
    }

    public boolean removeDefaultApplication(int taskType, ComponentName component) {
        if (component != null && component.equals(defaultApplications.get(taskType))) {
            defaultApplications.remove(taskType);
            return true;
        }
        return false;
    }

    public List<DefaultAppConfiguration> getAllDefaultApplications() {
        List<DefaultAppConfiguration> result = new ArrayList<>();
        for (Map.Entry<Integer, ComponentName> entry : defaultApplications.entrySet()) {
            result.add(new DefaultAppConfiguration(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    public boolean setDisableApplication(String packageName) {
        disabledApplications.add(packageName);
        return true;
    }

    public boolean setEnableApplication(String packageName) {
        return disabledApplications.remove(packageName);
    }

    /**
     * With state false the disabled packages, with true none (this stand-in tracks only the
     * packages it disabled).
     */
    public String[] getApplicationStateList(boolean state) {
        return state ? new String[0] : disabledApplications.toArray(new String[0]);
    }

    public boolean installApplication(String apkFilePath, boolean installOnSdCard) {
        return apkFilePath != null && new File(apkFilePath).isFile();
    }

    /**
     * Refused for packages on the uninstallation blacklist.
     */
    public boolean uninstallApplication(String packageName, boolean keepDataAndCache) {
        return packageName != null && !uninstallationBlackList.contains(packageName);
    }

    public boolean wipeApplicationData(String packageName) {
        return packageName != null;
    }

    public boolean addPackagesToDisableUninstallationBlackList(List<String> packageNames) {
        uninstallationBlackList.addAll(packageNames);
        return true;
    }

    public boolean clearPackagesFromDisableUninstallationBlackList() {
        uninstallationBlackList.clear();
        return true;
    }

    public boolean addAppPackageNameToBlackList(String packageName) {
        if (!installBlackList.contains(packageName)) {
            installBlackList.add(packageName);
        }
        return true;
    }

    public boolean addAppPackageNameToWhiteList(String packageName) {
        if (!installWhiteList.contains(packageName)) {
            installWhiteList.add(packageName);
        }
        return true;
    }

    /**
     * Clears both the install blacklist and the install whitelist.
     */
    public boolean clearAppPackageNameFromList() {
        installBlackList.clear();
        installWhiteList.clear();
        return true;
    }

    public List<AppControlInfo> getAppPackageNamesAllBlackLists() {
        return Collections.singletonList(new AppControlInfo(installBlackList));
    }

    public List<AppControlInfo> getAppPackageNamesAllWhiteLists() {
        return Collections.singletonList(new AppControlInfo(installWhiteList));
    }

    /**
     * Grants the permissions (state 1) to the app and returns 0 for success.
     */
    public int applyRuntimePermissions(AppIdentity appIdentity, List<String> permissions, int permState) {
        if (appIdentity == null || appIdentity.getPackageName() == null) {
            return -1;
        }
        runtimePermissions.put(appIdentity.getPackageName(), permissions == null ? new ArrayList<>() : new ArrayList<>(permissions));
        return 0;
    }

    public List<NetworkStats> getApplicationNetworkStats() {
        return new ArrayList<>();
    }
}
