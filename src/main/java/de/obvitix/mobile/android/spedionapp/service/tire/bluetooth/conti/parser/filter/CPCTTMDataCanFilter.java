/*
 * Decodes TTM data CAN messages carrying pressure, temperature and alarm state per tire. It writes
 * them into the tire states that CPCGraphicalPositionConfigCanFilter created in the shared result,
 * matched by tire ID tag. Unknown tire IDs go to a separate ATLTireInfos collection when the
 * learning state from CPCSystemStatusCanFilter and the position filter's unpositioned trailer set
 * allow it. When the tire ID sequence wraps, a cycle is closed: trailer search events are rebuilt,
 * left/right tire positions computed and stale entries aged out, and isParsingCycleDone is set.
 */
package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser.filter;

import de.obvitix.mobile.android.spedionapp.model.tire.TireEventForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.TireInfoForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateCode;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateLevel;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser.ICanFilter;
import de.obvitix.mobile.android.spedionapp.util.encoding.ByteArrayConverter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Iterator;

public class CPCTTMDataCanFilter implements ICanFilter {
    private static byte[] CAN_ID = ByteArrayConverter.decodeHexString("0xFF02");
    /**
     * Previous message's tire ID. It is -1 after reset, so the first message never closes a cycle.
     */
    private int lastLocation = -1;

    private CPCSystemStatusCanFilter cpcSystemStatusCanFilter;
    /**
     * Tire states for trailer tires that are not in the result. They are filled during learning
     * and turned into events at each cycle end.
     */
    private TireInfoForProcessing ATLTireInfos = new TireInfoForProcessing(false);
    private CPCGraphicalPositionConfigCanFilter cpcGraphicalPositionConfigCanFilter;

    public CPCTTMDataCanFilter(CPCSystemStatusCanFilter cpcSystemStatusCanFilter, CPCGraphicalPositionConfigCanFilter cpcGraphicalPositionConfigCanFilter) {
        this.cpcSystemStatusCanFilter = cpcSystemStatusCanFilter;
        this.cpcGraphicalPositionConfigCanFilter = cpcGraphicalPositionConfigCanFilter;
    }

    @Override
    public void reset() {
        lastLocation = -1;
    }

    @Override
    public byte[] getCanID() {
        return CAN_ID;
    }

    private void updateTireLocations(TireInfoForProcessing result) {
        // Derive the tire position on the axle from the manufacturer location
        for (TireStateForProcessing tireStateForProcessing : result.tireStates) {

            if (tireStateForProcessing.manufacturerLocation != null) {
                // manufacturerLocation is written as a decimal string by the position filter, and
                // any non-numeric value makes parseInt throw.
                int location = Integer.parseInt(tireStateForProcessing.manufacturerLocation);

                // Only the low nibble is the index on the axle. With 4 tires on the axle half is
                // 2, so indexes 0, 1, 2, 3 become -2, -1, 1, 2. Zero is skipped, so the sign tells
                // the sides apart.
                location = location & 0xF;

                int axleTireCount = result.getTireCountOnAxle(tireStateForProcessing.axle);
                int halfAxleTireCount = axleTireCount / 2;        //NOTice: Handles only even number

                if (location < halfAxleTireCount) {
                    tireStateForProcessing.tire = location - halfAxleTireCount;
                } else {
                    tireStateForProcessing.tire = location - halfAxleTireCount + 1;
                }
            }


        }
    }

    /**
     * Drops (remove true) or clears the non-persistent data of (remove false) each entry that
     * DateUtilities.isOlderThan finds older than 30000. Entries without a timestamp stay. Removal
     * goes through the iterator so the loop can go on.
     */
    private void removeOrResetOldValues(TireInfoForProcessing result,boolean remove) {
        if (result.tireStates != null) {
            Iterator<TireStateForProcessing> iterator = result.tireStates.iterator();
            while (iterator.hasNext()) {
                TireStateForProcessing t = iterator.next();
                if (t.timestamp != null && DateUtilities.isOlderThan(t.timestamp, 30000L)) {
                    if(remove)
                    iterator.remove();
                    else
                        t.resetNonPersistentInformation();
                }
            }
        }
    }

    /**
     * Alarm and warning codes from byte 5. Codes not listed here, such as 6, 7 or anything above
     * 9, fall to the unknown branch of setTireState.
     */
    public int CPC_TTM_ALARM_WARNING_STATE_OK = 0;
    public int CPC_TTM_ALARM_WARNING_STATE_UNDER_INFLATION_WARNING = 1;
    public int CPC_TTM_ALARM_WARNING_STATE_UNDER_INFLATION_ALARM = 2;
    public int CPC_TTM_ALARM_WARNING_STATE_TIRE_LEAK_ALARM = 3;
    public int CPC_TTM_ALARM_WARNING_STATE_TTM_MUTE = 4;
    public int CPC_TTM_ALARM_WARNING_STATE_TEMPERATURE_WARNING = 5;
    public int CPC_TTM_ALARM_WARNING_STATE_TTM_OVER_TEMP_WARNING = 8;
    public int CPC_TTM_ALARM_WARNING_STATE_PRESSURE_DIFF_WARNING = 9;

    /**
     * Clears the previous state, then maps the code to a level, code and text. For example 1 gives
     * WARNING LOW_PRESSURE "Under pressure", 9 gives ERROR OTHER and 12 gives ERROR OTHER "Unknown
     * :12". Only code 0 yields OK.
     */
    public void setTireState(TireStateForProcessing tireStateForProcessing, int cpcTtmAlarmWarningState) {
        tireStateForProcessing.resetState();

        if (cpcTtmAlarmWarningState == CPC_TTM_ALARM_WARNING_STATE_OK) {
            tireStateForProcessing.updateStateOnHigherLevel(TireStateLevel.OK, null, null);
        } else if (cpcTtmAlarmWarningState == CPC_TTM_ALARM_WARNING_STATE_UNDER_INFLATION_WARNING) {
            tireStateForProcessing.updateStateOnHigherLevel(TireStateLevel.WARNING, TireStateCode.LOW_PRESSURE, "Under pressure");
        } else if (cpcTtmAlarmWarningState == CPC_TTM_ALARM_WARNING_STATE_UNDER_INFLATION_ALARM) {
            tireStateForProcessing.updateStateOnHigherLevel(TireStateLevel.ERROR, TireStateCode.LOW_PRESSURE, "Extreme under pressure");
        } else if (cpcTtmAlarmWarningState == CPC_TTM_ALARM_WARNING_STATE_TIRE_LEAK_ALARM) {
            tireStateForProcessing.updateStateOnHigherLevel(TireStateLevel.ERROR, TireStateCode.LOW_PRESSURE, "Tire leak detected");
        } else if (cpcTtmAlarmWarningState == CPC_TTM_ALARM_WARNING_STATE_TTM_MUTE) {
            tireStateForProcessing.updateStateOnHigherLevel(TireStateLevel.ERROR, TireStateCode.OTHER, "TTM mute");
        } else if (cpcTtmAlarmWarningState == CPC_TTM_ALARM_WARNING_STATE_TEMPERATURE_WARNING) {
            tireStateForProcessing.updateStateOnHigherLevel(TireStateLevel.ERROR, TireStateCode.HIGH_TEMP, "Temperature warning");
        } else if (cpcTtmAlarmWarningState == CPC_TTM_ALARM_WARNING_STATE_TTM_OVER_TEMP_WARNING) {
            tireStateForProcessing.updateStateOnHigherLevel(TireStateLevel.ERROR, TireStateCode.HIGH_TEMP, "TTM over temperature warning");
        } else if (cpcTtmAlarmWarningState == CPC_TTM_ALARM_WARNING_STATE_PRESSURE_DIFF_WARNING) {
            tireStateForProcessing.updateStateOnHigherLevel(TireStateLevel.ERROR, TireStateCode.OTHER, "Pressure diff warning");
        } else {
            tireStateForProcessing.updateStateOnHigherLevel(TireStateLevel.ERROR, TireStateCode.OTHER, "Unknown :" + cpcTtmAlarmWarningState);
        }
    }

    /**
     * Tag shared by all events this filter adds at cycle end, so the whole set can be removed
     * before it is rebuilt.
     */
    public static String ATL_TIRE_TAG = "ATL_TIRE_TAG";

    @Override
    public void decode(byte[] canMessage, TireInfoForProcessing result) {
        int tireID = (canMessage[0] >>> 2) & 0x1F;
        int pressureRaw = canMessage[1] & 0xff;
        // Pressure uses 4.706 kPa per step with raw 1 as zero, so raw 171 gives 170 * 4.706 =
        // 800.02 kPa. Temperature is offset by 50, so raw 75 gives 25 °C.
        double pressureInKPa = (pressureRaw - 1) * 4.706;
        int tempRaw = (canMessage[2] & 0xff);
        double temperature = tempRaw - 50;
        int alarmAndWarning = (canMessage[5] & 0xff);
        byte tireBalance = canMessage[6];

        LogEx.v("Conti CPC TTM: " + "|systemID:" + (canMessage[0] & 0x3) + "|tireID:" + tireID + "|pressure:" + pressureInKPa + "|temp:" + temperature + "|alarmAndWarning:" + alarmAndWarning + "| RawData:" + ByteArrayConverter.toHexString(canMessage).replace("0x", " "));

        // Tires from the position filter are found by tag. For an unknown ID with learning off,
        // the message is dropped. While learning is ongoing the tire goes to ATLTireInfos. Once
        // learning is finished, or with no state yet, only IDs in trailerTiresWithoutPosition are
        // taken.
        TireStateForProcessing tireStateForProcessing = result.getTireStateByTag("" + tireID);
        if (tireStateForProcessing == null) {
            LogEx.v("Conti CPC TTM: tireID " + tireID + " not found");
            if (cpcSystemStatusCanFilter.isActiveTrailerLearningEnabled()) {
                if (cpcSystemStatusCanFilter.isActiveTrailerLearningFinished()) {
                    if (!cpcGraphicalPositionConfigCanFilter.trailerTiresWithoutPosition.contains(tireID)) {
                        LogEx.v("Conti CPC TTM: tireID " + tireID + " not found in TrailerTiresWithoutPosition");
                        return;
                    }
                }
                tireStateForProcessing = ATLTireInfos.getOrAddTireStateByTag("" + tireID);
            } else {
                return;
            }
        }

        int sensorInfoFound = 0;

        // Raw 0 and 255 are out of range for both values and set the field to null rather than
        // keep an older reading.
        if (pressureRaw > 0 && pressureRaw < 255) {
            sensorInfoFound++;
            tireStateForProcessing.pressureInKiloPascal = pressureInKPa;
        } else {
            LogEx.v("Invalid pressure value " + ByteArrayConverter.toHexString((byte) pressureRaw));
            tireStateForProcessing.pressureInKiloPascal = null;
        }

        if (tempRaw > 0 && tempRaw < 255) {
            sensorInfoFound++;
            tireStateForProcessing.temperatureInCelsius = temperature;
        } else {
            LogEx.v("Invalid temp value " + ByteArrayConverter.toHexString((byte) tempRaw));
            tireStateForProcessing.temperatureInCelsius = null;
        }

        // Filter invalid values
        if (pressureInKPa == 0 && temperature == -50) {
            // This combination is raw pressure 1 with raw temperature 0. Both fields are cleared
            // and the count set to zero.
            LogEx.v("Invalid pressure + temp combination -50°C and 0 bar");
            tireStateForProcessing.temperatureInCelsius = null;
            tireStateForProcessing.pressureInKiloPascal = null;
            sensorInfoFound = 0;
        }

        // The timestamp is refreshed even for invalid readings, so the entry is not aged out while
        // the sensor keeps sending.
        tireStateForProcessing.timestamp = DateUtilities.getActDateTime();

        // The state is only evaluated when both pressure and temperature are valid
        if (sensorInfoFound == 2) {
            setTireState(tireStateForProcessing, alarmAndWarning);
        } else {
            // Without both values the alarm code is ignored and the state cleared.
            tireStateForProcessing.resetState();
        }

        tireStateForProcessing.appendStringRepresentation(new StringBuilder());

        if (tireID < lastLocation) {
            // Next iteration starts

            result.removeTireEventByTag(ATL_TIRE_TAG);

            // input for next Iteration
            if (cpcSystemStatusCanFilter.isActiveTrailerLearningEnabled()) {
                // A tire ID lower than the last one means the sequence wrapped and this message
                // starts a new cycle. The ATL_TIRE_TAG events removed above are rebuilt here from
                // ATLTireInfos, after its entries older than the limit are dropped.
                removeOrResetOldValues(ATLTireInfos,true);


                // The event text is the count of unpositioned trailer tires, so three IDs give "
                // 3".
                if (cpcSystemStatusCanFilter.isActiveTrailerLearningFinished() && cpcGraphicalPositionConfigCanFilter.trailerTiresWithoutPosition.size() > 0) {
                    result.addTireEvent(new TireEventForProcessing(TireStateLevel.NONE, TireStateCode.TRAILER_SEARCH_FINISHED, " " + cpcGraphicalPositionConfigCanFilter.trailerTiresWithoutPosition.size(), ATL_TIRE_TAG));
                }

                if (ATLTireInfos != null && ATLTireInfos.tireStates != null) {
                    // One summary event is added if the learning tires' total level is not OK.
                    // Then each non-OK tire that has a pressure gets its own event with pressure
                    // in bar and temperature.
                    if (ATLTireInfos.getTotalTireStateLevel() != null && ATLTireInfos.getTotalTireStateLevel() != TireStateLevel.OK) {
                        result.addTireEvent(new TireEventForProcessing(TireStateLevel.NONE, TireStateCode.TRAILER_SEARCH_FOUND_ISSUE, null, ATL_TIRE_TAG));
                    }

                    for (TireStateForProcessing t : ATLTireInfos.tireStates) {
                        if (t.stateLevel != null && t.stateLevel != TireStateLevel.OK && t.getPressureInBar() != null) {
                            result.addTireEvent(new TireEventForProcessing(t.stateLevel, t.stateCode, t.getPressureInBar() + " bar | " + t.temperatureInCelsius + " °C", ATL_TIRE_TAG));
                        }
                    }
                }


            } else {
                // With learning off, the collected trailer tires are discarded.
                if (ATLTireInfos != null && ATLTireInfos.tireStates != null) {
                    ATLTireInfos.tireStates.clear();
                }
            }

            // Positions are recomputed, and stale entries in the result are reset, not removed, so
            // tires from the position filter keep their entries.
            updateTireLocations(result);
            // input for next Iteration
            removeOrResetOldValues(result,false);
            // Marks the result as holding a complete round of tire IDs.
            result.isParsingCycleDone = true;
            LogEx.v("Conti CPC TTM: isParsingCycleDone=true");
        }

        lastLocation = tireID;
    }
}
