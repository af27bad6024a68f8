/*
 * Speaks a text-to-speech warning when the drive-and-rest analysis moves into a WARNING, CRITIAL
 * or DISASTER state. start registers the service as an analysis listener, and initializes speech
 * first, only when the preference is enabled. stop shuts speech down and unregisters in every
 * case. Each result is compared with the last state, so a repeated state stays silent while any
 * change into a warning level speaks again.
 */
package de.obvitix.mobile.android.spedionapp.service.dtoc;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.textToSpeach.TextToSpeachHelper;
import de.obvitix.mobile.base.utils.datetime.DurationFragments;
import de.obvitix.mobile.dtco.analysis.DriveAndRestState;
import de.obvitix.mobile.dtco.analysis.data.activity.CardSlot;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;

public class DtcoTextToSpechWarningService implements IDtcoAnalysisListener, IServiceWorker
{
    private final ContextWrapper contextWrapper;
    private final DtcoDriveAndRestTimesAnalysisService driveAndRestTimesAnalysisService;
    private final TextToSpeachHelper textToSpeachHelper;
    /**
     * Null until the first analysis result arrives.
     */
    private DriveAndRestState lastState;

    public DtcoTextToSpechWarningService(ContextWrapper contextWrapper, DtcoDriveAndRestTimesAnalysisService driveAndRestTimesAnalysisService)
    {
        this.contextWrapper = contextWrapper;
        this.driveAndRestTimesAnalysisService = driveAndRestTimesAnalysisService;
        textToSpeachHelper = new TextToSpeachHelper(contextWrapper);
    }

    /**
     * Exactly 1 becomes the localized word from resources; any other value is written as its
     * absolute digits, so -5 is spoken as "5".
     */
    private String doTTSNumberOneFix(int number)
    {

        if (number == 1)
        {
            return contextWrapper.getString(R.string.lbl_dtco_tts_warning_message_one);
        }
        else
        {
            return "" + Math.abs(number);
        }
    }

    /**
     * Example: 2 hours and 1 minute gives "2", the plural hours suffix, the "and" resource, the
     * word for one, and the singular minute suffix; suffixes use absolute values.
     */
    private String getTTSTimeString(DurationFragments tts)
    {
        return doTTSNumberOneFix(tts.hours) + " " + hoursSuffix(Math.abs(tts.hours))
                + contextWrapper.getString(R.string.and) + doTTSNumberOneFix(tts.minutes) + " " + minutesSuffix(Math.abs(tts.minutes));

    }

    /**
     * Singular only for exactly 1; 0 and larger values use the plural.
     */
    private String hoursSuffix(int hours)
    {
        if (hours == 1)
        {
            return contextWrapper.getString(R.string.lbl_dtco_tts_warning_message_hour);
        }
        else
        {
            return contextWrapper.getString(R.string.lbl_dtco_tts_warning_message_hours);
        }
    }

    private String minutesSuffix(int minutes)
    {
        if (minutes == 1)
        {
            return contextWrapper.getString(R.string.lbl_dtco_tts_warning_message_minute);
        }
        else
        {
            return contextWrapper.getString(R.string.lbl_dtco_tts_warning_message_minutes);
        }
    }

    @Override
    public void dispose()
    {

    }

    @Override
    public boolean isEnabled()
    {
        return PrefsHelper.loadBooleanPref(contextWrapper, "DRIVE_AND_REST_TIMES_TEXT_TO_SPEACH_ENABLED");
    }

    @Override
    public void onAnalysisFinished(IDtcoAnalysisResult result)
    {
        // lastState is updated on every change, including non-warning states, so going WARNING →
        // other → WARNING speaks twice.
        if (lastState == null || lastState != result.getState())
        {
            lastState = result.getState();
            LogEx.v("DTCOState Speek " + result.getState());
            switch (result.getState())
            {
            case WARNING:
            case CRITIAL:
            case DISASTER:
                speakWarning(result);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onAnalysisReset(CardSlot cardSlot)
    {

    }

    @Override
    public void onRemoteDownloadFinished()
    {

    }

    /**
     * A positive remaining duration announces the time until the next rest; zero or less uses the
     * exceeded message, with the fragments spoken as absolute values.
     */
    public void speakWarning(IDtcoAnalysisResult result)
    {
        DurationFragments tts = result.getDurationUntilNextExceeding().getFragments();
        if (result.getDurationUntilNextExceeding().getDuration() > 0)
        {
            textToSpeachHelper.speakAfterInit(MessageFormatWithQuoteEscaping.format(contextWrapper.getString(R.string.lbl_dtco_tts_warning_message_next_rest), getTTSTimeString(tts)));
        }
        else
        {
            textToSpeachHelper.speakAfterInit(MessageFormatWithQuoteEscaping.format(contextWrapper.getString(R.string.lbl_dtco_tts_warning_message_driving_exceeded), getTTSTimeString(tts)));
        }
    }

    @Override
    public void start()
    {
        if (isEnabled())
        {
            textToSpeachHelper.init();
            driveAndRestTimesAnalysisService.register(this);
        }
    }

    @Override
    public void stop()
    {
        // Runs even if start skipped registration because the preference was off.
        textToSpeachHelper.shutdown();
        driveAndRestTimesAnalysisService.unRegister(this);
    }
}
