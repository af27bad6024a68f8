/*
 * Holds the text notification settings, bound from XML by the Simple framework. Because strict is
 * false, unknown attributes are ignored. text is the only required attribute, so parsing fails
 * without it; the rest fall back to the defaults shown. create connects the listener to the
 * worker's context and its data processing service. The listener reads text, popUpWhileDriving and
 * enableTranslationOfVariables itself; the config as a whole is handed to NotificationContent.
 */
package de.obvitix.mobile.android.spedionapp.service.event.listener.notification;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.listener.IEventListener;
import de.obvitix.mobile.android.spedionapp.service.event.listener.IEventListenerConfig;
import de.obvitix.mobile.android.spedionapp.ui.externalApps.ExternalAppsDefinition;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "TextNotificationEventListenerConfig", strict = false)
public class TextNotificationEventListenerConfig implements IEventListenerConfig
{
   @Override
   public IEventListener create(EventEngineServiceWorker worker)
   {
      return new TextNotificationEventListener(this, worker.getContext(), worker.getDataProcessingServiceInterface());
   }

   /**
    * The template is formatted per event; a literal backslash-n in it becomes a line break.
    */
   @Attribute
   private String text;

   @Attribute(required = false)
   private String icon;

   public String getSound()
   {
      return sound;
   }

   public void setSound(String sound)
   {
      this.sound = sound;
   }

   @Attribute(required = false)
   private String sound;

   public String getText()
   {
      return text;
   }

   public void setText(String text)
   {
      this.text = text;
   }

   /**
    * A Float, so that an unset size stays null instead of 0.
    */
   @Attribute(required = false)
   private Float textSize;

   public Float getTextSize()
   {
      return textSize;
   }

   public void setTextSize(Float textSize)
   {
      this.textSize = textSize;
   }

   /**
    * Bound from a child element named OnClickIntent, not from an attribute. It has a getter but no
    * setter.
    */
   @Element(name = "OnClickIntent", required = false)
   private ExternalAppsDefinition onClickIntent;

   public ExternalAppsDefinition getOnClickIntent()
   {
      return onClickIntent;
   }

   /**
    * Defaults to 60; the getter is spelled getMinSoundVolumne, so callers must use that name.
    */
   @Attribute(required = false)
   private int minSoundVolume = 60;

   /**
    * Without an explicit name, the XML attribute takes the field name isCancelable.
    */
   @Attribute(required = false)
   private boolean isCancelable = true;

   public boolean isCancelable()
   {
      return isCancelable;
   }

   public void setCancelable(boolean isCancelable)
   {
      this.isCancelable = isCancelable;
   }

   /**
    * Null by default, meaning no form is set for the OK click; the same holds for the back click
    * below.
    */
   @Attribute(required = false)
   private Integer onOkClickEventForm = null;

   public Integer getOnOkClickEventForm()
   {
      return onOkClickEventForm;
   }

   public void setOnOkClickEventForm(Integer onOkClickEventForm)
   {
      this.onOkClickEventForm = onOkClickEventForm;
   }

   public boolean isCloseOnClickIntent()
   {
      return closeOnClickIntent;
   }

   /**
    * Defaults to false and has no setter, so only XML can change it.
    */
   @Attribute(required = false)
   private boolean closeOnClickIntent = false;

   @Attribute(required = false)
   private Integer onBackClickEventForm = null;

   public Integer getOnBackClickEventForm()
   {
      return onBackClickEventForm;
   }

   public void setOnBackClickEventForm(Integer onBackClickEventForm)
   {
      this.onBackClickEventForm = onBackClickEventForm;
   }

   public int getMinSoundVolumne()
   {
      return minSoundVolume;
   }

   public void setMinSoundVolume(int minSoundVolume)
   {
      this.minSoundVolume = minSoundVolume;
   }

   public String getIcon()
   {
      return icon;
   }

   public void setIcon(String icon)
   {
      this.icon = icon;
   }

   public int getPauseBetweenSounds()
   {
      return pauseBetweenSounds;
   }

   public void setPauseBetweenSounds(int pauseBetweenSounds)
   {
      this.pauseBetweenSounds = pauseBetweenSounds;
   }

   /**
    * This and the total play time both default to 0; the code does not show their units.
    */
   @Attribute(required = false)
   private int pauseBetweenSounds = 0;

   public int getTotalSoundPlayTime()
   {
      return totalSoundPlayTime;
   }

   public void setTotalSoundPlayTime(int totalSoundPlayTime)
   {
      this.totalSoundPlayTime = totalSoundPlayTime;
   }

   @Attribute(required = false)
   private int totalSoundPlayTime = 0;

   public int getRaisingVolumeStepSize()
   {
      return raisingVolumeStepSize;
   }

   public void setRaisingVolumeStepSize(int raisingVolumeStepSize)
   {
      this.raisingVolumeStepSize = raisingVolumeStepSize;
   }

   public int getRaisingVolumeIntervall()
   {
      return raisingVolumeIntervall;
   }

   public void setRaisingVolumeIntervall(int raisingVolumeIntervall)
   {
      this.raisingVolumeIntervall = raisingVolumeIntervall;
   }

   /**
    * The raising-volume step size and interval both default to 0.
    */
   @Attribute(required = false)
   private int raisingVolumeStepSize = 0;
   @Attribute(required = false)
   private int raisingVolumeIntervall = 0;

   public boolean isPlaySoundInSilentMode()
   {
      return playSoundInSilentMode;
   }

   public void setPlaySoundInSilentMode(boolean playSoundInSilentMode)
   {
      this.playSoundInSilentMode = playSoundInSilentMode;
   }

   /**
    * Defaults to true.
    */
   @Attribute(required = false)
   private boolean playSoundInSilentMode = true;

   public boolean enableTranslationOfVariables()
   {
      return enableTranslationOfVariables;
   }
   
   public boolean isPopUpWhileDriving() 
   {
      return popUpWhileDriving;
   }
   public void setPopUpWhileDriving(boolean popUpWhileDriving) 
   {
      this.popUpWhileDriving = popUpWhileDriving;
   }

   /**
    * When false, placeholders are filled with the event's raw values.
    */
   @Attribute(required = false)
   private boolean enableTranslationOfVariables = false;
   /**
    * The default of true lets the popup appear while driving; false makes onEvent skip it when the
    * service reports driving.
    */
   @Attribute(required = false)
   private boolean popUpWhileDriving = true;
}
