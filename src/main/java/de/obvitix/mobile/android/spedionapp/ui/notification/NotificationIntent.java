package de.obvitix.mobile.android.spedionapp.ui.notification;

import android.content.Intent;

/**
 * Starts NotificationActivity with the content of the notification to show.
 */
public class NotificationIntent extends Intent {

    private static final String EXTRA_NOTIFICATION_CONTENT = "EXTRA_NOTIFICATION_CONTENT";

    public NotificationIntent() {
        super();
    }

    /**
     * Wraps a received intent to read its extras.
     */
    public NotificationIntent(Intent intent) {
        super(intent);
    }

    public void setNotificationContent(NotificationContent notificationContent) {
        putExtra(EXTRA_NOTIFICATION_CONTENT, notificationContent);
    }

    public NotificationContent getNotificationContent() {
        return (NotificationContent) getSerializableExtra(EXTRA_NOTIFICATION_CONTENT);
    }
}
