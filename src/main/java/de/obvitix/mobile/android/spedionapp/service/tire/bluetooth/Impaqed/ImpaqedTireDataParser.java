/*
 * Turns sensor frames into the tire states held by one TireInfoForProcessing. processData picks
 * the frame format by byte length, validates the frame and hands it to parseData. parseData
 * decodes sensor ID, pressure and temperature, maps the ID to a configured wheel position and runs
 * the state inspection. fillUpTireInfoWithTiresWithNoData then adds entries for configured sensors
 * that sent nothing; it needs tireInfo, which only parseData creates. Trailer updates change the
 * sensor config and the inspection's state config used by later frames.
 */
package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.Impaqed;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.tire.TireInfoForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.sensorConfig.TireSensorConfig;
import de.obvitix.mobile.android.spedionapp.model.tire.sensorConfig.TireSensorLocation;
import de.obvitix.mobile.android.spedionapp.model.tire.stateConfig.TireStateConfig;
import de.obvitix.mobile.android.spedionapp.model.tire.stateConfig.TireStateInspection;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.reader.IBlockReader;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.AbstractTireDataParser;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.ITireConfigLoader;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.TireBluetoothServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.command.AbstractTireBluetoothCommand;
import de.obvitix.mobile.android.spedionapp.util.encoding.ByteArrayConverter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.math.DecodeBitHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ImpaqedTireDataParser extends AbstractTireDataParser {
    /**
     * Created by parseData on the first frame that passes the pressure check, then reused, so
     * states gather across frames.
     */
    private TireInfoForProcessing tireInfo;
    /**
     * Time of that creation, against which parseData decides whether sending is allowed.
     */
    private Date tireInfoInitTime;
    /**
     * Pads each sensor ID byte to three decimal digits; US symbols keep the digits independent of
     * the device locale.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("000", new DecimalFormatSymbols(Locale.US));
    private TireStateInspection tireStateInspection;
    private ImpaqedParserConfig parserConfig;


    public ImpaqedTireDataParser(ITireConfigLoader tireConfigLoader) {
        super(tireConfigLoader);
        getTireSensorConfig();

        int maxAxleOfPullingUnit = getTireSensorConfig().getMaxAxleOfPullingUnit();
        tireStateInspection = new TireStateInspection(tireConfigLoader, maxAxleOfPullingUnit);

        // Loaded once here and used for every later frame.
        parserConfig = tireConfigLoader.loadImpaqedParserConfig();
    }


    private void parseData(byte[] data) {
        // Sensor ID
        int b1 = DecodeBitHelper.unsigned(data[2]);
        int b2 = DecodeBitHelper.unsigned(data[3]);
        int b3 = DecodeBitHelper.unsigned(data[4]);
        int b4 = DecodeBitHelper.unsigned(data[5]);
        // Bytes 2 to 5 form the ID. Example: bytes 01 A2 00 FF give 001-162-000-255, the form used
        // to look up sensor locations.
        String currentSensorID = decimalFormat.format(b1) + "-" + decimalFormat.format(b2) + "-" + decimalFormat.format(b3) + "-" + decimalFormat.format(b4);

        // With the check on, a raw pressure byte of 0 drops the frame before tireInfo is touched.
        // Otherwise pressure is 5.5 kPa per step minus 101.3, so raw 150 gives 723.7. Temperature
        // is raw minus 50, so 70 gives 20 °C.
        if (parserConfig.isPressureValueValidationEnabled && DecodeBitHelper.unsigned(data[6]) == 0) {
            writeLog(currentSensorID + " | Invalid pressure value found | " + ByteArrayConverter.toHexString(data));
            return;
        }

        // pressure
        double pressure = DecodeBitHelper.unsigned(data[6]) * 5.5 - 101.3;

        // temperature
        double temperatureC = DecodeBitHelper.unsigned(data[7]) - 50;


        // The first frame past the pressure check creates tireInfo and starts the clock, even if
        // the sensor lookups below then reject it.
        if (tireInfo == null) {
            tireInfo = new TireInfoForProcessing(false);
            tireInfo.source = "ANDROID";
            tireInfo.sensorSystemManufacturer = "Impaqed";
            tireInfoInitTime = DateUtilities.getActDateTime();
        }

        TireSensorConfig tireSensorConfig = getTireSensorConfig();
        // With no configured locations no frame can be mapped, so the frame is logged and dropped.
        if (tireSensorConfig.getSensorLocations().size() <= 0) {
            writeLog("No Tire Sensor Config found");
            return;
        }

        // Get Tire State with Sensor ID
        TireSensorLocation tireLocation = tireSensorConfig.getLocationForSensor(currentSensorID);

        // IDs without a configured location are logged and add no state.
        if (null == tireLocation) {
            writeLog(currentSensorID + " | Unknown");
            return;
        }

        // One entry per sensor ID: a repeated frame overwrites the existing entry instead of
        // adding a duplicate.
        TireStateForProcessing tireState = tireInfo.getTireStateBySensorID(currentSensorID);

        if (tireState == null) {
            tireState = new TireStateForProcessing();

            if (tireInfo.tireStates == null) {
                tireInfo.tireStates = new ArrayList<>();
            }

            tireInfo.tireStates.add(tireState);

        }

        // Set Tire State Data
        tireState.sensorId = currentSensorID;

        tireState.pressureInKiloPascal = pressure;

        tireState.temperatureInCelsius = temperatureC;

        tireState.timestamp = DateUtilities.getActDateTime();

        tireState.setLocation(tireLocation);

        // The inspection runs last, after ID, values, time and location are in place.
        tireStateInspection.runInspection(tireState);

        // Sending is allowed only when tireInfoInitTime is older than 360000 ms, six minutes. A
        // frame at minute 5 keeps the flag false; one at minute 7 sets it true.
        if (DateUtilities.isOlderThan(tireInfoInitTime, 360000L)) {
            tireInfo.isSendToObvitixBackendAllowed = true;
        } else {
            tireInfo.isSendToObvitixBackendAllowed = false;
        }

        // Set on every accepted frame, never cleared here.
        tireInfo.isParsingCycleDone = true;

        writeLog(currentSensorID + " | Found | " + tireState.getPressureInBar() + " bar");
    }

    /**
     * Static so the protocol classes can log through it too. Each message goes to the verbose log
     * and to the tire Bluetooth log file.
     */
    public static void writeLog(String message) {
        LogEx.v(message);
        LogFileWriter.writeExtraLargeLog(message, "/Logs/", "TireBluetoothLog.txt");
    }

    @Override
    public String convertDataToLogString(byte[] data) {
        return ByteArrayConverter.toHexString(data).toLowerCase();
    }

    @Override
    public void fillUpTireInfoWithTiresWithNoData() {
        // Adds an entry for every configured sensor without one. Entries whose stateLevel is still
        // null get ID, time and location, are inspected and receive the no-data hint.
        List<TireSensorLocation> sensorLocations = getTireSensorConfig().getSensorLocations();


        for (TireSensorLocation tireSensorLocation : sensorLocations) {
            TireStateForProcessing tireState = tireInfo.getTireStateBySensorID(tireSensorLocation.sensorID);

            if (tireState == null) {
                tireState = new TireStateForProcessing();

                if (tireInfo.tireStates == null) {
                    tireInfo.tireStates = new ArrayList<>();
                }

                tireInfo.tireStates.add(tireState);
            }

            if (tireState.stateLevel == null) {
                tireState.sensorId = tireSensorLocation.sensorID;

                tireState.timestamp = DateUtilities.getActDateTime();

                tireState.setLocation(tireSensorLocation);

                tireStateInspection.runInspection(tireState);

                // The hint is set only on entries filled here, so entries that already have a
                // stateLevel keep their userInfo.
                tireState.userInfo = configLoader.getAndroidString(R.string.impaqed_no_sensor_data_available_info);
            }
        }
    }


    @Override
    public IBlockReader getBlockReader() {
        // A new reader for each call, so the read-ahead byte is not shared between streams.
        return new ImpaqedBluetoothBlockReader();
    }

    @Override
    public LinkedList<AbstractTireBluetoothCommand> getCommands() {
        // No commands are sent; the parser only consumes incoming frames.
        return new LinkedList<>();
    }

    @Override
    public TireInfoForProcessing getTireInfo() {
        return tireInfo;
    }

    @Override
    public void onBluetoothConnected() {
    }

    @Override
    public void processData(byte[] data) {

        // Length alone picks the format, 11 bytes for V1 and 9 for V2. The first match returns
        // whether its data is valid or not.
        for (AbstractImpaqedProtocol protocol : ImpaqedProtocolFactory.ALL) {

            if (data.length == protocol.getLength()) {
                LogEx.v("Use Protocol " + protocol.getClass().getSimpleName());

                if (protocol.isValidData(data, parserConfig)) {
                    parseData(data);
                } else {
                    writeLog("Found invalid data - " + ByteArrayConverter.toHexString(data));
                }

                return;
            }
        }

        // Reached only when the length fits no format, for example a 10-byte block.
        LogEx.e("ImpaqedTireDataParser invalid data length " + data.length);
        writeLog("ImpaqedTireDataParser invalid data length " + data.length);
    }

    @Override
    public void reset() {
    }

    @Override
    public void updateTireSensorConfigOfTrailer(TireSensorConfig sensorConfig) {
        TireBluetoothServiceWorker.writeLog("Merging trailer sensor config. Before:\n" + getTireSensorConfig().serializeToXmlStringWithErrorHandling());
        // All trailer sensors are removed before adding, so a null config leaves only the
        // remaining sensors.
        getTireSensorConfig().removeAllTrailerSensors();

        if (sensorConfig != null) {
            getTireSensorConfig().addTrailerSensorConfig(sensorConfig);
        }

        TireBluetoothServiceWorker.writeLog("Merging trailer sensor config. After:\n" + getTireSensorConfig().serializeToXmlStringWithErrorHandling());
    }

    @Override
    public void updateTireStateConfigOfTrailer(TireStateConfig tireStateConfig) {
        // Delegated, so later inspections use the new trailer state config.
        tireStateInspection.updateTireStateConfigOfTrailer(tireStateConfig);
    }
}
