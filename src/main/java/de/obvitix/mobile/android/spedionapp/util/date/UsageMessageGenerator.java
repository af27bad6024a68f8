/*
 * Sends a periodic usage event whose event code is formCode, and records when it was last sent.
 * sendUsageMessagesIfNeeded loads the last send time from preferences under fixPrefsKey and hands
 * it to Companion.isTimeToSendUsageMessage together with the current time and the interval. When
 * that check allows it, the event is passed to mainProcessingLogic, and then the current time is
 * stored back as epoch milliseconds in text form.
 */
package de.obvitix.mobile.android.spedionapp.util.date;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Date;

/**
 * Klasse zum versenden regelmäßig zu versendender Zugriffsmeldungen
 */
public class UsageMessageGenerator {

    /**
     * Shared stateless instance; the private constructor makes this the only Companion, and it
     * holds the pure decision logic so it can be called with any dates.
     */
    public static final Companion Companion = new Companion();

    private final long sendIntervalInMillis;

    private final String fixPrefsKey;

    private final int formCode;

    private final ContextWrapper context;

    private IMainProcessingLogic mainProcessingLogic;

    public UsageMessageGenerator(String fixPrefsKey,
                                 int formCode,
                                 long sendIntervalInMillis,
                                 ContextWrapper context,
                                 IMainProcessingLogic mainProcessingLogic) {

        this.fixPrefsKey = fixPrefsKey;
        this.formCode = formCode;
        this.sendIntervalInMillis = sendIntervalInMillis;
        this.context = context;
        this.mainProcessingLogic = mainProcessingLogic;
    }

    public final void sendUsageMessagesIfNeeded() {

        if (isTimeToSendUsageMessage())  {

            Action action = new Action();
            action.setTime(DateUtilities.getActDateTime());
            action.eventcode = formCode;

            // The timestamp is saved only after send returns; if send throws, nothing is recorded
            // and the next call tries again.
            this.mainProcessingLogic.send(action);

            PrefsHelper.savePref(context, fixPrefsKey, "" + new Date().getTime());
        }
    }

    private boolean isTimeToSendUsageMessage() {

        String lastUsageMessageSendDate = PrefsHelper.loadPref(context, fixPrefsKey);

        return Companion.isTimeToSendUsageMessage(lastUsageMessageSendDate, new Date(), sendIntervalInMillis);
    }

    public final ContextWrapper getContext() {

        return context;
    }

    public final String getFixPrefsKey() {

        return fixPrefsKey;
    }

    public final int getFormCode() {

        return formCode;
    }

    public final IMainProcessingLogic getMainProcessingLogic() {

        return mainProcessingLogic;
    }

    public final long getSendIntervalInMillis() {

        return sendIntervalInMillis;
    }

    public final void setMainProcessingLogic(IMainProcessingLogic mainProcessingLogic) {

        this.mainProcessingLogic = mainProcessingLogic;
    }

    /* Companion ==================================================== */

    public static final class Companion {

        private Companion() {
        }

        /**
         * Returns true when no send is recorded, when more than the interval has passed, or when
         * actDate lies after the date DateUtilities.toStartOfNextMonth gives for the last send.
         * Example: interval 86400000 (one day), last sent at 1000 and actDate 86401001 gives a
         * difference of 86400001, which exceeds the interval, so the result is true. At exactly
         * 86400000 only the month check can still return true.
         */
        public final boolean isTimeToSendUsageMessage(String lastUsageMessageSendDateText, Date actDate, long sendIntervalInMillis) {

            boolean firstUsageMessage = false;

            // Ist überhaupt schon gesendet worden
            if ((lastUsageMessageSendDateText == null) || (lastUsageMessageSendDateText.length() == 0)) {

                firstUsageMessage = true;
            } else {

                // The stored text must be a decimal millisecond count; any other non-empty text
                // makes Long.parseLong throw NumberFormatException.
                Date lastUsageMessageSendDate = new Date(Long.parseLong(lastUsageMessageSendDateText));

                // Wenn die letzte Statusmeldung weiter als der Sendeintervall zurückliegt, dann senden
                if (actDate.getTime() - lastUsageMessageSendDate.getTime() > sendIntervalInMillis) {
                    firstUsageMessage = true;
                } else {

                    Date lastUsageMessageDateFirstDateInMonth = DateUtilities.toStartOfNextMonth(lastUsageMessageSendDate);

                    // Wenn ein entsprechend neuer Monat seit dem Versenden der letzten Meldung eingetreten ist, dann ebenfalls senden
                    if (actDate.getTime() > lastUsageMessageDateFirstDateInMonth.getTime()) {
                        firstUsageMessage = true;
                    }
                }
            }

            return firstUsageMessage;
        }

    }
}
