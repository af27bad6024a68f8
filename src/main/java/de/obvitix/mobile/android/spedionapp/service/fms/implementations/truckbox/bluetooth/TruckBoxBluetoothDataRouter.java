/*
 * Routes each text message from the truck box to one group of listeners, chosen by the value of
 * its "datatype" field, which is read with a regex rather than a JSON parse. One ordered listener
 * set is kept per message kind, and callers join or leave a set through the register and
 * unregister pairs. Only the constructor fills the large-message set, with an aggregator that
 * calls analyse again on each message it has reassembled. Anything with no recognised type goes to
 * the realtime listeners.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.regex.RegExHelper;
import de.obvitix.mobile.base.utils.datetime.Stopwatch;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.MatchResult;

public class TruckBoxBluetoothDataRouter {

    //region events

    public interface ListenerAction<T> {
        /**
         * Lets notifyListeners call the one method that fits the message kind, so a single loop
         * serves every listener set.
         */
        void execute(T listener);
    }

    //endregion

    //region fields

    private Set<ITruckBoxBluetoothRDLDataRouterListener> rdlListeners = new LinkedHashSet<>();
    private Set<ITruckBoxBluetoothConfigDataRouterListener> configDataListeners = new LinkedHashSet<>();
    private Set<ITruckBoxBluetoothMqttDataRouterListener> mqttDataListeners = new LinkedHashSet<>();
    private Set<ITruckBoxBluetoothRealtimeDataRouterListener> realTimeDataListeners = new LinkedHashSet<>();
    private Set<ITruckBoxBluetoothAuthDataRouterListener> authDataListeners = new LinkedHashSet<>();
    private Set<ITruckBoxBluetoothLogDataRouterListener> logDataListeners = new LinkedHashSet<>();
    private Set<ITruckBoxBluetoothFileDownloadDataRouterListener> fileDataListeners = new LinkedHashSet<>();
    /**
     * The aggregator created in the constructor is the only member, since nothing else adds to
     * this set.
     */
    private Set<ITruckBoxBluetoothLargeMessageDataRouterListener> largeMessageListeners = new LinkedHashSet<>();

    //endregion

    //region .ctor

    public TruckBoxBluetoothDataRouter(ITruckboxDataSender truckboxDataSender){
        // The aggregator gets this router so finished uploads can be passed back through analyse,
        // and gets the sender for its acks and errors.
        this.largeMessageListeners.add(new TruckBoxBluetoothLargeMessageAggregator( truckboxDataSender,this));
    }
    //endregion

    //region private methods

    private static <T> void notifyListeners(ListenerAction<T> act, Set<T> listeners){
        // any exception from a listener or from the set changing during iteration
        // stops the notification and is only logged

        try {
            // LinkedHashSet order means listeners are called in the order they registered.
            for(T listener : listeners)
                act.execute(listener);

        }catch(Exception e){
            LogEx.e(e);
        }
    }

    //endregion

    //region public methods

    public static String parseTruckBoxDataType(String data){
        // parse json string with regex
        MatchResult m = RegExHelper.findPatternInTextWithGroups("\"datatype\":\"(.+?)\"", data);

        // check if there is 1 group matched
        if (m != null && m.groupCount() >= 1) {
            // The lazy group stops at the first closing quote, and the first match in the text is
            // used. For example, {"datatype":"config","size":4} yields config. The pattern allows
            // no spaces around the colon.
            String dataType = m.group(1);
            return dataType;
        }

        // On null, analyse treats the message as undefined content.
        return null;
    }

    /**
     * The five exact type constants are checked first, then the MQTT, file download, auth and
     * large-message maps. The first hit wins and returns, and the finally block still logs the
     * timing.
     */
    public void analyse(final String data){
        if (data != null) {
            String dataType = null;

            Stopwatch stopwatch = new Stopwatch();
            stopwatch.Start();

            try {
                dataType = parseTruckBoxDataType(data);
                LogEx.v("DataRouter received: " + dataType + " - Size: " + data.length());

                if (dataType != null) {
                    // The lambdas need an effectively final copy, because dataType is assigned
                    // twice.
                    final String foundType = dataType;

                    if (dataType.equals(TruckBoxDataType.REAL_TIME_DATA)) {
                        notifyListeners((ITruckBoxBluetoothRealtimeDataRouterListener listener) -> listener.onFmsData(data), realTimeDataListeners);
                        return;
                    }


                    if (dataType.equals(TruckBoxDataType.REMOTE_DOWNLOAD_STATUS)) {
                        notifyListeners((ITruckBoxBluetoothRDLDataRouterListener listener) -> listener.onRDLStatusData(data), rdlListeners);
                        return;
                    }

                    if (dataType.equals(TruckBoxDataType.REMOTE_DOWNLOAD_DATA)) {
                        notifyListeners((ITruckBoxBluetoothRDLDataRouterListener listener) -> listener.onRDLData(data), rdlListeners);
                        return;
                    }

                    if (dataType.equals(TruckBoxDataType.LOGS)) {
                        notifyListeners((ITruckBoxBluetoothLogDataRouterListener listener) -> listener.onLogData(data), logDataListeners);
                        return;
                    }

                    if (dataType.equals(TruckBoxDataType.CONFIG)) {
                        notifyListeners((ITruckBoxBluetoothConfigDataRouterListener listener) -> listener.onConfigData(data), configDataListeners);
                        return;
                    }

                    // A type is routed here if it is a key of the handler's static class map, so
                    // adding it to that map is enough.
                    if (TruckBoxMQTTRelay.truckBoxDataTypeToClassMapping.containsKey(dataType)) {
                        notifyListeners((ITruckBoxBluetoothMqttDataRouterListener listener) -> listener.onMqttRelayData(foundType, data), mqttDataListeners);
                        return;
                    }

                    if (TruckBoxFileDownloader.truckBoxDataTypeToClassMapping.containsKey(dataType)) {
                        notifyListeners((ITruckBoxBluetoothFileDownloadDataRouterListener listener) -> listener.onFileDownloadData(foundType, data), fileDataListeners);
                        return;
                    }

                    if (TruckBoxBluetoothAuth.truckBoxDataTypeToClassMapping.containsKey(dataType)) {
                        notifyListeners((ITruckBoxBluetoothAuthDataRouterListener listener) -> listener.onAuthData(foundType, data), authDataListeners);
                        return;
                    }

                    // The aggregator may call analyse again from inside this call once the last
                    // block has arrived.
                    if(TruckBoxBluetoothLargeMessageAggregator.truckBoxDataTypeToClassMapping.containsKey(dataType)){
                        notifyListeners((ITruckBoxBluetoothLargeMessageDataRouterListener listener) -> listener.onLargeMessageData(foundType, data), largeMessageListeners);
                        return;
                    }
                }
            }finally {

                stopwatch.Stop();
                double elapsed = stopwatch.getElapsedMilliseconds();

                // Listeners run synchronously, so the elapsed time includes their work. Runs over
                // 100 ms are logged as warnings.
                if (elapsed > 100.0) {
                    LogEx.w("DataRouter received: " + dataType + " - Size: " + data.length() + " Elapsed: " + elapsed + " ms");
                } else {
                    LogEx.v("DataRouter received: " + dataType + " - Size: " + data.length() + " Elapsed: " + elapsed + " ms");
                }
            }
        }

        // no known data type found, forward as realtime data
        LogEx.w("DataRouter received undefined content: " + data);

        // This is reached when data is null, in which case null is passed on. It is also reached
        // when no datatype was found or when the type matched no branch.
        notifyListeners((ITruckBoxBluetoothRealtimeDataRouterListener listener) -> listener.onFmsData(data), realTimeDataListeners);
    }

    /**
     * Adding an already registered listener has no effect, because the sets ignore duplicates.
     */
    public void registerAuthData(ITruckBoxBluetoothAuthDataRouterListener listener){
        this.authDataListeners.add(listener);
    }

    public void registerConfigData(ITruckBoxBluetoothConfigDataRouterListener listener){
        this.configDataListeners.add(listener);
    }

    public void registerFileData(ITruckBoxBluetoothFileDownloadDataRouterListener listener){
        this.fileDataListeners.add(listener);
    }
    public void registerLogData(ITruckBoxBluetoothLogDataRouterListener listener){
        this.logDataListeners.add(listener);
    }
    public void registerMqttData(ITruckBoxBluetoothMqttDataRouterListener listener){
        this.mqttDataListeners.add(listener);
    }
    public void registerRDL(ITruckBoxBluetoothRDLDataRouterListener listener){
        this.rdlListeners.add(listener);
    }
    public void registerRealTimeData(ITruckBoxBluetoothRealtimeDataRouterListener listener){
        this.realTimeDataListeners.add(listener);
    }

    public void unregisterAuthData(ITruckBoxBluetoothAuthDataRouterListener listener){
        this.authDataListeners.remove(listener);
    }

    public void unregisterConfigData(ITruckBoxBluetoothConfigDataRouterListener listener){
        this.configDataListeners.remove(listener);
    }

    public void unregisterFileData(ITruckBoxBluetoothFileDownloadDataRouterListener listener){
        this.fileDataListeners.remove(listener);
    }
    public void unregisterLogData(ITruckBoxBluetoothLogDataRouterListener listener){
        this.logDataListeners.remove(listener);
    }
    public void unregisterMqttData(ITruckBoxBluetoothMqttDataRouterListener listener){
        this.mqttDataListeners.remove(listener);
    }
    public void unregisterRDL(ITruckBoxBluetoothRDLDataRouterListener listener){
        this.rdlListeners.remove(listener);
    }
    public void unregisterRealTimeData(ITruckBoxBluetoothRealtimeDataRouterListener listener){
        this.realTimeDataListeners.remove(listener);
    }

    //endregion

    //region nested types

    public interface ITruckBoxBluetoothRealtimeDataRouterListener {
        /**
         * Also receives every message the router could not classify.
         */
        void onFmsData(String jsonMessage);
    }

    public interface ITruckBoxBluetoothConfigDataRouterListener {
        void onConfigData(String jsonMessage);
    }

    public interface ITruckBoxBluetoothLogDataRouterListener {
        void onLogData(String jsonMessage);
    }

    public interface ITruckBoxBluetoothMqttDataRouterListener {
        /**
         * transmissionType is the parsed datatype, so one listener can tell several mapped types
         * apart.
         */
        void onMqttRelayData(String transmissionType, String jsonMessage);
    }

    public interface ITruckBoxBluetoothAuthDataRouterListener {
        void onAuthData(String transmissionType, String jsonMessage);
    }

    public interface ITruckBoxBluetoothRDLDataRouterListener {
        void onRDLStatusData(String jsonMessage);
        void onRDLData(String jsonMessage);
    }

    public interface ITruckBoxBluetoothFileDownloadDataRouterListener {
        void onFileDownloadData(String transmissionType, String jsonMessage);

    }

    public interface ITruckBoxBluetoothLargeMessageDataRouterListener {
        /**
         * transmissionType is always a key of the aggregator's class map.
         */
        void onLargeMessageData(String transmissionType, String jsonMessage);

    }

    //endregion

}
