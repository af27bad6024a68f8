/*
 * Filters the planned routes reported by the navigation and forwards to the main processing logic
 * only those that differ from the route it last forwarded. plannedRouteUpdate accepts a route only
 * if it has valid data, a valid ETA exists, and the route ends within 100 (as isLessThanAway
 * measures it) of the ETA destination. It then either sends the route at once, when no reference
 * is stored, or compares it against currentlyPlannedRoute first. currentlyPlannedRoute is the
 * shared state: sendPlannedRoute sets it, onNewEtaDestination clears it, and a matching end part
 * may replace it. sendKml builds a KML support attachment that draws an old and a new route side
 * by side.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation.plannedRoute;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.KeyValueAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.TextAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.navigation.INavigationInfoPublisher;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.base.utils.converter.LatLng;
import de.obvitix.mobile.base.utils.converter.PolylineUtil;
import de.obvitix.mobile.base.utils.datetime.Stopwatch;
import de.obvitix.mobile.navigation.base.destination.ETAInfo;
import de.obvitix.mobile.navigation.base.destination.PlannedRouteInfo;
import de.obvitix.mobile.navigation.base.destination.SimpleDestination;

public class NavigationPlannedRouteProcessor {
    INavigationInfoPublisher navigationInfoPublisher;
    IMainProcessingLogic mainProcessingLogic;
    ContextWrapper context;
    /**
     * Reference route for comparisons; null means the next accepted update is sent without any
     * comparison.
     */
    PlannedRouteInfo currentlyPlannedRoute;
    /**
     * Number of leading coordinates of the new route that are ignored when it is compared with the
     * reference, and also skipped in the second line string drawn for each route in the KML.
     */
    public final static int NR_OF_COORDINATED_TO_SKIP_AT_START_OF_OTHER_ROUTE = 20;
    /**
     * Passed to the route comparison; together with compareAlwaysWithLastRouteUpdate it also
     * decides whether a matching end part becomes the new reference.
     */
    boolean useExtendedPathCompareAlgo =false;
    boolean compareAlwaysWithLastRouteUpdate =false;

    public NavigationPlannedRouteProcessor(INavigationInfoPublisher navigationInfoPublisher, IMainProcessingLogic processingLogic, ContextWrapper context){

        this.navigationInfoPublisher = navigationInfoPublisher;
        this.mainProcessingLogic = processingLogic;
        this.context = context;
    }

    /**
     * Sends a support info message with a PlannedRoute.kml text attachment that holds an optional
     * error point and four line strings: each route once in full and once without its first 20
     * coordinates. Any exception is logged, so a failed KML build or send never reaches the
     * caller.
     */
    private void sendKml(PlannedRouteInfo currentRoute, PlannedRouteInfo newRoute, LatLng errorPos){
        try {
            writeLog("sendKml error = "+errorPos);

            AbstractMessage message = ActionDefinitionBuilder.getInstance(context).getStaticActionDefinition(StaticActionDefinitionTypes.SupportInfoWithAttachment).getAction(context);
            StringBuilder kmlBuilder= new StringBuilder();

            kmlBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                    "<Document xmlns=\"http://www.opengis.net/kml/2.2\">\n" +
                    "<Style id=\"lineStyle1\"><LineStyle><color>ffe60000</color><width>3</width></LineStyle></Style><Style id=\"lineStyle2\"><LineStyle><color>ffe6e600</color><width>3</width></LineStyle></Style><Style id=\"lineStyle3\"><LineStyle><color>ff00dd00</color><width>3</width></LineStyle></Style><Style id=\"lineStyle4\"><LineStyle><color>ff00dd33</color><width>3</width></LineStyle></Style>");

            // The error placemark is only written when a position is given; KML expects longitude
            // before latitude, followed here by a fixed altitude of 100.
            if (errorPos != null)
                kmlBuilder.append(MessageFormatWithQuoteEscaping.format("\t<Placemark>\n" +
                            "\t<name>Error</name>\n" +
                            "\t<description>Error</description>\n" +
                            "\t<Point>\n" +
                            "\t\t<coordinates>{0},{1},100</coordinates>\n" +
                            "\t</Point>\n" +
                            "\t</Placemark>\n",
                    errorPos.longitude,errorPos.latitude));

            kmlBuilder.append(MessageFormatWithQuoteEscaping.format("<Placemark>\n" +
                            "<name>{0}</name>\n" +
                            "<styleUrl>{1}</styleUrl>\n" +
                            "<LineString>\n" +
                            "<extrude>false</extrude>\n" +
                            "<altitudeMode>clampToGround</altitudeMode>\n" +
                            "<coordinates>{2}</coordinates >\n" +
                            "</LineString>\n" +
                            "</Placemark>",
                    "Old Planned Route", "#lineStyle1", currentRoute.toKmlString( 0)));
            // Drawn in its own style, so the part that was actually compared stands out from the
            // full old route.
            kmlBuilder.append(MessageFormatWithQuoteEscaping.format("<Placemark>\n" +
                            "<name>{0}</name>\n" +
                            "<styleUrl>{1}</styleUrl>\n" +
                            "<LineString>\n" +
                            "<extrude>false</extrude>\n" +
                            "<altitudeMode>clampToGround</altitudeMode>\n" +
                            "<coordinates>{2}</coordinates >\n" +
                            "</LineString>\n" +
                            "</Placemark>",
                    "Old Planned Route - Skip first", "#lineStyle2", currentRoute.toKmlString(NR_OF_COORDINATED_TO_SKIP_AT_START_OF_OTHER_ROUTE)));

            kmlBuilder.append(MessageFormatWithQuoteEscaping.format("<Placemark>\n" +
                            "<name>{0}</name>\n" +
                            "<styleUrl>{1}</styleUrl>\n" +
                            "<LineString>\n" +
                            "<extrude>false</extrude>\n" +
                            "<altitudeMode>clampToGround</altitudeMode>\n" +
                            "<coordinates>{2}</coordinates >\n" +
                            "</LineString>\n" +
                            "</Placemark>",
                    "New Planned Route", "#lineStyle3",newRoute.toKmlString(0)));
            kmlBuilder.append(MessageFormatWithQuoteEscaping.format("<Placemark>\n" +
                            "<name>{0}</name>\n" +
                            "<styleUrl>{1}</styleUrl>\n" +
                            "<LineString>\n" +
                            "<extrude>false</extrude>\n" +
                            "<altitudeMode>clampToGround</altitudeMode>\n" +
                            "<coordinates>{2}</coordinates >\n" +
                            "</LineString>\n" +
                            "</Placemark>",
                    "New Planned Route - Skip first", "#lineStyle4", newRoute.toKmlString(NR_OF_COORDINATED_TO_SKIP_AT_START_OF_OTHER_ROUTE)));
            kmlBuilder.append("</Document>");

            message.addAttachmentToList(new TextAttachment("PlannedRoute.kml",kmlBuilder.toString(),context));

            mainProcessingLogic.send(message);
        }
        catch (Exception e) {
            LogEx.e(e);
        }

    }

    /**
     * Stores the route as the new reference before encoding and sending it, so the reference is
     * already replaced even if a later step throws; the exception is only logged.
     */
    private void sendPlannedRoute(PlannedRouteInfo plannedRouteInfo, ETAInfo eta){
        try {
            currentlyPlannedRoute = plannedRouteInfo;
            writeLog("sendPlannedRoute NrOfPos=" + currentlyPlannedRoute.getPlannedRoute().length);
            AbstractMessage message = ActionDefinitionBuilder.getInstance(context).getStaticActionDefinition(StaticActionDefinitionTypes.NavigationPlannedRoute).getAction(context);
            // The coordinate array is polyline-encoded into one string and sent as the
            // "PlannedRoute" key-value attachment of a NavigationPlannedRoute action message.
            String encodedRoute = PolylineUtil.encode(currentlyPlannedRoute.getPlannedRoute());
            message.addAttachmentToList(new KeyValueAttachment("PlannedRoute",encodedRoute));
            mainProcessingLogic.send(message);
        }
        catch (Exception e) {
            LogEx.e(e);
        }
    }

    /**
     * Each entry goes both to the verbose log and to NaviPlannedRouteLog.txt, which keeps a file
     * trace of every accept or reject decision.
     */
    private void writeLog(String logEntry) {
        LogEx.v(logEntry);
        LogFileWriter.writeLog(logEntry, "NaviPlannedRouteLog.txt");
    }


    /**
     * Drops the reference, so the first route for the new destination is sent as it is, not
     * compared against a route to the old destination.
     */
    public void onNewEtaDestination() {
        currentlyPlannedRoute = null;
    }

    /**
     * Synchronized so that concurrent updates cannot interleave while reading and replacing
     * currentlyPlannedRoute. Updates without valid data are dropped silently, and any exception,
     * such as from missing ETA or destination data, is logged and swallowed.
     */
    public synchronized void plannedRouteUpdate(PlannedRouteInfo newPlannedRouteInfo){
        try {
            if (newPlannedRouteInfo.hasValidData()){
                if (navigationInfoPublisher.getCurrentETAInfo() != null && navigationInfoPublisher.getCurrentETAInfo().isValid()){
                    ETAInfo currentEtaInfo =  navigationInfoPublisher.getCurrentETAInfo();
                    SimpleDestination lastPositionInNewPlannedRoute = newPlannedRouteInfo.getDestination();
                    writeLog("LastPosInPlannedRoute=" + lastPositionInNewPlannedRoute.getLatitude() + "/" + lastPositionInNewPlannedRoute.getLongitude()
                            + "  EtaDestPos= " + currentEtaInfo.getDestination().getLatitude() + "/" + currentEtaInfo.getDestination().getLongitude() + " Length=" + newPlannedRouteInfo.getPlannedRoute().length);

                    // A route that does not end near the ETA destination is ignored and leaves the
                    // reference unchanged, so it cannot become the base for later comparisons.
                    if (lastPositionInNewPlannedRoute.isLessThanAway(currentEtaInfo.getDestination(),100)){
                        if (currentlyPlannedRoute == null) {
                            writeLog(" -> currentyPlanned is Null");
                            // new route info
                            sendPlannedRoute(newPlannedRouteInfo, currentEtaInfo);
                        } else {
                            Stopwatch timing = new Stopwatch();
                            timing.Start();
                            // Asks the reference route whether the new route, ignoring its first
                            // 20 coordinates, forms its end part, as it does when the vehicle has
                            // simply moved along the same route. The call is timed only for the
                            // log.
                            PlannedRouteInfo.PlannedRouteCompareResult diff = currentlyPlannedRoute.isOtherEndPartOfThisRoute(newPlannedRouteInfo, NR_OF_COORDINATED_TO_SKIP_AT_START_OF_OTHER_ROUTE, useExtendedPathCompareAlgo());
                            timing.Stop();
                            if (!diff.isEndPart){
                                // The log records the reason and, when known, the position where
                                // the routes first differ, so a rejected match can be traced.
                                writeLog(" -> change -> send update " + timing.getElapsedMilliseconds()+"ms; Info="+diff.info + " ErrorAt=" + (diff.positionWithDiff!=null? (diff.positionWithDiff.latitude + "/" + diff.positionWithDiff.longitude):"null"));
                                sendPlannedRoute(newPlannedRouteInfo, currentEtaInfo);
                            }
                            else{
                                // Nothing is sent here; unless one of the two flags is set, the
                                // reference stays on the last sent route, so later updates are
                                // still compared with that full route.
                                writeLog(" -> no change "+timing.getElapsedMilliseconds()+" ms");
                                if (useExtendedPathCompareAlgo || compareAlwaysWithLastRouteUpdate)
                                    // new route is an end part of the current one: compare future updates against it,
                                    // since nothing is sent in this case
                                    currentlyPlannedRoute = newPlannedRouteInfo;
                            }
                        }
                    }else{
                        writeLog("doesn't fit to ETA");
                    }
                }
                else
                    writeLog("no ETA");
            }
        } catch (Exception e) {
            LogEx.e(e);

        }
    }

    /**
     * When true, every route recognised as an end part becomes the new reference, even with the
     * basic comparison.
     */
    public void setCompareAlwaysWithLastRouteUpdate(boolean compareAlwaysWithLastRouteUpdate) {
        this.compareAlwaysWithLastRouteUpdate = compareAlwaysWithLastRouteUpdate;
    }

    /**
     * Changing the algorithm is logged to the route log file, so later comparison results can be
     * read against the setting in force.
     */
    public void setUseExtendedPathCompareAlgo(boolean useExtendedPathCompareAlgo){

        this.useExtendedPathCompareAlgo = useExtendedPathCompareAlgo;
        writeLog("useExtendedPathCompareAlgo=" + useExtendedPathCompareAlgo);
    }

    public boolean useExtendedPathCompareAlgo(){
        return useExtendedPathCompareAlgo;
    }

}
