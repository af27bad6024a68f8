/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.application.AppControlInfo: the
 * package names of one app control list.
 */
package com.samsung.android.knox.application;

import java.util.ArrayList;
import java.util.List;

public class AppControlInfo {
    public List<String> entries;

    AppControlInfo(List<String> entries) {
        this.entries = new ArrayList<>(entries);
    }
}
