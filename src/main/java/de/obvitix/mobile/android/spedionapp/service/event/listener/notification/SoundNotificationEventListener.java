/*
 * Speaks a configured text and a notification sound in turn for as long as an event is active.
 * start creates the translator, media player and text-to-speech helper, so it must run before
 * onEvent. onEvent stores the event and speaks first. Each finished utterance posts
 * soundPlayRunnable, which plays the sound, may pause it after soundPlayTime, and after
 * textRepeatIntervall pauses it and speaks again. stopAll, called on finish or timeout, breaks
 * this loop; onEventUpdate only swaps the info used for the next spoken text.
 */
package de.obvitix.mobile.android.spedionapp.service.event.listener.notification;

import android.content.ContextWrapper;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.speech.tts.TextToSpeech;

import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.TranslatorForValueByXmlAttributeNameSelector;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.XmlValueBaseFormater;
import de.obvitix.mobile.android.spedionapp.service.event.info.IEventInfo;
import de.obvitix.mobile.android.spedionapp.service.event.listener.AbstractEventListener;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.util.audio.AudioVolumeHelper;
import de.obvitix.mobile.android.spedionapp.util.audio.MediaPlayerHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.textToSpeach.ITextToSpeachInitListener;
import de.obvitix.mobile.android.spedionapp.util.textToSpeach.TextToSpeachHelper;

public class SoundNotificationEventListener extends AbstractEventListener<SoundNotificationEventListenerConfig>
{
   /**
    * Created in the constructor without a Looper, so it is bound to the constructing thread's
    * looper, and every runnable below runs on that thread.
    */
   private final Handler handler;
   private final ContextWrapper context;
   private MediaPlayer mediaPlayer;
   /**
    * Set to soundPlayRunnable by onEvent and cleared by stopAll; while it is null, a finished
    * utterance does not restart the sound.
    */
   private Runnable onUtteranceCompleteRunnable;
   private TextToSpeachHelper ttsHelper;
   private LanguageTranslator languageTranslator;

   /**
    * Text-to-speech calls this from its own thread, so the work is posted to the handler rather
    * than run here.
    */
   private final TextToSpeech.OnUtteranceCompletedListener utteranceCompletedListener = new TextToSpeech.OnUtteranceCompletedListener()
   {
      @Override
      public void onUtteranceCompleted(String utteranceId)
      {
         LogEx.v("onUtteranceCompleted");
         if (onUtteranceCompleteRunnable != null)
         {
            handler.post(onUtteranceCompleteRunnable);
         }
      }
   };

   private final Runnable soundPlayRunnable = new Runnable()
   {

      @Override
      public void run()
      {
         // The player may be null when loading failed or nothing was loaded yet, so loading is
         // retried here and the result is checked again below.
         if (mediaPlayer == null)
         {
            initMediaPlayer();
         }
         if (mediaPlayer != null)
         {
            mediaPlayer.start();
            // A null or non-positive soundPlayTime lets the sound run until the speech switch. For
            // example, 3000 with an interval of 15000 pauses the sound at 3 s and speaks at 15 s.
            if ((getConfig().getSoundPlayTime() != null) && (getConfig().getSoundPlayTime() > 0))
            {
               LogEx.v("soundpause after "+getConfig().getSoundPlayTime());

               handler.postDelayed(soundStopRunnable, getConfig().getSoundPlayTime());
            }
            // The interval is counted from the start of the sound, not from the end of the last
            // speech.
            handler.postDelayed(soundStopAndStartTTSRunnable, getConfig().getTextRepeatIntervall());
         }
      }
   };

   private final Runnable soundStopRunnable = new Runnable()
   {

      @Override
      public void run()
      {
         if (mediaPlayer != null)
         {
            mediaPlayer.pause();
         }
      }
   };

   /**
    * Pauses the sound and speaks again; the resulting utterance callback closes the loop.
    */
   private final Runnable soundStopAndStartTTSRunnable = new Runnable()
   {

      @Override
      public void run()
      {
         if (mediaPlayer != null)
         {
            mediaPlayer.pause();
         }
         speakText();
      }
   };

   private IEventInfo lastEventInfo;

   public SoundNotificationEventListener(SoundNotificationEventListenerConfig config, ContextWrapper context)
   {
      super(config);
      this.context = context;
      handler = new Handler();
   }

   /**
    * With info, translates the template, turns the two characters backslash and n into real line
    * breaks, and fills placeholders from info, using translated values when enabled. Without info,
    * returns the raw configured text.
    */
   private String getText(IEventInfo info)
   {
      if (info != null)
      {
         IValueByXmlAttributeNameSelector selector = info;
         if(getConfig().enableTranslationOfVariables())
         {
            selector = new TranslatorForValueByXmlAttributeNameSelector(info, languageTranslator);
         }
         return XmlValueBaseFormater.format(selector, languageTranslator.translate(getConfig().getText()).replace("\\n", "\n"), context);
      }
      else
      {
         return getConfig().getText();
      }
   }

   /**
    * Forces the normal ringer mode and raises the notification stream if it is below the minimum
    * before the sound is loaded, so the sound is not silent.
    */
   private void initMediaPlayer()
   {
      AudioVolumeHelper volumeHelper = new AudioVolumeHelper(AudioManager.STREAM_NOTIFICATION, context);
      volumeHelper.setAudioRingerMode(AudioManager.RINGER_MODE_NORMAL);
      volumeHelper.setVolumeIfCurrentVolumeTooLow(getConfig().getMinSoundVolume(), getConfig().getMinSoundVolume());
      
      // The returned player replaces the field and may be null, which soundPlayRunnable checks
      // before starting it.
      mediaPlayer = MediaPlayerHelper.loadSound(mediaPlayer, getConfig().getSound(), context, true);
   }

   private void initTTSHelper()
   {
      ttsHelper = new TextToSpeachHelper(context);
      ttsHelper.init();
      // The completion listener is attached only after initialisation finishes. Utterances spoken
      // earlier do not trigger the sound.
      ttsHelper.register(new ITextToSpeachInitListener()
      {
         @Override
         public void OnInitFinished()
         {
            ttsHelper.setOnUtteranceCompletedListener(utteranceCompletedListener);
         }
      });
   }

   private void speakText()
   {
      // A null or empty text skips speech and posts the completion runnable directly, so the cycle
      // becomes sound only.
      if ((getConfig().getText() != null) && (getConfig().getText().length() > 0))
      {
         ttsHelper.speak(languageTranslator.translate(getText(lastEventInfo)));
      }
      else
      {
         handler.post(onUtteranceCompleteRunnable);
      }
   }

   /**
    * Clears the restart runnable first, so that a late utterance callback cannot start a new
    * cycle. Pending runnables are removed before playback and speech are stopped.
    */
   private void stopAll()
   {
      LogEx.v("stopAll");
      onUtteranceCompleteRunnable = null;
      handler.removeCallbacks(soundStopRunnable);
      handler.removeCallbacks(soundPlayRunnable);
      handler.removeCallbacks(soundStopAndStartTTSRunnable);

      if (mediaPlayer != null)
      {
         // After this stop, onEvent loads the player again before the next cycle.
         mediaPlayer.stop();
      }
      if (ttsHelper != null)
      {
         ttsHelper.stop();
      }
   }

   @Override
   public void onEvent(IEventInfo lastEventInfo)
   {
      // parseBoolean is true only for the text "true" in any case; a missing preference yields
      // false, so no sound is played.
      if (Boolean.parseBoolean(PrefsHelper.loadPref(ExtendedObvitixApplication.getAppContext(), "SIGNEDIN")))
      {
         this.lastEventInfo = lastEventInfo;
         // Must be set before speakText, because both the utterance callback and the empty-text
         // path post this runnable.
         onUtteranceCompleteRunnable = soundPlayRunnable;
         initMediaPlayer();
         speakText();
      }
      else
      {
         LogEx.d("Did not start sound, signed off");
      }
   }

   @Override
   public void onEventFinished(IEventInfo finishedEvent)
   {
      stopAll();
   }

   @Override
   public void onEventTimeout(IEventInfo timeoutEvent)
   {
      stopAll();
   }

   @Override
   public void onEventUpdate(IEventInfo updatedInfo)
   {
      // The cycle is not restarted here; the next speakText formats its text from this info.
      lastEventInfo = updatedInfo;
   }

   @Override
   public void start()
   {
      languageTranslator = new LanguageTranslator(context);
      initMediaPlayer();
      initTTSHelper();
   }
}
