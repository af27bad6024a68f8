/*
 * Builds tour notifications and shows them through the data processing service.
 * sendTourNotification fills a configured text with tour values, and sendTourStornoNotification
 * writes a cancellation text listing the affected places and orders. Both go through
 * sendOrDelayNotification, which shows the notification at once, or one minute later via the
 * Handler while context.isDriving() is true and pop-ups while driving are not allowed. Showing
 * means sending an update bundle to the service callbacks and starting NotificationActivity, and
 * it happens only while the TOUR_MODUL_ENABLED preference is on; that preference is read again
 * when a delayed notification runs.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.UpdateNotificationActivityProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourState;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelector;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.XmlValueBaseFormater;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.event.listener.notification.TextNotificationEventListenerConfig;
import de.obvitix.mobile.android.spedionapp.ui.notification.NotificationActivity;
import de.obvitix.mobile.android.spedionapp.ui.notification.NotificationContent;
import de.obvitix.mobile.android.spedionapp.ui.notification.NotificationIntent;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

import java.util.List;

public class TourNotificationSender
{
    /**
     * 1000 * 60 = 60 000 ms, one minute before a held-back notification is shown.
     */
    private static final long NOTIFICATION_DELAY_WHILE_DRIVING = 1000*60l;
    /**
     * A no-argument Handler binds to the Looper of the thread that creates this sender, so that
     * thread must have a Looper, and delayed notifications run on it.
     */
    private final Handler delayNotificationHandler = new Handler();
    
    /**
     * Entry point for the delayed runnable, so the preference check in sendNotification is
     * repeated at run time.
     */
    static void sendNotificationDirect(final NotificationContent contentInfo, final DataProcessingService context)
    {
        TourNotificationSender.sendNotification(contentInfo, context);
    }
    
    private static void sendNotification(NotificationContent contentInfo, final DataProcessingService context)
    {
        // With the preference off nothing is shown, and a notification delayed earlier is dropped
        // when it runs.
        if (PrefsHelper.loadBooleanPref(context, "TOUR_MODUL_ENABLED"))
        {
            UpdateNotificationActivityProcessBundle processBundle = new UpdateNotificationActivityProcessBundle();
            processBundle.setNotifcationContent(contentInfo);
            
            // Callbacks are told about the notification before the activity is started.
            context.sendProcessToCallbacks(processBundle.buildBundle(),
                    DataType.NOTIFICATION);

            NotificationIntent notifcationIntent = new NotificationIntent();
            notifcationIntent.setNotificationContent(contentInfo);

            // FLAG_ACTIVITY_NEW_TASK lets this non-Activity context start an activity. SINGLE_TOP
            // hands the intent to an instance already on top instead of stacking a new one.
            notifcationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            notifcationIntent.setClass(context, NotificationActivity.class);

            context.startActivity(notifcationIntent);
        }
    }

    private void sendOrDelayNotification(final NotificationContent contentInfo, boolean showInfoWhileDriving, final DataProcessingService context)
    {
        // The notification is shown at once when pop-ups while driving are allowed or the service
        // reports not driving. Otherwise it is posted once, and driving is not checked again when
        // the delay ends.
        if (showInfoWhileDriving || !context.isDriving()) 
        {
            sendNotification(contentInfo, context);
        }
        else
        {
            delayNotificationHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    TourNotificationSender.sendNotificationDirect(contentInfo, context);
                }
            }, NOTIFICATION_DELAY_WHILE_DRIVING);
        }
        
    }

    /**
     * Base for both notification kinds. The message ID, turned into text, becomes the notification
     * id.
     */
    protected static NotificationContent toNotificationContent(AbstractMessage pMessage)
    {
        NotificationContent result = new NotificationContent();
        result.setId(pMessage.getID() + "");
        result.setCancelable(true);
        result.setTimeout(0);
        result.setTextSize(25f);

        return result;
    }
    
    /**
     * pTourMessage supplies the title number and the finished flag, pPlacesWithStornoOrderAndState
     * the places and orders with their new states, and pOldTour the place details. An unfinished
     * tour lists only cancelled parts. A finished one is reported as cancelled as a whole and
     * lists every old place.
     */
    private static NotificationContent toStornoNotificationContent(TourMessage pTourMessage,
                                                                   TourMessage pPlacesWithStornoOrderAndState,
                                                                   TourMessage pOldTour, ContextWrapper contextWrapper)
    {
        NotificationContent result = toNotificationContent(pTourMessage);
        StringBuilder stornoText = new StringBuilder();

        if (!pTourMessage.isFinished())
        {
            stornoText.append(MessageFormatWithQuoteEscaping.format(contextWrapper
                    .getString(R.string.tour_storno_notification_title), pTourMessage.number));

            List<Place> placeList = pPlacesWithStornoOrderAndState.placeList;
            if (placeList != null)
            {
                for (Place place : placeList)
                {
                    // Index, name and city come from the old tour, so each place in the
                    // cancellation tour must also exist there under the same ID.
                    Place oldPlace = pOldTour.getPlaceByID(place.getID().intValue());

                    String placeInfo = MessageFormatWithQuoteEscaping.format(
                            contextWrapper.getString(R.string.tour_storno_notification_place_info),
                            oldPlace.getIndex(), oldPlace.NAME, oldPlace.getNationZipAndCity());

                    // Example: orders A (STORNO_OK), B (another state) and C (STORNO_OK) give the
                    // place line once, followed by lines for A and C. B is left out, and a place
                    // with orders but none at STORNO_OK adds nothing.
                    if (place.orderList != null && place.orderList.size() > 0)
                    {
                        boolean placeInfoAdded = false;

                        for (Order order : place.orderList)
                        {
                            if (order.getState().intValue() == TourState.STORNO_OK)
                            {
                                if (!placeInfoAdded)
                                {
                                    stornoText.append(placeInfo);
                                    placeInfoAdded = true;
                                }

                                String orderInfo = MessageFormatWithQuoteEscaping
                                        .format(contextWrapper
                                                .getString(R.string.tour_storno_notification_order_info),
                                                order.getID(), order.AMOUNT, order.PACKAGE,
                                                order.CONTENT);

                                stornoText.append(orderInfo);
                            }
                        }
                    }
                    else
                    {
                        // A place without orders is listed only when its own state is STORNO_OK.
                        if (place.getState().intValue() == TourState.STORNO_OK)
                        {
                            stornoText.append(placeInfo);
                        }
                    }
                }
            }
        }
        else
        {
            stornoText.append(MessageFormatWithQuoteEscaping.format(contextWrapper
                    .getString(R.string.tour_storno_notification_title_complete_storno),
                    pTourMessage.number));

            // The old tour's places are listed, whatever their states, rather than the incoming
            // ones.
            List<Place> placeList = pOldTour.placeList;
            if (placeList != null)
            {
                for (Place place : placeList)
                {
                    String placeInfo = MessageFormatWithQuoteEscaping.format(
                            contextWrapper.getString(R.string.tour_storno_notification_place_info),
                            place.getIndex(), place.NAME, place.getNationZipAndCity());

                    stornoText.append(placeInfo);
                }
            }
        }

        result.setText(stornoText.toString());
        result.setIcon("ic_tour");
        return result;
    }
    
    private static String translateAndReplaceTourVariables(TourMessage pTourMessage, String pText, ContextWrapper contextWrapper)
    {
        TourXmlAttributeSelector tourXmlAttributeSelector = new TourXmlAttributeSelector(null, null,
                pTourMessage);
        return XmlValueBaseFormater.format(tourXmlAttributeSelector, pText, contextWrapper);
    }

    /**
     * Does nothing without a config or while the TOUR_MODUL_ENABLED preference is off.
     * Placeholders in the config text are resolved against the tour, and the id becomes the tour
     * ID. Any exception while building or sending is logged and not rethrown.
     */
    public void sendTourNotification(final TourMessage tour, final DataProcessingService context,
            TextNotificationEventListenerConfig config)
    {
        if (config != null)
        {
            if (PrefsHelper.loadBooleanPref(context, "TOUR_MODUL_ENABLED"))
            {
                try
                {
                    final NotificationContent contentInfo = new NotificationContent(config, context);

                    String text = translateAndReplaceTourVariables(tour, config.getText(), context);
                    contentInfo.setText(text);
                    contentInfo.setId(tour.getID()+"");

                    sendOrDelayNotification(contentInfo, config.isPopUpWhileDriving(), context);
                } catch (Exception e)
                {
                    LogEx.e(e);
                }
            }
        }
    }
    
    /**
     * Unlike sendTourNotification, this builds the content without checking TOUR_MODUL_ENABLED;
     * sendNotification checks it before anything is shown. Whether the notification may show while
     * driving comes from a preference here, not from a config.
     */
    public void sendTourStornoNotification(final TourMessage incomingTour, final TourMessage placesWithStornoOrderAndState,
            final TourMessage localTour, final DataProcessingService context)
    {
        final NotificationContent contentInfo = toStornoNotificationContent(incomingTour,
                placesWithStornoOrderAndState, localTour, context);
        
        boolean showInfoWhileDriving = PrefsHelper.loadBooleanPref(context,
                "TOUR_SHOW_STORNO_NOTIFICATION_WHILE_DRIVING");
        
        sendOrDelayNotification(contentInfo, showInfoWhileDriving, context);
    }
}
