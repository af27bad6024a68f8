/*
 * Describes each notification channel of the app as a constant holding name and description string
 * resources, a versioned id, an optional sound resource and whether its notifications show a
 * badge. NotificationCreator turns these into Android channels and resolves the strings and the
 * sound through a Context at that point. Earlier ids, either without a suffix or ending in _2 or
 * _3, are listed for removal, and none of them equals a current id.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.notification;

import android.content.Context;
import android.net.Uri;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.notification.NotificationServiceWorker;

public class ObvitixNotificationChannel {
    private final int nameResource;
    private final int descriptionResource;
    private final String channelId;
    /**
     * May be null, as for the muted and service channels; it is passed unchanged to
     * NotificationServiceWorker.getSoundUri.
     */
    private final Integer soundResource;
    /**
     * Becomes the channel's badge setting in NotificationCreator; false for the warnings and
     * service channels.
     */
    private final boolean shouldNotificationsCountTowardsNotificationCounter;

    /**
     * Appended to every id below, so changing it gives all six channels new ids; Android fixes a
     * channel's sound and vibration when its id is first created, so only a new id takes new
     * settings.
     */
    public static final String CHANNEL_VERSION_SUFFIX = "_4";
    /**
     * Built during class initialisation, so each constant reads its sound resource from
     * NotificationServiceWorker once.
     */
    public static final ObvitixNotificationChannel MESSAGE_CHANNEL = new ObvitixNotificationChannel(R.string.lbl_messages_title, R.string.notification_channel_description_messages, "MESSAGES" + CHANNEL_VERSION_SUFFIX, NotificationServiceWorker.getDefaultSoundResource(), true);
    public static final ObvitixNotificationChannel REPEATING_NOTIFICATIONS_CHANNEL = new ObvitixNotificationChannel(R.string.notification_channel_name_repeating_notifications, R.string.notification_channel_name_repeating_notifications, "REPEATING" + CHANNEL_VERSION_SUFFIX, NotificationServiceWorker.getShortSoundResource(), true);
    public static final ObvitixNotificationChannel MUTED_NOTIFICATIONS_CHANNEL = new ObvitixNotificationChannel(R.string.notification_channel_name_muted_notifications, R.string.notification_channel_description_muted_notifications, "MUTED" + CHANNEL_VERSION_SUFFIX, null, true);
    public static final ObvitixNotificationChannel TOUR_CHANNEL = new ObvitixNotificationChannel(R.string.lbl_dashboard_tours, R.string.notification_channel_description_tour, "TOURS" + CHANNEL_VERSION_SUFFIX, NotificationServiceWorker.getDefaultSoundResource(), true);
    public static final ObvitixNotificationChannel WARNINGS_CHANNEL = new ObvitixNotificationChannel(R.string.warnings, R.string.notification_channel_description_warnings, "WARNINGS" + CHANNEL_VERSION_SUFFIX, NotificationServiceWorker.getDefaultSoundResource(), false);
    public static final ObvitixNotificationChannel SERVICE_CHANNEL = new ObvitixNotificationChannel(R.string.notification_channel_name_service, R.string.notification_channel_description_service, "SERVICE" + CHANNEL_VERSION_SUFFIX, null, false);

    /**
     * list of old channel ids that should be deleted
     */
    public static final String[] channelIdsToDelete = {"MESSAGES", "TOURS", "WARNINGS", "SERVICE", "MESSAGES_2", "TOURS_2",
            "WARNINGS_2", "SERVICE_2", "REPEATING", "MUTED", "MESSAGES_3", "REPEATING_3", "MUTED_3", "TOURS_3", "WARNINGS_3", "SERVICE_3"};

    public ObvitixNotificationChannel(int nameResource, int descriptionResource, String channelId, Integer soundResource, boolean shouldNotificationsCountTowardsNotificationCounter) {
        this.nameResource = nameResource;
        this.descriptionResource = descriptionResource;
        this.channelId = channelId;
        this.soundResource = soundResource;
        this.shouldNotificationsCountTowardsNotificationCounter = shouldNotificationsCountTowardsNotificationCounter;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Strings are looked up on each call, so they follow the current locale of the Context.
     */
    public String getDescription(Context context) {
        return context.getString(descriptionResource);
    }

    public String getName(Context context) {
        return context.getString(nameResource);
    }

    /**
     * Resolved on each call against the given Context rather than stored.
     */
    public Uri getSound(Context context) {
        return NotificationServiceWorker.getSoundUri(context, soundResource);
    }

    public boolean shouldNotificationsCountTowardsNotificationCounter() {
        return shouldNotificationsCountTowardsNotificationCounter;
    }
}
