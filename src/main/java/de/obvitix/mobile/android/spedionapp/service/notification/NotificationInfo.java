package de.obvitix.mobile.android.spedionapp.service.notification;

import de.obvitix.mobile.android.spedionapp.util.ui.notification.ObvitixNotificationChannel;

import java.util.Date;

/**
 * What a notification shows and which activity it opens; see NotificationCreator.
 */
public class NotificationInfo {

	/** Notification id; a notification with the same id replaces the shown one. */
	private int id;
	/** The activity the notification opens. */
	public Class<?> callbackClass;
	/** Put into the intent as extra "IntentSource" when not null. */
	private String intentSource;
	private int iconResId;
	private String title;
	private String text;
	private String tickerText;
	/** The badge number. */
	private int number;
	/** Shown as time of the notification; null means the time of posting. */
	private Date timestamp;
	/** The channel it was last shown in, kept for repetitions. */
	private ObvitixNotificationChannel notificationChannel;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCallbackClass(Class<?> callbackClass) {
		this.callbackClass = callbackClass;
	}

	public String getIntentSource() {
		return intentSource;
	}

	public void setIntentSource(String intentSource) {
		this.intentSource = intentSource;
	}

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTickerText() {
		return tickerText;
	}

	public void setTickerText(String tickerText) {
		this.tickerText = tickerText;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public ObvitixNotificationChannel getNotificationChannel() {
		return notificationChannel;
	}

	public void setNotificationChannel(ObvitixNotificationChannel notificationChannel) {
		this.notificationChannel = notificationChannel;
	}
}
