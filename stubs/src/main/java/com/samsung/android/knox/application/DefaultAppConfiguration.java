/*
 * Stand-in for the Samsung Knox SDK class
 * com.samsung.android.knox.application.DefaultAppConfiguration: one default app and the task type
 * it is the default for.
 */
package com.samsung.android.knox.application;

import android.content.ComponentName;

public class DefaultAppConfiguration {
    private final int taskType;
    private final ComponentName componentName;

    DefaultAppConfiguration(int taskType, ComponentName componentName) {
        this.taskType = taskType;
        this.componentName = componentName;
    }

    public int getTaskType() {
        return taskType;
    }

    public ComponentName getComponentName() {
        return componentName;
    }
}
