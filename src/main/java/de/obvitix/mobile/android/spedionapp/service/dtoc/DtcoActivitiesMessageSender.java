/*
 * Sends a driver's tachograph activities and card places to the main processing logic as a
 * DTCOActivitiesMessage, keeping only activities that carry news compared with what was sent
 * before. Between calls it keeps the last sent non-D8 activity, the last sent D8 activity, the
 * card number of the last driver and the last send time. sendDTCOActivityMessage runs the steps in
 * this order: check the preference, reset on a driver change, check the stored reference against
 * the current list, filter, then send. Several new activities are sent at once, but a single one
 * is sent only after the configured update interval has passed. After each send the content is
 * written to a log file and the references move forward.
 */
package de.obvitix.mobile.android.spedionapp.service.dtoc;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.msg.driveAndRest.DTCOActivitiesMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.dtco.analysis.data.activity.DtcoActivity;
import de.obvitix.mobile.dtco.analysis.data.activity.EqualActivityMergeAlgo;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;
import de.obvitix.mobile.dtco.analysis.data.places.DriverCardPlacesList;
import de.obvitix.mobile.dtco.analysis.data.places.DtcoPlace;
import de.obvitix.mobile.dtco.file.driver.IDriverDtcoFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DtcoActivitiesMessageSender
{

    /**
     * 28 days × 24 h × 3,600 s × 1,000 ms = 2,419,200,000 ms; activities that started at least
     * this long ago are never sent.
     */
    private final static long DurationOf4WeeksInMilliSeconds = 2419200000L;
    public static final String MSG_LOG_FILE_DIR = "/Logs/";
    public static final String MSG_LOG_FILE_NAME = "DtcoActivitiesMessageSenderLog.txt";
    private final IMainProcessingLogic mainProcessingLogic;
    /**
     * Reference points for filtering; D8 and non-D8 activities are tracked apart so each kind is
     * compared only with its own last sent activity.
     */
    private IDtcoActivity lastSendD8Activity;
    private IDtcoActivity lastSendActivity;
    private String lastSendDriver;
    /**
     * Null means nothing has been sent since construction or the last reset, which lets the next
     * single activity go out at once.
     */
    private Date lastSendTime = null;
    /**
     * Zero means the interval has not been loaded from preferences yet.
     */
    private int updateIntervall = 0;
    private final ContextWrapper context;

    public DtcoActivitiesMessageSender(IMainProcessingLogic mainProcessingLogic, ContextWrapper context)
    {
        this.mainProcessingLogic = mainProcessingLogic;
        this.context = context;
    }

    /**
     * Keeps list order and checks each activity against the reference of its own kind, so a new D8
     * activity is not held back by a later non-D8 one.
     */
    private List<IDtcoActivity> filterActivitiesToSend(List<IDtcoActivity> driver)
    {
        List<IDtcoActivity> activitiesToSend = new ArrayList<IDtcoActivity>();
        
        for (IDtcoActivity activity : driver)
        {
            if (DateUtilities.getDurationFromNowAsLong(activity.getStartTime()) < DurationOf4WeeksInMilliSeconds)
            {
                if (activity.isD8())
                {
                    if (isActivtyWithNewInformation(activity, lastSendD8Activity))
                    {
                        activitiesToSend.add(activity);
                    }
                }
                else
                {
                    if (isActivtyWithNewInformation(activity, lastSendActivity))
                    {
                        activitiesToSend.add(activity);
                    }
                }
            }
        }
        return activitiesToSend;
    }

    /**
     * Returns null for a missing or empty place list, and otherwise only places strictly after
     * start, which may be an empty list.
     */
    private List<DtcoPlace> filterPlacesToSend(DriverCardPlacesList driverPlacesList, Date start)
    {
        if (driverPlacesList == null || driverPlacesList.getPlaces() == null || driverPlacesList.getPlaces().size() <= 0)
        {
            return null;
        }
        ArrayList<DtcoPlace> placesToSend = new ArrayList<DtcoPlace>();
        for (DtcoPlace p : driverPlacesList.getPlaces())
        {
            if (p.time.getTime() > start.getTime())
            {
                placesToSend.add(p);
            }
        }
        return placesToSend;
    }

    /**
     * Returns the last element in list order, or null for an empty list.
     */
    private IDtcoActivity getLastActivity(List<IDtcoActivity> activities)
    {
        if (activities.size() > 0)
        {
            return activities.get(activities.size() - 1);
        }
        else
        {
            return null;
        }
    }

    /**
     * Scans backwards, so it returns the last non-D8 activity by list position, or null if every
     * activity is D8.
     */
    private IDtcoActivity getLastNonD8Activity(List<IDtcoActivity> activities)
    {
        if (activities.size() > 0)
        {
            for (int i = activities.size() - 1; i >= 0; i--)
            {
                IDtcoActivity last = activities.get(i);
                if (!last.isD8())
                {
                    return last;
                }
            }
        }
        return null;
    }

    /**
     * Needs no size check, because the loop does not run on an empty list.
     */
    private IDtcoActivity getLastD8Activity(List<IDtcoActivity> activities)
    {
        for (int i = activities.size() - 1; i >= 0; i--)
        {
            IDtcoActivity last = activities.get(i);
            if (last.isD8())
            {
                return last;
            }
        }
        return null;
    }

    /**
     * Loaded lazily and cached; parseInt throws if the stored text is not a number, and a stored 0
     * causes a reload on every call. The value is compared directly with getDurationFromNowAsLong,
     * so it is in that method's unit.
     */
    private int getUpdateIntervall()
    {
        if (updateIntervall == 0)
        {
            updateIntervall = Integer.parseInt(PrefsHelper.loadPref(context, "DRIVE_AND_REST_ACTIVITY_MSGS_UPDATE_INTERVALL"));
        }
        return updateIntervall;
    }

    /**
     * Example: after 08:00–09:00 was sent, an activity 08:00–09:30 is new because the end moved,
     * 10:00–10:15 is new because it starts later, and 07:00–08:00 is not new. With no reference,
     * every activity counts as new.
     */
    private boolean isActivtyWithNewInformation(IDtcoActivity activityToCheck, IDtcoActivity lastSentActivity)
    {
        if (lastSentActivity == null)
        {
            return true;
        }
        else
        {
            if (activityToCheck.getStartTime().getTime() > lastSentActivity.getStartTime().getTime())
            {
                return true;
            }
            else if (activityToCheck.getStartTime().getTime() == lastSentActivity.getStartTime().getTime())
            {
                return activityToCheck.getEndTime().getTime() != lastSentActivity.getEndTime().getTime();
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * The message is handed to mainProcessingLogic before logging, so a failure while logging,
     * which is caught, does not stop the send.
     */
    private void sendActivies(final IDriverDtcoFile driver, List<IDtcoActivity> activitiesToSend, List<DtcoPlace> placesToSend)
    {
        DTCOActivitiesMessage msg = new DTCOActivitiesMessage();
        msg.generateUIDForMessage();
        msg.setDriverValues(driver);

        msg.addList(activitiesToSend);
        msg.addPlaceList(placesToSend);
        mainProcessingLogic.send(msg);

        try
        {
            final StringBuilder text = new StringBuilder();
            int maxCount = 50;
            maxCount = Math.min(maxCount, activitiesToSend.size());
            // At most the last 50 activities are logged; with 120 activities the start index is 70
            // and entries 70 to 119 are written.
            int dtcoStartIndex = activitiesToSend.size() - maxCount;
            final int activityCount = maxCount;
            for (int i = dtcoStartIndex; i < dtcoStartIndex + activityCount; i++)
            {
                final IDtcoActivity activity = activitiesToSend.get(i);
                text.append(activity.toXml() + "\n");
            }
            String logText = "DTCOActivitiesMessage - " + msg.getID() + " - " + driver.getCardNumber() + ", " + driver.getDriverLastName() + ";" + driver.getDriverFirstName() + "\n" + text.toString();
            LogFileWriter.write(logText, MSG_LOG_FILE_DIR, MSG_LOG_FILE_NAME);
        }
        catch (Exception e)
        {
            LogEx.e(e);
        }
        // The non-D8 reference takes the newest non-D8 activity. The D8 reference takes the newest
        // D8 activity. A null result keeps the previous reference, because the setters
        // ignore null.
        setLastSendActivity(getLastNonD8Activity(activitiesToSend));
        setLastSendD8Activity(getLastD8Activity(activitiesToSend));
        // Stored so the next call can detect a driver change by card number, and the send time
        // restarts the update interval.
        lastSendDriver                 = driver.getCardNumber();
        lastSendTime                   = DateUtilities.getActDateTime();
    }

    /**
     * Stores a new DtcoActivity built from the argument rather than the caller's object.
     */
    private void setLastSendActivity(IDtcoActivity newLastSentActivity)
    {
        if (newLastSentActivity != null)
        {
            lastSendActivity = new DtcoActivity(newLastSentActivity);
        }
    }

    private void setLastSendD8Activity(IDtcoActivity newLastSentD8Activity)
    {
        if (newLastSentD8Activity != null)
        {
            lastSendD8Activity = new DtcoActivity(newLastSentD8Activity);
        }
    }

    /**
     * Only the non-D8 reference is checked. If no activity in the current list can be merged with
     * it according to EqualActivityMergeAlgo, all state is reset, so the next filter treats every
     * activity of the last four weeks as new.
     */
    private void validateLastSendActivity(List<IDtcoActivity> activities)
    {
        EqualActivityMergeAlgo mergeAlgo = new EqualActivityMergeAlgo();
        if (lastSendActivity == null || activities == null)
        {
            return;
        }
        for (int i = activities.size() - 1; i >= 0; i--)
        {
            IDtcoActivity activity = activities.get(i);
            if (mergeAlgo.isMergePossible(lastSendActivity, activity))
            {
                return;
            }
        }

        String message = "Invalid LastSendActivity was found. Do reset";
        LogFileWriter.write(message, MSG_LOG_FILE_DIR, MSG_LOG_FILE_NAME);
        LogEx.e(message);
        reset();
    }

    /**
     * Any failure while reading the preference is logged and treated as disabled.
     */
    public boolean isEnabled(ContextWrapper context)
    {
        try
        {
			return PrefsHelper.loadBooleanPref(context, "DRIVE_AND_REST_SEND_ACTIVITY_MSGS");
		}
		catch (Exception e)
		{
			LogEx.e(e);
		}
		return false;
    }

    /**
     * Clears every reference and the send time, but keeps the cached update interval.
     */
    public void reset()
    {
        lastSendDriver = null;
        lastSendActivity = null;
        lastSendD8Activity = null;
        lastSendTime                 = null;
    }

    public void sendDTCOActivityMessage(List<IDtcoActivity> driverActivities,
            DriverCardPlacesList driverPlaces,
            IDriverDtcoFile driverFile)
    {
        if (!isEnabled(context) || driverFile == null)
        {
            return;
        }

        // A different card number from the last send discards the previous driver's references
        // before filtering.
        if (lastSendDriver != null && !lastSendDriver.equals(driverFile.getCardNumber()))
        {
            LogEx.w("Driver Change -> Reset");
            reset();
        }


        validateLastSendActivity(driverActivities);

        List<IDtcoActivity> activitiesToSend = filterActivitiesToSend(driverActivities);

        int toSendCount = activitiesToSend.size();
        if (toSendCount == 0)
        {
            return;
        }
        // Places are taken from one day (86,400,000 ms) before the first activity's start; for
        // example, a first activity at 10:00 includes places after 10:00 of the previous day.
        if (toSendCount > 1)
        {
            Date startTime = DateUtilities.sub(activitiesToSend.get(0).getStartTime(), 86400000L);
            List<DtcoPlace> placesToSend = filterPlacesToSend(driverPlaces, startTime);

            sendActivies(driverFile, activitiesToSend, placesToSend);
        }
        else
        {
            // A single new activity is held back until the interval has passed since the last
            // send; with no earlier send it goes out at once.
            if (lastSendTime == null
                    || DateUtilities.getDurationFromNowAsLong(lastSendTime) > getUpdateIntervall())
            {
                Date startTime = DateUtilities.sub(activitiesToSend.get(0).getStartTime(), 86400000L);
                List<DtcoPlace> placesToSend = filterPlacesToSend(driverPlaces, startTime);

                sendActivies(driverFile, activitiesToSend, placesToSend);
            }
        }
    }
}
