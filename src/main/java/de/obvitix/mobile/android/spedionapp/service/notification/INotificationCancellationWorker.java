package de.obvitix.mobile.android.spedionapp.service.notification;

/**
 * Removes shown notifications, e.g. on logout.
 */
public interface INotificationCancellationWorker {

	/**
	 * Removes the notification with this id and stops its repetition.
	 */
	void cancelById(int notificationId);
}
