/*
 * Holds everything needed to show one text notification: its text, the sound with its play time,
 * pauses and rising volume, the click targets, text size and icon. An instance is either built
 * empty and filled through setters, or built from a TextNotificationEventListenerConfig, which
 * copies each config value across and translates the text with LanguageTranslator for the given
 * Context. Equality and hashing look only at the id, so two instances with the same non-null id
 * count as one notification whatever their other fields hold. The creation time is fixed when the
 * object is made and has no setter.
 */
package de.obvitix.mobile.android.spedionapp.ui.notification;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.service.event.listener.notification.TextNotificationEventListenerConfig;
import de.obvitix.mobile.android.spedionapp.ui.externalApps.ExternalAppsDefinition;

import java.io.Serializable;

public class NotificationContent implements Serializable{
	private static final long serialVersionUID = -4452147966625536811L;
	private String text;
	private int timeout;
	private String sound;
	private int pauseBetweenTwoSounds;
	private boolean isCancelable;
	/**
	 * Boxed so they can stay null; the no-arg constructor leaves both null, while the config
	 * constructor copies whatever the config returns.
	 */
	private Integer onBackClickEventForm;
	private Integer onOkClickEventForm;
	private ExternalAppsDefinition onOkClickIntent;
	private int totalSoundPlayTime;
	private int minSoundVolume;
	private String id;
	private String icon;
	/**
	 * Boxed as well, so a missing size stays null rather than 0.
	 */
	private Float textSize;
	private int raisingVolumeIntervall;
	private int raisingVolumeStepSize;
	/**
	 * Defaults to true, so an instance built with the no-arg constructor plays sound in silent
	 * mode unless told otherwise; the config constructor always overwrites it.
	 */
	private boolean playSoundInSilentMode = true;
	private boolean closeOnClickIntent;
	/**
	 * Set once, when the object is created. Java deserialization restores this value from the
	 * stream instead of running the initializer, so a deserialized copy keeps the original
	 * creation time.
	 */
	private final long timestamp = System.currentTimeMillis();
	
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public int getTimeout() {
		return timeout;
	}
	public String getSound() {
		return sound;
	}
	public void setSound(String sound) {
		this.sound = sound;
	}
	public boolean isCancelable() {
		return isCancelable;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setCancelable(boolean isCancelable) {
		this.isCancelable = isCancelable;
	}
	public int getPauseBetweenTwoSounds() {
		return pauseBetweenTwoSounds;
	}
	public void setPauseBetweenTwoSounds(int pauseBetweenTwoSounds) {
		this.pauseBetweenTwoSounds = pauseBetweenTwoSounds;
	}
	public Integer getOnBackClickEventForm() {
		return onBackClickEventForm;
	}
	public void setOnBackClickEventForm(Integer onBackClickEventForm) {
		this.onBackClickEventForm = onBackClickEventForm;
	}
	public Integer getOnOkClickEventForm() {
		return onOkClickEventForm;
	}
	public ExternalAppsDefinition getOnOkClickIntent() {
		return onOkClickIntent;
	}
	public void setOnOkClickIntent(ExternalAppsDefinition onOkClickIntent) {
		this.onOkClickIntent = onOkClickIntent;
	}
	public void setOnOkClickEventForm(Integer onOkClickEventForm) {
		this.onOkClickEventForm = onOkClickEventForm;
	}
	public int getTotalSoundPlayTime() {
		return totalSoundPlayTime;
	}
	public void setTotalSoundPlayTime(int timeForAllSounds) {
		this.totalSoundPlayTime = timeForAllSounds;
	}
	public int getMinSoundVolume() {
		return minSoundVolume;
	}
	public void setMinSoundVolume(int minSoundVolume) {
		this.minSoundVolume = minSoundVolume;
	}
	public NotificationContent(){

	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Float getTextSize() {
		return textSize;
	}
	public void setTextSize(Float textSize) {
		this.textSize = textSize;
	}
	public int getRaisingVolumeIntervall() {
		return raisingVolumeIntervall;
	}
	public void setRaisingVolumeIntervall(int raisingVolumeIntervall) {
		this.raisingVolumeIntervall = raisingVolumeIntervall;
	}
	public int getRaisingVolumeStepSize() {
		return raisingVolumeStepSize;
	}
	public void setRaisingVolumeStepSize(int raisingVolumeStepSize) {
		this.raisingVolumeStepSize = raisingVolumeStepSize;
	}
	public boolean getPlaySoundInSilentMode() {
		return playSoundInSilentMode;
	}
	public void setPlaySoundInSilentMode(boolean playSoundInSilentMode) {
		this.playSoundInSilentMode = playSoundInSilentMode;
	}
	public boolean isCloseOnClickIntent() {
		return closeOnClickIntent;
	}
	public void setCloseOnClickIntent(boolean closeOnClickIntent) {
		this.closeOnClickIntent = closeOnClickIntent;
	}
	
	/**
	 * Uses the id's hash, or -1 when there is no id, so all id-less instances share one bucket.
	 * This stays consistent with equals, because an id-less instance is only equal to itself.
	 */
	@Override
	public int hashCode() {
		if(getId() != null){
			return getId().hashCode();
		}else{
			return -1;
		}
	}
	/**
	 * Identity first; otherwise the other object must be a NotificationContent with a non-null id
	 * equal to this one's. Example: two distinct instances that both have a null id are not equal,
	 * and an instance with id "a" never equals one with a null id, because "a".equals(null) is
	 * false.
	 */
	@Override
	public boolean equals(Object o) {
		return o == this || (o instanceof NotificationContent && ((NotificationContent)o).getId() != null && ((NotificationContent)o).getId().equals(getId()));
	}
	/**
	 * Checks only for null, so an empty sound string still counts as having a sound.
	 */
	public boolean hasSound() {
		return getSound() != null;
	}
	public long getTimestamp() {
		return timestamp;
	}
	/**
	 * The Context is used only to translate the text; every other value is copied from the config
	 * unchanged, and the timestamp is already set before this body runs.
	 */
	public NotificationContent(TextNotificationEventListenerConfig config,Context context){
		setSound(config.getSound());
		setIcon(config.getIcon());
		setCancelable(config.isCancelable());
		setTextSize(config.getTextSize());
		setMinSoundVolume(config.getMinSoundVolumne());
		setOnOkClickEventForm(config.getOnOkClickEventForm());
		setOnBackClickEventForm(config.getOnBackClickEventForm());
		setPauseBetweenTwoSounds(config.getPauseBetweenSounds());
		setTotalSoundPlayTime(config.getTotalSoundPlayTime());
		setRaisingVolumeIntervall(config.getRaisingVolumeIntervall());
		setRaisingVolumeStepSize(config.getRaisingVolumeStepSize());
		setPlaySoundInSilentMode(config.isPlaySoundInSilentMode());
		setOnOkClickIntent(config.getOnClickIntent());
		setCloseOnClickIntent(config.isCloseOnClickIntent());
		this.setText(new LanguageTranslator(context).translate(config.getText()));
	}
}
