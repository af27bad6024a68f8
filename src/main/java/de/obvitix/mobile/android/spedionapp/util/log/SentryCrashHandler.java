package de.obvitix.mobile.android.spedionapp.util.log;

import android.content.Context;

import de.obvitix.mobile.android.base.util.log.AbstractCrashHandler;

import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.android.core.p2_2;
import io.sentry.b1_2;
import io.sentry.c7_2;
import io.sentry.f5_2;
import io.sentry.protocol.g0_2;
import io.sentry.protocol.k_2;
import io.sentry.r6_2;

import java.util.Map;

public class SentryCrashHandler extends AbstractCrashHandler<ObvitixAppMaxSendIntervalLogTag> {
    @Override
    public void initializeCrashHandler(final Context context) {
        try {
            // The options are fixed here for every build: auto session tracking on, at most 20
            // breadcrumbs, and environment "release".
            p2_2.g(context, (SentryAndroidOptions options) -> {
                options.setEnableAutoSessionTracking(true);
                options.setMaxBreadcrumbs(20);
                options.setEnvironment("release");
            });

            LogEx.d("Sentry initialized");
        } catch (Exception ex) {
            // A failed initialisation is only logged, so app start continues without crash
            // reporting.
            LogEx.e(ex);
        }
    }

    @Override
    public void setKeyValueAdditional(String key, String value) {
        f5_2.L(key, value);
    }

    @Override
    public void setUser(String id, String username) {
        g0_2 user = new g0_2();
        user.p(id);
        user.l(username);
        f5_2.M(user);
    }

    @Override
    public void addBreadcrumb(String message) {
        f5_2.g(message);
    }

    @Override
    public void logException(Throwable tr) {
        f5_2.l(tr);
    }

    @Override
    public void logException(String message, Throwable tr) {
        // The message overloads set the level explicitly, ERROR here and WARNING for logWarning.
        // All of them then go through logToSentry, not the single-argument calls.
        logToSentry(message, tr, c7_2.ERROR, null);
    }

    @Override
    public void logWarning(String message) {
        f5_2.n(message, c7_2.WARNING);
    }

    @Override
    public void logWarning(String message, Throwable tr) {
        logToSentry(message, tr, c7_2.WARNING, null);
    }

    /**
     * tags and extra are optional: null for either is skipped in logToSentry.
     */
    public void logException(Throwable tr, Map<String, String> tags) {
        logException(tr, tags, null);
    }

    public void logWarning(Throwable tr, Map<String, String> tags) {
        logToSentry(null, tr, c7_2.WARNING, tags);
    }

    public void logException(Throwable tr, Map<String, String> tags, Map<String, String> extra) {
        logToSentry(null, tr, c7_2.ERROR, tags, extra);
    }

    public void logWarning(String message, Map<String, String> tags) {
        logWarning(message, tags, null);
    }

    public void logException(String message, Throwable tr, Map<String, String> tags) {
        logException(message, tr, tags, null);
    }

    public void logWarning(String message, Map<String, String> tags, Map<String, String> extra) {
        logToSentry(message, null, c7_2.WARNING, tags, extra);
    }

    public void logException(String message, Throwable tr, Map<String, String> tags, Map<String, String> extra) {
        logToSentry(message, tr, c7_2.ERROR, tags, extra);
    }

    public void logWarning(String message, Throwable tr, Map<String, String> tags) {
        logToSentry(message, tr, c7_2.WARNING, tags);
    }

    private void logToSentry(String message, Throwable tr, c7_2 level, Map<String, String> tags) {
        logToSentry(message, tr, level, tags, null);
    }

    /**
     * A null tr builds an event without a throwable. If both tr and message are given, message
     * wins, because it is set after tr.getMessage(). With neither, the event carries an empty
     * message object.
     */
    private void logToSentry(String message, Throwable tr, c7_2 level, Map<String, String> tags, Map<String, String> extra) {
        f5_2.P((b1_2 scope) -> {
            r6_2 event;

            k_2 sentryMessage = new k_2();

            // Tags and extras are applied inside this callback, so they are set before the event
            // is passed on below.
            if (tags != null) for (Map.Entry<String, String> tag : tags.entrySet()) scope.y(tag.getKey(), tag.getValue());

            if (extra != null) for (Map.Entry<String, String> addInfos : extra.entrySet()) scope.a(addInfos.getKey(), addInfos.getValue());

            if (tr != null) {
                event = new r6_2(tr);
                sentryMessage.g(tr.getMessage());
            } else event = new r6_2();

            if (message != null) sentryMessage.g(message);

            event.D0(sentryMessage);
            event.C0(level);

            f5_2.j(event);
        });
    }
}
