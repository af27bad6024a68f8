/*
 * Decodes tire-condition CAN frames, one per call, into the TireStateForProcessing keyed by the
 * frame's location byte. Each frame fills in pressure, temperature, leak rate, axle, raw hex and
 * the target pressure that the shared TireConfigStatusInfoCanFilter holds for that axle. Frames
 * arrive in cycles of rising locations, and a drop in location ends a cycle. At that point tire
 * positions on each axle are recomputed, stale or unplaced tires are cleared, and the cycle is
 * flagged done once target pressures are valid. After reset() the next frame can never end a
 * cycle.
 */
package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser.filter;

import de.obvitix.mobile.android.spedionapp.model.tire.TireInfoForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateForProcessing;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.TruckBoxFmsParser;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.TireBluetoothServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser.ContiTireCheckStateMachine;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser.ICanFilter;
import de.obvitix.mobile.android.spedionapp.util.encoding.ByteArrayConverter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.math.DecodeBitHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import io.sentry.SentryLevel;
import io.sentry.Sentry;

import java.util.ArrayList;

public class TireConditionCanFilter implements ICanFilter
{
    private static byte[] CAN_ID = ByteArrayConverter.decodeHexString("0xFEF4");
    private TireConfigStatusInfoCanFilter tireConfigStatusInfoCanFilter;
    /**
     * Counts completed cycles; it shows up in the verbose log and throttles the
     * missing-target-pressure log.
     */
    private int cnt = 0;
    private ContiTireCheckStateMachine stateMachine;
    /**
     * -1 is below any unsigned byte location, so the first frame after construction or reset never
     * counts as a cycle end.
     */
    private int lastLocation = -1; /// we disregard the initial location information

    public TireConditionCanFilter(ContiTireCheckStateMachine stateMachine, TireConfigStatusInfoCanFilter tireConfigStatusInfoCanFilter)
    {
        this.tireConfigStatusInfoCanFilter = tireConfigStatusInfoCanFilter;
        this.stateMachine = stateMachine;
    }

    @Override
    public byte[] getCanID()
    {
        return CAN_ID;
    }

    @Override
    public void reset()
    {
        lastLocation = -1;
    }

    @Override
    public void decode(byte[] canData, TireInfoForProcessing tireInfo)
    {
        // The high nibble of the location gives the axle (see getAxle) and the low nibble gives
        // the position on that axle (see updateTireLocations).
        int location = DecodeBitHelper.unsigned(canData[0]);

        int iPressureRaw = canData[1] & 0xFF;
        // Pressure is the raw byte times 4, e.g. raw 25 gives 100.0.
        double dPressure = 4 * iPressureRaw;
        int iTempRaw =  canData[3] & 0xFF;
        // Temperature is a little-endian 16-bit value from bytes 2 and 3, divided by 32, minus
        // 273, e.g. bytes 0x80, 0x22 give 8832/32-273 = 3.0; only the high byte is checked for
        // validity below.
        double dTemp = (canData[2] & 0xFF | iTempRaw << 8)/32.0-273.0;
        byte tireStatus = canData[4];
        int iLeakRateHigh = canData[6] & 0xFF;
        // Leak rate is little-endian from bytes 5 and 6 and is divided by 10 below; confidence is
        // the top three bits of byte 7.
        int iLeakRate = iLeakRateHigh << 8 | canData[5] & 0xFF;
        int iConfidence = canData[7]>>5 & 0x07;
        double dLeakRate = iLeakRate/10.0;

        LogEx.v(cnt + " - Location:" + location + " Pressure=" + dPressure + " Temp=" + dTemp);

        // The four 2-bit status fields of byte 4 go in lowest bits first, followed by the
        // confidence, and are handed together to TruckBoxFmsParser.SetTireState.
        ArrayList<Integer> ialTireStatus = new ArrayList<>();
        ialTireStatus.add(tireStatus & 0x03);
        ialTireStatus.add(tireStatus >>> 2  & 0x03);
        ialTireStatus.add(tireStatus >>> 4  & 0x03);
        ialTireStatus.add(tireStatus >>> 6  & 0x03);
        ialTireStatus.add(iConfidence);
        TireStateForProcessing tireData = tireInfo.getOrAddTireStateByTag(location + "");
        tireData.tag = location + "";
        tireData.axle = getAxle(location);
        // This may be null until the config filter has stored a target pressure for this axle.
        tireData.setTargetPressureInKiloPascal(tireConfigStatusInfoCanFilter.getTargetPressureInKiloPascalForAxle(tireData.axle));
        tireData.rawData=ByteArrayConverter.toHexString(canData);

        boolean success = true;
        // Raw bytes of 251 and above are treated as no reading: the field is nulled and the frame
        // counts as failed.
        if (iPressureRaw < 251)
            tireData.pressureInKiloPascal = dPressure;
        else
        {
            LogEx.v("Invalid pressure value "+ ByteArrayConverter.toHexString((byte)iPressureRaw));
            tireData.pressureInKiloPascal = null;
            success = false;
        }

        if(iTempRaw < 251)
            tireData.temperatureInCelsius = dTemp;
        else
        {
            LogEx.v("Invalid temp value "+ ByteArrayConverter.toHexString((byte)iTempRaw));
            tireData.temperatureInCelsius = null;
            success = false;
        }

        //invalid pressure + temp (-50C and 0 bar)
        if (dPressure == 0 && dTemp == -50)
        {
            LogEx.v("Invalid pressure + temp combination -50\u00b0C and 0 bar");
            tireData.temperatureInCelsius = null;
            tireData.pressureInKiloPascal = null;
            success = false;
        }

        // An invalid leak rate only nulls its field and does not make the frame fail.
        if (iLeakRateHigh < 251)
            tireData.leakRateInPascalPerSecond = dLeakRate;
        else
            tireData.leakRateInPascalPerSecond = null;

        tireData.timestamp = DateUtilities.getActDateTime();

        // Only a frame with usable pressure and temperature notifies the state machine and sets
        // the tire status; otherwise the tire's state is reset.
        if(success)
        {
            stateMachine.onTireConditionDataAvailable();
            TruckBoxFmsParser.SetTireState(tireData, ialTireStatus);
        }
        else
        {
            tireData.resetState();
        }

        StringBuilder sb = new StringBuilder();
        tireData.appendStringRepresentation(sb);

        // Positions are recomputed before clearing, because removeOldOrInvalidValues also clears
        // tires whose position was just set to null.
        if(location < lastLocation) //location drops when a new cycle starts, so the previous cycle is done
        {
            updateTireLocations(tireInfo);
            removeOldOrInvalidValues(tireInfo);
            if(tireConfigStatusInfoCanFilter.hasValidTargetPressuresStatus())
                tireInfo.isParsingCycleDone = true;
            else
            {
                // Logs on cycles 0, 30, 60 and so on, to keep the log small while target pressures
                // are missing.
                if(cnt%30 == 0)
                    TireBluetoothServiceWorker.writeLog("TireConditionCanFilter - Cycle " + cnt + " done, but no valid target pressures are available.");
            }

            cnt+=1;
        }

        lastLocation = location;
    }

    /**
     * Clears non-persistent info of tires whose timestamp isOlderThan flags for 30000 ms, or that
     * have no position on their axle.
     */
    private static void removeOldOrInvalidValues(TireInfoForProcessing tireInfo)
    {
        for(TireStateForProcessing tire : tireInfo.tireStates)
            if((tire.timestamp != null && DateUtilities.isOlderThan(tire.timestamp, 30000L)) || tire.tire == null)
                tire.resetNonPersistentInformation();
    }

    /**
     * Turns the low nibble of each tag into a signed position around the axle centre, skipping
     * zero: with 4 tires on the axle, nibbles 0, 1, 2, 3 become -2, -1, 1, 2, and a nibble at or
     * beyond the tire count gets null.
     */
    private void updateTireLocations(TireInfoForProcessing tireInfo)
    {
        for(TireStateForProcessing tireProcInfo : tireInfo.tireStates)
        {
            int iLocation = Integer.parseInt(tireProcInfo.tag) & 0x0F;
            int iLocationInAxle = tireInfo.getTireCountOnAxle(tireProcInfo.axle);

            if(iLocation >= iLocationInAxle)
            {
                tireProcInfo.tire=null;
                continue;
            }

            if (iLocation  < (iLocationInAxle / 2))
                tireProcInfo.tire = iLocation - (iLocationInAxle / 2);
            else
                tireProcInfo.tire = iLocation - (iLocationInAxle / 2) + 1;
        }

        reportInvalidTireValues(tireInfo);
    }

    /**
     * Sends at most one Sentry warning per call, with the whole tire info as a breadcrumb, when
     * any tire lands 3 or more from the centre, e.g. nibble 0 on an axle counted with 6 tires
     * gives -3.
     */
    private void reportInvalidTireValues(TireInfoForProcessing tireInfo)
    {
        for(TireStateForProcessing tireProcInfo : tireInfo.tireStates)
        {
            if (tireProcInfo.tire != null && Math.abs(tireProcInfo.tire) >= 3)
            {
                Sentry.addBreadcrumb(tireInfo.toStringRepresentation(), "TireInfo");
                Sentry.captureMessage("Invalid Conti TireInfos found", SentryLevel.WARNING);
                break;
            }

        }
    }

    /**
     * The axle is the high nibble plus one, e.g. 0x12 gives axle 2; 0xFF maps to 255 instead of
     * 16.
     */
    public static int getAxle(int position)
    {
        if (position == 0xFF) return 255;
        return ((position & 0xf0) >> 4) + 1; //axles are counted from 1
    }

}
