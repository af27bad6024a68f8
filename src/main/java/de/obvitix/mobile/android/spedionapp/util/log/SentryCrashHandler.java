/*
 * Sends crash reports, warnings and breadcrumbs to Sentry. initializeCrashHandler has to run first
 * to set up the SDK; the tag, user and breadcrumb setters then act on the global scope and so
 * affect later events. Apart from the single-argument logException and logWarning, every logging
 * overload ends in the five-argument logToSentry, which fills a temporary scope with tags and
 * extras and captures one event.
 */
package de.obvitix.mobile.android.spedionapp.util.log;

import android.content.Context;

import de.obvitix.mobile.android.base.util.log.AbstractCrashHandler;

import io.sentry.IScope;
import io.sentry.Sentry;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.protocol.Message;
import io.sentry.protocol.User;

import java.util.Map;

public class SentryCrashHandler extends AbstractCrashHandler<ObvitixAppMaxSendIntervalLogTag> {
    @Override
    public void initializeCrashHandler(final Context context) {
        // A failure during SDK setup is caught and logged, so it never leaves this method.
        try {
            // Sessions are tracked automatically, at most 20 breadcrumbs are kept, and events are
            // labelled with the environment "release".
            SentryAndroid.init(context, (SentryAndroidOptions options) -> {
                options.setEnableAutoSessionTracking(true);
                options.setMaxBreadcrumbs(20);
                options.setEnvironment("release");
            });

            LogEx.d("Sentry initialized");
        } catch (Exception ex) {
            LogEx.e(ex);
        }
    }

    @Override
    public void setKeyValueAdditional(String key, String value) {
        // Set on the global scope, so the tag stays on events captured afterwards, unlike the
        // per-event tags passed to logToSentry.
        Sentry.setTag(key, value);
    }

    @Override
    public void setUser(String id, String username) {
        User user = new User();
        user.setId(id);
        user.setUsername(username);
        Sentry.setUser(user);
    }

    @Override
    public void addBreadcrumb(String message) {
        Sentry.addBreadcrumb(message);
    }

    @Override
    public void logException(Throwable tr) {
        Sentry.captureException(tr);
    }

    @Override
    public void logException(String message, Throwable tr) {
        logToSentry(message, tr, SentryLevel.ERROR, null);
    }

    @Override
    public void logWarning(String message) {
        Sentry.captureMessage(message, SentryLevel.WARNING);
    }

    @Override
    public void logWarning(String message, Throwable tr) {
        logToSentry(message, tr, SentryLevel.WARNING, null);
    }

    public void logException(Throwable tr, Map<String, String> tags) {
        logException(tr, tags, null);
    }

    public void logWarning(Throwable tr, Map<String, String> tags) {
        logToSentry(null, tr, SentryLevel.WARNING, tags);
    }

    public void logException(Throwable tr, Map<String, String> tags, Map<String, String> extra) {
        logToSentry(null, tr, SentryLevel.ERROR, tags, extra);
    }

    public void logWarning(String message, Map<String, String> tags) {
        logWarning(message, tags, null);
    }

    public void logException(String message, Throwable tr, Map<String, String> tags) {
        logException(message, tr, tags, null);
    }

    public void logWarning(String message, Map<String, String> tags, Map<String, String> extra) {
        logToSentry(message, null, SentryLevel.WARNING, tags, extra);
    }

    public void logException(String message, Throwable tr, Map<String, String> tags, Map<String, String> extra) {
        logToSentry(message, tr, SentryLevel.ERROR, tags, extra);
    }

    public void logWarning(String message, Throwable tr, Map<String, String> tags) {
        logToSentry(message, tr, SentryLevel.WARNING, tags);
    }

    private void logToSentry(String message, Throwable tr, SentryLevel level, Map<String, String> tags) {
        logToSentry(message, tr, level, tags, null);
    }

    private void logToSentry(String message, Throwable tr, SentryLevel level, Map<String, String> tags, Map<String, String> extra) {
        // withScope gives a scope that lives only for this lambda, so the tags and extras set
        // below attach to this one event and do not carry over to later captures.
        Sentry.withScope((IScope scope) -> {
            SentryEvent event;

            Message sentryMessage = new Message();

            if (tags != null) for (Map.Entry<String, String> tag : tags.entrySet()) scope.setTag(tag.getKey(), tag.getValue());

            if (extra != null) for (Map.Entry<String, String> addInfos : extra.entrySet()) scope.setExtra(addInfos.getKey(), addInfos.getValue());

            // With a throwable the event carries its exception and takes its message by default;
            // without one, a bare event is built.
            if (tr != null) {
                event = new SentryEvent(tr);
                sentryMessage.setMessage(tr.getMessage());
            } else event = new SentryEvent();

            // An explicit message wins over the throwable's: logException("upload failed", ex)
            // reports "upload failed", while logException(ex, tags) reports ex.getMessage().
            if (message != null) sentryMessage.setMessage(message);

            event.setMessage(sentryMessage);
            event.setLevel(level);

            Sentry.captureEvent(event);
        });
    }
}
