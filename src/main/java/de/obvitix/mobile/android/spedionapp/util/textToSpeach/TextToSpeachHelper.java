/*
 * Wraps the platform TextToSpeech engine on the application context and plays all speech and
 * pauses on the music audio stream. init creates the engine, whose onInit callback later checks
 * that the engine started and supports the default locale, raises the music volume to 50 when it
 * is below 20, or else drops the engine; in both cases it marks the helper initialised and calls
 * every init listener. The speakAfterInit and speakPauserAfterInit variants act at once when the
 * engine is ready and otherwise register a one-shot listener that unregisters itself and acts when
 * init finishes. onActivityResult starts init once the voice data check passes.
 */
package de.obvitix.mobile.android.spedionapp.util.textToSpeach;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.Engine;
import android.speech.tts.TextToSpeech.OnUtteranceCompletedListener;

import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.util.audio.AudioVolumeHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class TextToSpeachHelper {
    /**
     * onActivityResult only starts the engine when its request code equals this value.
     */
    public static final int MY_DATA_CHECK_CODE = 145;
    /**
     * Copy-on-write so the one-shot listeners can unregister themselves while
     * notifyOnInitListeners is iterating.
     */
    private final List<ITextToSpeachInitListener> initListener = new CopyOnWriteArrayList<ITextToSpeachInitListener>();
    private final Context context;
    private TextToSpeech mTts;
    private boolean isInitialised;
    TextToSpeech.OnInitListener onInitListener = new TextToSpeech.OnInitListener() {
	@Override
	public void onInit(final int status) {
	    final int availabilityCode = status;
	    // isLanguageAvailable returns LANG_AVAILABLE or a higher value when the locale is
	    // supported and negative codes when it is missing or unsupported.
	    if ((availabilityCode == TextToSpeech.SUCCESS)
		    && (mTts != null)
		    && (mTts.isLanguageAvailable(Locale.getDefault()) >= TextToSpeech.LANG_AVAILABLE)) {
		LogEx.v("TTS Volume before = " + getVolume());
		/*
		 * set default volume, if system volume is below minimum (decrease to low)
		 */
		if (getVolume() < 20) {
		    setVolume(50);
		}
		LogEx.v("TTS Volume after = " + getVolume());
	    } else {
		// Dropping the engine makes isAvailable return false and every speak call a no-op.
		mTts = null;
		LogEx.e("Could not initialize TextToSpeech.");
	    }
	    // Set even on failure so waiting listeners are released; isInitialised() still returns
	    // false then because mTts is null.
	    isInitialised = true;
	    notifyOnInitListeners();
	}
    };

    public TextToSpeachHelper(final ContextWrapper contentWrapper) {
	LogEx.v("create new TTS helper: " + this + ", " + contentWrapper);
	// The passed wrapper is only logged; the application context is used for the engine and audio.
	context = ExtendedObvitixApplication.getAppContext();
    }

    private void notifyOnInitListeners() {
	for (final ITextToSpeachInitListener l : initListener) {
	    l.OnInitFinished();
	}
    }

    public int getVolume() {
	// A new helper is built per call, always for the music stream.
	final AudioVolumeHelper volumeHelper = new AudioVolumeHelper(
		AudioManager.STREAM_MUSIC,
		context);
	return volumeHelper.getVolume();
    }

    public void init() {
	try {
	    // The constructor returns before the engine is ready; onInitListener is called later. If
	    // it throws, the error is logged and mTts keeps its previous value.
	    mTts = new TextToSpeech(context, onInitListener);
	} catch (Exception e) {
	    LogEx.e("TTS init failed.", e);
	}
    }

    public boolean isAvailable() {
	return mTts != null;
    }

    public boolean isInitialised() {
	// True only when the engine exists and its onInit has run.
	return isAvailable() && isInitialised;
    }

    public boolean isSpeaking() {
	if (mTts != null) {
	    return mTts.isSpeaking();
	}
	return false;
    }

    /**
     * Call this method to initial the tts, for example in
     * {@link android.app.Activity#onActivityResult(int, int, Intent)}.
     * 
     * @param requestCode
     *            - the code the method is listening for
     * @param resultCode
     *            - the result code for the Activity.
     * @param data
     *            - the received intent. In this Method not used at the
     *            moment.
     */
    public void onActivityResult(final int requestCode,
	    final int resultCode,
	    final Intent data) {
	if ((requestCode == MY_DATA_CHECK_CODE)
		&& (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)) {
	    // success, create the TTS instance
	    init();
	}
    }

    public void register(final ITextToSpeachInitListener l) {
	if (!initListener.contains(l)) {
	    initListener.add(l);
	}
    }

    public void setOnUtteranceCompletedListener(final OnUtteranceCompletedListener onUtteranceCompletedListener) {
	if (mTts != null) {
	    LogEx.v("TTS setOnUtteranceCompletedListener "
		    + mTts.setOnUtteranceCompletedListener(onUtteranceCompletedListener));
	}
    }

    public void setVolume(int volume) {
	final AudioVolumeHelper volumeHelper = new AudioVolumeHelper(
		AudioManager.STREAM_MUSIC,
		context);
	volumeHelper.setVolume(volume);
    }

    public void shutdown() {
	LogEx.v("shutdown TTS helper: " + this + ", ");
	if (mTts != null) {
	    // The engine is released and the flag reset, so init must run again before speaking.
	    mTts.shutdown();
	    mTts = null;
	    isInitialised = false;
	}
    }

    public void speak(final String text) {
	// Uses 123 as the utterance id.
	speak(text, 123);
    }

    public void speak(final String text, int id) {
	try {
	    if (mTts != null) {
		final HashMap<String, String> myHashAlarm = new HashMap<String, String>();
		myHashAlarm.put(Engine.KEY_PARAM_STREAM,
			String.valueOf(AudioManager.STREAM_MUSIC));

		// An id of 0 sends no utterance id, so the utterance-completed listener is not called for
		// that text.
		if (id != 0) {
		    myHashAlarm.put(Engine.KEY_PARAM_UTTERANCE_ID,
			    String.valueOf(id));
		}

		LogEx.v("TTS start");
		// QUEUE_ADD appends to speech already queued instead of interrupting it.
		mTts.speak(text,
			TextToSpeech.QUEUE_ADD,
			myHashAlarm);
		LogEx.v("TTS end");
	    }
	} catch (Exception e) {
	    LogEx.e(e);
	}
    }

    @SuppressWarnings("deprecation")
    public void speakAfterInit(final String text) {
	if (isInitialised()) {
	    speak(text);
	} else {
	    // One-shot listener: removes itself before speaking so later init notifications do not
	    // repeat the text.
	    register(new ITextToSpeachInitListener() {
		@Override
		public void OnInitFinished() {
		    unregister(this);
		    speak(text);
		}
	    });
	}
    }

    public void speakAfterInit(final String text, final Integer id) {
	if (isInitialised()) {
	    // A null id falls back to speak(text) and its default id.
	    if (id != null) {
		speak(text, id);
	    } else {
		speak(text);
	    }
	} else {
	    register(new ITextToSpeachInitListener() {
		@Override
		public void OnInitFinished() {
		    unregister(this);
		    if (id != null) {
			speak(text, id);
		    } else {
			speak(text);
		    }

		}
	    });
	}
    }

    public void speakPause() {
	if (mTts != null) {
	    final HashMap<String, String> myHashAlarm = new HashMap<String, String>();
	    myHashAlarm.put(Engine.KEY_PARAM_STREAM,
		    String.valueOf(AudioManager.STREAM_MUSIC));
	    // Queues 250 ms of silence after any pending speech on the music stream.
	    mTts.playSilence(250, TextToSpeech.QUEUE_ADD, myHashAlarm);
	}

    }

    public void speakPauserAfterInit() {
	if (isInitialised()) {
	    speakPause();
	} else {
	    register(new ITextToSpeachInitListener() {
		@Override
		public void OnInitFinished() {
		    unregister(this);
		    speakPause();
		}
	    });
	}
    }

    public void stop() {
	if (mTts != null) {
	    mTts.stop();
	}
    }

    public void unregister(final ITextToSpeachInitListener l) {
	if (initListener.contains(l)) {
	    initListener.remove(l);
	}
    }
}
