/*
 * Decodes graphical position configuration CAN messages into tire entries of the shared
 * TireInfoForProcessing, keyed by tire ID as tag, filling sensor ID, axle, location, vehicle
 * category and target pressure. It asks CPCSystemStatusCanFilter whether active trailer learning
 * is ongoing and skips trailer tires while it is. Tire IDs reported at location 255 are gathered
 * in trailerTiresWithoutPosition, which CPCTTMDataCanFilter reads. Wrap-arounds of the tire ID
 * sequence count as cycles, and from the fifth one on the state machine is told that positions are
 * detected.
 */
package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser.filter;

import de.obvitix.mobile.android.spedionapp.model.tire.TireInfoForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateForProcessing;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser.ContiTireCheckStateMachine;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser.ICanFilter;
import de.obvitix.mobile.android.spedionapp.util.encoding.ByteArrayConverter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.Arrays;
import java.util.HashSet;

public class CPCGraphicalPositionConfigCanFilter implements ICanFilter {
    private static byte[] CAN_ID = ByteArrayConverter.decodeHexString("0xFF04");

    private TireConfigStatusInfoCanFilter tireConfigStatusInfoCanFilter;
    private CPCSystemStatusCanFilter cpcSystemStatusCanFilter;
    private ContiTireCheckStateMachine stateMachine;

    /**
     * Tire IDs seen at location 255. It is public so CPCTTMDataCanFilter can accept TTM data for
     * them, and only reset clears it.
     */
    public HashSet<Integer> trailerTiresWithoutPosition = new HashSet<Integer>();
    /**
     * Holds the previous message's tire ID, not a location. The value -1 means the first message
     * after reset never counts as a wrap.
     */
    private int lastLocation = -1;

    private int cycles = 0;

    public CPCGraphicalPositionConfigCanFilter(TireConfigStatusInfoCanFilter tireConfigStatusInfoCanFilter, ContiTireCheckStateMachine stateMachine, CPCSystemStatusCanFilter cpcSystemStatusCanFilter) {
        this.tireConfigStatusInfoCanFilter = tireConfigStatusInfoCanFilter;
        this.cpcSystemStatusCanFilter = cpcSystemStatusCanFilter;
        this.stateMachine = stateMachine;
    }

    /**
     * Reverses the array in place, so {1,2,3,4} becomes {4,3,2,1}. With an odd length the middle
     * element stays where it is.
     */
    private void invert(byte[] byteArray) {
        for (int i = 0; i < byteArray.length / 2; i++) {
            byte temp = byteArray[i];
            byteArray[i] = byteArray[byteArray.length - 1 - i];
            byteArray[byteArray.length - 1 - i] = temp;

        }
    }

    @Override
    public void reset() {
        trailerTiresWithoutPosition.clear();
        lastLocation = -1;
        cycles = 0;
    }

    @Override
    public byte[] getCanID() {
        return CAN_ID;
    }

    @Override
    public void decode(byte[] canMessage, TireInfoForProcessing result) {
        // Byte 0 packs the system ID in bits 0-1 and the tire ID in bits 2-6, so 0x15 gives
        // systemID 1 and tireID 5. The mask after the shift drops the sign-extended bits of
        // negative bytes.
        int systemID = canMessage[0] & 0x3;
        int tireID = (canMessage[0] >>> 2) & 0x1F;
        String graphPos = ByteArrayConverter.toHexString(canMessage[1]);
        int location = canMessage[2] & 0xFF;
        String locationRaw = ByteArrayConverter.toHexString(canMessage[2]);
        // Bytes 4 to 7 hold the sensor ID lowest byte first, so they are reversed to print the
        // most significant byte first.
        byte[] ttmIDByteArray = Arrays.copyOfRange(canMessage, 4, 8);
        invert(ttmIDByteArray);
        String ttmID = ByteArrayConverter.toHexString(ttmIDByteArray).replace("0x", "");

        // An unsigned byte 1 above 128 marks a trailer tire, and 0x80 itself counts as not
        // trailer.
        boolean isTrailer = (canMessage[1] & 0xff) > 128;

        LogEx.v("Conti CPC Graph: " + "|systemID:" + systemID + "|Axle:" + TireConditionCanFilter.getAxle(location) + "|tireID:" + tireID + "|graphPos:" + graphPos + "|location:" + location + " -" + locationRaw + "|ttmID:" + ttmID + "|isTrailer:" + isTrailer + "|cycles:" + cycles + "| RawData:" + ByteArrayConverter.toHexString(canMessage).replace("0x", " "));

        // isActiveTrailerLearningOngoing is also true before any system status has arrived, so
        // trailer messages are dropped until the learning state is known.
        if (isTrailer && cpcSystemStatusCanFilter.isActiveTrailerLearningOngoing()) {
            LogEx.v("Conti CPC Graph: isTrailer and ATL onGoing");
            return;
        }

        // Tires at location 255 get no tire state here. Only their ID is remembered.
        if (location == 255) {
            trailerTiresWithoutPosition.add(tireID);
            LogEx.v("Conti CPC Graph: location 255 -> other trailer");
            return;
        }

        TireStateForProcessing tireStateForProcessing = result.getOrAddTireStateByTag("" + tireID);
        tireStateForProcessing.tag = "" + tireID;
        tireStateForProcessing.sensorId = ttmID;
        tireStateForProcessing.axle = TireConditionCanFilter.getAxle(location);
        tireStateForProcessing.manufacturerLocation = "" + location;
        tireStateForProcessing.vehicleCategory = isTrailer ? 2 : 1;


        // Trailer tires take the target pressure stored under axle 255, and tractor tires use
        // their own axle.
        if (isTrailer) {
            tireStateForProcessing.setTargetPressureInKiloPascal(this.tireConfigStatusInfoCanFilter.getTargetPressureInKiloPascalForAxle(255));
        } else {
            tireStateForProcessing.setTargetPressureInKiloPascal(this.tireConfigStatusInfoCanFilter.getTargetPressureInKiloPascalForAxle(tireStateForProcessing.axle));
        }

        // 5 period cycles must be received
        if (tireID < lastLocation) {
            // A tire ID lower than the previous one means the sequence wrapped and a new cycle
            // began. Once five wraps are counted, every further wrap calls onTirePositionsDetected
            // again until reset.
            cycles++;
            if (cycles >= 5) {
                stateMachine.onTirePositionsDetected();
            }
        }

        lastLocation = tireID;
    }
}
