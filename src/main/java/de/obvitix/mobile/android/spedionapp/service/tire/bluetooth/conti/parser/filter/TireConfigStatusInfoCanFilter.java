/*
 * Collects per-axle target pressures from tire-configuration CAN frames and decides when they can
 * be used. Frames arrive in location cycles, and only after the location has dropped three times
 * are the pressures marked valid and the state machine told. TireConditionCanFilter reads the
 * stored value for each axle and checks hasValidTargetPressuresStatus before it flags a parsing
 * cycle done. reset() empties everything for a new sequence.
 */
package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser.filter;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.tire.TireInfoForProcessing;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser.ContiTireCheckStateMachine;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser.ICanFilter;
import de.obvitix.mobile.android.spedionapp.util.encoding.ByteArrayConverter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.math.DecodeBitHelper;

import java.util.Hashtable;

public class TireConfigStatusInfoCanFilter implements ICanFilter
{
    private static byte[] CAN_ID = ByteArrayConverter.decodeHexString("0xFC43");
    /**
     * Keyed by the axle number from TireConditionCanFilter.getAxle; a later frame for the same
     * axle overwrites the earlier value.
     */
    private Hashtable<Integer, Double> targetPressures;

    private boolean areTargetPressuresValid;
    private int lastLocation; /// we disregard the initial location information
    private int cycles;
    private ContiTireCheckStateMachine stateMachine;
    public static String CAN_REQUEST = "T18EAFF77343FC00";

    /**
     * Rounds down to a multiple of 10, e.g. 857 becomes 850.
     */
    public static double convertContiTargetPressure(double dPressure)
    {
        return Math.floor(dPressure / 10) * 10;
    }

    public TireConfigStatusInfoCanFilter(ContiTireCheckStateMachine stateMachine)
    {
        this.lastLocation = -1;
        this.cycles = 0;
        this.areTargetPressuresValid = false;
        this.targetPressures = new Hashtable<Integer, Double>();
        this.stateMachine = stateMachine;
    }

    @Override
    public byte[] getCanID()
    {
        return CAN_ID;
    }

    public Double getTargetPressureInKiloPascalForAxle(int axle)
    {
        if(targetPressures.containsKey(axle))
            return targetPressures.get(axle);
        else
            return null;
    }

    public boolean hasValidTargetPressuresStatus()
    {
        // Both parts are needed: the flag is set only after three cycles, and the map may still be
        // empty if every target byte was invalid.
        if(targetPressures.size() > 0 && areTargetPressuresValid)
            return true;
        else
            return false;
    }

    @Override
    public void reset()
    {
        this.lastLocation = -1;
        this.cycles = 0;
        this.areTargetPressuresValid = false;
        this.targetPressures.clear();
    }

    @Override
    public void decode(byte[] canData, TireInfoForProcessing tireInfo)
    {
        int location = DecodeBitHelper.unsigned(canData[0]);

        int iTgtPressureRaw = canData[2] & 0xFF;
        // Target pressure is little-endian from bytes 1 and 2 with no scaling, e.g. 0x52, 0x03
        // give 850; thresholds are half their byte and over-temperature is the byte minus 40, and
        // these are only logged.
        double dTgtPressure = iTgtPressureRaw << 8 | canData[1] & 0xFF;
        int iExtreemeUnderPressureThreshold = DecodeBitHelper.unsigned(canData[4]);
        double dExtreemeUnderPressureThreshold = iExtreemeUnderPressureThreshold / 2.0;
        int iUnderPressureThreshold = DecodeBitHelper.unsigned(canData[3]);
        double dUnderPressureThreshold = iUnderPressureThreshold / 2.0;
        int iOverPressureThreshold = DecodeBitHelper.unsigned(canData[5]);
        double dOverPressureThreshold = iOverPressureThreshold / 2.0;
        double dOverTempThreshold = DecodeBitHelper.unsigned(canData[6]) - 40.0;

        writeLog("Conti TCSI: " + location +
                "|TargetPressure:" + dTgtPressure +
                "|ExtremeUnderPressureThreshold:" + dExtreemeUnderPressureThreshold +
                "|UnderPressureThreshold:" + dUnderPressureThreshold +
                "|OverPressureThreshold:" + dOverPressureThreshold +
                "|OverTemp:" + dOverTempThreshold +
                "|cycles:" + cycles);

        // Stored only when the high byte is below 251, so an invalid frame leaves the previous
        // value for that axle in place.
        if (iTgtPressureRaw < 251)
            targetPressures.put(TireConditionCanFilter.getAxle(location), convertContiTargetPressure(dTgtPressure));

        if (location < lastLocation) //location will drop to zero upon new tp status info message
        {
            cycles++;

            // From the third drop on, every further drop calls onTargetPressureAvailable again.
            if(cycles >= 3)
            {
                areTargetPressuresValid = true;
                stateMachine.onTargetPressureAvailable();
            }
        }

        lastLocation = location;
    }

    /**
     * Writes to the verbose log and appends to TireBluetoothLog.txt under /Logs/.
     */
    public void writeLog(String info)
    {
        String tag = "/Logs/";
        String logFileName = "TireBluetoothLog.txt";
        LogEx.v(info);
        LogFileWriter.writeExtraLargeLog(info, tag, logFileName);
    }
}
