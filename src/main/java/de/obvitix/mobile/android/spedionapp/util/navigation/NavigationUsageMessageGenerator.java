package de.obvitix.mobile.android.spedionapp.util.navigation;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.util.date.UsageMessageGenerator;

import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

/**
 * Navigation usage messages use their own stored-timestamp key and a fixed 24-hour interval,
 * passed to the base class as a Kotlin duration via Duration.n.
 */
public final class NavigationUsageMessageGenerator extends UsageMessageGenerator {

    public NavigationUsageMessageGenerator(
            int configServiceTime, ContextWrapper context, IMainProcessingLogic mainProcessingLogic) {
        super(
                "NAVI_USAGE_LAST_UPDATE_TIMESTAMP",
                configServiceTime,
                Duration.n(DurationKt.toDuration(24, DurationUnit.HOURS)),
                context,
                mainProcessingLogic);
    }
}
