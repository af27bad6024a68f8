package de.obvitix.mobile.android.spedionapp.util.navigation;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.util.date.UsageMessageGenerator;

import java.util.concurrent.TimeUnit;

/**
 * Navigation usage messages use their own stored-timestamp key and a fixed 24-hour interval,
 * passed to the base class in milliseconds.
 */
public final class NavigationUsageMessageGenerator extends UsageMessageGenerator {

    public NavigationUsageMessageGenerator(
            int configServiceTime, ContextWrapper context, IMainProcessingLogic mainProcessingLogic) {
        super(
                "NAVI_USAGE_LAST_UPDATE_TIMESTAMP",
                configServiceTime,
                TimeUnit.HOURS.toMillis(24),
                context,
                mainProcessingLogic);
    }
}
