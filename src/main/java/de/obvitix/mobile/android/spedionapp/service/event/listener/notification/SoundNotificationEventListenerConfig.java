/*
 * Holds the sound listener's settings, bound from XML by the Simple framework. Because strict is
 * false, unknown attributes are ignored, and every attribute here is optional. create builds the
 * listener with this config and the worker's context.
 */
package de.obvitix.mobile.android.spedionapp.service.event.listener.notification;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.listener.IEventListener;
import de.obvitix.mobile.android.spedionapp.service.event.listener.IEventListenerConfig;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "SoundNotificationEventListenerConfig", strict = false)
public class SoundNotificationEventListenerConfig implements IEventListenerConfig
{
   @Override
   public IEventListener create(EventEngineServiceWorker worker)
   {
      return new SoundNotificationEventListener(this, worker.getContext());
   }

   @Attribute(required = false)
   private String sound;

   public String getSound()
   {
      return sound;
   }

   public void setSound(String sound)
   {
      this.sound = sound;
   }

   public int getMinSoundVolume()
   {
      return minSoundVolume;
   }

   public void setMinSoundVolume(int minSoundVolume)
   {
      this.minSoundVolume = minSoundVolume;
   }

   public int getTextRepeatIntervall()
   {
      return textRepeatIntervall;
   }

   public void setTextRepeatIntervall(int textRepeatIntervall)
   {
      this.textRepeatIntervall = textRepeatIntervall;
   }

   public Integer getSoundPlayTime()
   {
      return soundPlayTime;
   }

   public void setSoundPlayTime(Integer soundPlayTime)
   {
      this.soundPlayTime = soundPlayTime;
   }

   public String getText()
   {
      return text;
   }

   public void setText(String text)
   {
      this.text = text;
   }

   /**
    * Milliseconds from the start of the sound to the next spoken text, used with postDelayed; it
    * defaults to 15000.
    */
   @Attribute(required = false)
   private int textRepeatIntervall = 15000;

   /**
    * Null by default, which means the sound is not paused early and plays until the speech switch.
    */
   @Attribute(required = false)
   private Integer soundPlayTime;

   /**
    * A null or empty text makes the listener play only the sound in a loop.
    */
   @Attribute(required = false)
   private String text;

   /**
    * Passed as both arguments of setVolumeIfCurrentVolumeTooLow on the notification stream.
    */
   @Attribute(required = false)
   private int minSoundVolume = 60;
   
   
  public boolean enableTranslationOfVariables()
  {
     return enableTranslationOfVariables;
  }
  /**
   * When false, placeholders are filled with the event's raw values.
   */
  @Attribute(required=false)
   private boolean enableTranslationOfVariables = false;
}
