/*
 * Posts, updates and removes Android notifications and sets up the channels they belong to. create
 * builds a notification from a NotificationInfo, first choosing and registering its channel on
 * Android 8 and later, while createSticky posts one the user cannot dismiss. Both end in
 * NotificationManager.notify with a caller-given id, which remove cancels. Channels are built from
 * ObvitixNotificationChannel constants, and getChannelImportance sets how intrusive each one is.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.notification.NotificationInfo;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;

public class NotificationCreator {
    /**
     * Creates a notification and displays it
     *
     * @param context             context
     * @param notificationInfo    notification info
     * @param sound               can be null for no sound
     * @param notificationChannel notification channel
     */
    public static void create(final Context context, final NotificationInfo notificationInfo, final Uri sound, final boolean isVibrationEnabled, ObvitixNotificationChannel notificationChannel) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android 8 (API 26); below that the channel id given to the
        // builder is ignored and the sound and defaults set further down take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (sound == null) {
                // Without a sound the muted channel is used whatever the caller passed, since on
                // these versions the channel's own sound decides what plays.
                notificationChannel = ObvitixNotificationChannel.MUTED_NOTIFICATIONS_CHANNEL;
            }

            // the channel has changed: the old notification has to be removed
            if (notificationInfo.getNotificationChannel().getChannelId() != null && !notificationInfo.getNotificationChannel().getChannelId().equals(notificationChannel.getChannelId())) {
                // old notification!
                notificationInfo.setNotificationChannel(notificationChannel);
                // The info is switched to the new channel before cancelling, so later calls with
                // the same info compare against the new channel and do not cancel again.
                notificationManager.cancel(notificationInfo.getId()); // remove old notification, will result in a new one
            }

            // Runs on every post; creating a channel whose id already exists does not replace it,
            // and Android keeps that channel's earlier sound and vibration.
            createNotificationChannel(context, notificationChannel);
        }

        LogEx.v("creating Notification: " + notificationInfo.getText());
        long timestamp;
        if (notificationInfo.getTimestamp() != null) {
            timestamp = notificationInfo.getTimestamp().getTime();
        } else {
            // auto-timestamp: current time
            timestamp = System.currentTimeMillis();
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannel.getChannelId())
                .setSmallIcon(notificationInfo.getIconResId())
                .setTicker(notificationInfo.getTickerText())
                .setWhen(timestamp)
                .setColor(CompanyBrandingHelper.getColorPrimary(context));
        // Creates an Intent for the Activity
        Intent notifyIntent = new Intent(context, notificationInfo.callbackClass);
        // The extra is added only when present, so the opened activity sees no "IntentSource" key
        // for notifications without one.
        if (notificationInfo.getIntentSource() != null) {
            notifyIntent.putExtra("IntentSource", notificationInfo.getIntentSource());
        }
        // Clears the activities on top of the target activity
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Creates the PendingIntent
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(
                context,
                0,
                notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        builder.setContentTitle(notificationInfo.getTitle())
                .setContentText(notificationInfo.getText());
        // Request code 0 with FLAG_UPDATE_CURRENT means posts that open the same activity class
        // share one PendingIntent, whose extras are replaced by the latest post.
        builder.setContentIntent(notifyPendingIntent);
        builder.setChannelId(notificationChannel.getChannelId());
        builder.setSound(sound);

        Notification notification = builder.build();

        // Assigning defaults after build overrides the builder's; before Android 8 this gives
        // default lights, plus vibration when enabled, while newer versions use the channel's
        // settings.
        if (isVibrationEnabled) {
            notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
        } else {
            notification.defaults = Notification.DEFAULT_LIGHTS;
        }

        // Count attached to this notification, shown for example in launcher badges where the
        // channel allows them.
        notification.number = notificationInfo.getNumber();
        // Sound is set on the builder and again on the built notification; on Android 8 and later
        // the channel's sound applies instead.
        notification.sound = sound;
        // Posting again with the same id replaces the shown notification rather than adding a
        // second one.
        notificationManager.notify(notificationInfo.getId(), notification);
    }

    /**
     * Builds an Android channel from the given description, with a sound marked for instant
     * communication and an importance from getChannelImportance; does nothing below Android 8.
     */
    public static void createNotificationChannel(Context context, ObvitixNotificationChannel channel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = channel.getName(context);
            String description = channel.getDescription(context);
            int importance = getChannelImportance(channel);

            NotificationChannel androidNotificationChannel = new NotificationChannel(channel.getChannelId(), name, importance);

            androidNotificationChannel.setDescription(description);
            androidNotificationChannel.setSound(channel.getSound(context), new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT).build());
            androidNotificationChannel.setShowBadge(channel.shouldNotificationsCountTowardsNotificationCounter());

            // The muted channel gets no explicit vibration setting; every other channel vibrates
            // according to the NOTIFICATION_IS_VIBRATION_ENABLED preference as it stands when the
            // channel id is first created.
            if (!androidNotificationChannel.getId().equals(ObvitixNotificationChannel.MUTED_NOTIFICATIONS_CHANNEL.getChannelId())) {
                androidNotificationChannel.enableVibration(PrefsHelper.loadBooleanPref(context, "NOTIFICATION_IS_VIBRATION_ENABLED"));
            }

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannel(androidNotificationChannel);
        }
    }

    /**
     * Posts an ongoing notification that the user cannot swipe away, stamped with the current time
     * and tinted with the theme's red color; remove with the same id takes it down.
     */
    public static void createSticky(final Context context, final String text, final String title, final int iconResId,
                                    final Class<?> callbackClass, final int id, final int notificationCounter,
                                    ObvitixNotificationChannel notificationChannel) {
        // Needs no version check here, as createNotificationChannel skips older versions itself.
        createNotificationChannel(context, notificationChannel);

        LogEx.v("creating Notification: " + text);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        long timestamp = System.currentTimeMillis();

        @SuppressWarnings("deprecation")
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, notificationChannel.getChannelId())
                .setSmallIcon(iconResId)
                .setWhen(timestamp)
                .setColor(ContextCompat.getColor(context, DarkModeHelper.getColorRessourceIdFromAttribute(context, R.attr.red)));
        // Creates an Intent for the Activity
        Intent notifyIntent = new Intent(context, callbackClass);
        // Clears the activities on top of the target activity
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Creates the PendingIntent
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(
                context,
                0,
                notifyIntent,
                0
        );

        mBuilder.setContentTitle(title)
                .setContentText(text);

        // -1 sets every bit, which equals Notification.DEFAULT_ALL: default sound, vibration and
        // lights on versions without channels.
        mBuilder.setContentIntent(notifyPendingIntent)
                .setDefaults(-1)
                .setTicker(title);

        // Any failure while building or posting is logged, and no sticky notification is shown.
        try {
            Notification notification = mBuilder.build();
            // The flags assigned next replace any the builder set, and FLAG_ONLY_ALERT_ONCE keeps
            // re-posts with the same id, such as counter updates, from alerting again.
            notification.number = notificationCounter;

            // Notification.FLAG_NO_CLEAR => not dismissable
            notification.flags = Notification.FLAG_ONGOING_EVENT |
                    Notification.FLAG_ONLY_ALERT_ONCE |
                    Notification.FLAG_NO_CLEAR;

            mNotificationManager.notify(id, notification);
        } catch (final Exception e) {
            LogEx.e("could not build sticky notification", e);
        }
    }

    /**
     * Removes a channel by id, such as the old ids in
     * ObvitixNotificationChannel.channelIdsToDelete; nothing happens below Android 8.
     */
    public static void deleteNotificationChannel(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.deleteNotificationChannel(channelId);
        }
    }

    /**
     * equals is not overridden in ObvitixNotificationChannel, so only the WARNINGS and SERVICE
     * constants themselves get low importance; any other instance, even with a matching id, gets
     * default importance.
     */
    private static int getChannelImportance(ObvitixNotificationChannel channel) {
        if (ObvitixNotificationChannel.WARNINGS_CHANNEL.equals(channel)) {
            return NotificationManagerCompat.IMPORTANCE_LOW;
        } else if (ObvitixNotificationChannel.SERVICE_CHANNEL.equals(channel)) {
            return NotificationManagerCompat.IMPORTANCE_LOW;
        } else {
            return NotificationManagerCompat.IMPORTANCE_DEFAULT;
        }
    }

    /**
     * Cancels a posted notification by the id given to notify, whether it came from create or
     * createSticky.
     */
    public static void remove(final Context context, final int id) {
        LogEx.v("removing Notification: " + id);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(id);
    }
}
