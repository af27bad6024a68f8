/*
 * Holds what every connection kind shares: the context for its strings, the notification id, the
 * title resource and the screen the notification opens. Subclasses supply the four texts and the
 * icon. showErrorNotification posts a sticky warning with the error text as its content, and
 * removeNotification takes it down again by the same id.
 */
package de.obvitix.mobile.android.spedionapp.ui.info;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.ui.notification.NotificationCreator;
import de.obvitix.mobile.android.spedionapp.util.ui.notification.ObvitixNotificationChannel;

/**
 * Texts of one missing connection, plus the sticky notification that reports it and opens its
 * info screen.
 */
public abstract class AbstractConnectionInfoResourcesProvider implements IConnectionInfoResourcesProvider {

    protected final ContextWrapper context;
    /**
     * Providers that pass the same id replace each other's notification; the FMS and D8 providers
     * both use the vehicle id.
     */
    private final int notificationId;
    private final int titleResId;
    private final Class<?> infoActivityClass;

    protected AbstractConnectionInfoResourcesProvider(ContextWrapper context, int notificationId, int titleResId, Class<?> infoActivityClass) {
        this.context = context;
        this.notificationId = notificationId;
        this.titleResId = titleResId;
        this.infoActivityClass = infoActivityClass;
    }

    protected abstract int getNotificationIcon();

    public void showErrorNotification() {
        // The error text is the notification content and the title resource its title; the
        // notification opens infoActivityClass.
        NotificationCreator.createSticky(context, getConnectionErrorText(), context.getString(titleResId), getNotificationIcon(),
                infoActivityClass, notificationId, 0, ObvitixNotificationChannel.WARNINGS_CHANNEL);
    }

    public void removeNotification() {
        NotificationCreator.remove(context, notificationId);
    }

    protected String getString(int resId) {
        return context.getString(resId);
    }
}
