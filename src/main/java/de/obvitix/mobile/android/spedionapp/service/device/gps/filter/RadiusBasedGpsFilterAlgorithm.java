/*
 * Suppresses positions while the device lingers slowly in one spot. addPositionDataPoint keeps an
 * anchor position and counts later in-speed-range points within radius metres of it, moving the
 * anchor when a point leaves the radius; canPositionBeUsed then rejects a position once enough
 * points and time have built up. Both methods share the anchor and counter, so their results
 * depend on the order of calls.
 */
package de.obvitix.mobile.android.spedionapp.service.device.gps.filter;

import android.location.Location;

import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "RadiusBasedGpsFilterAlgorithm")
public class RadiusBasedGpsFilterAlgorithm implements IGpsFilterAlgorithm {
    /**
     * Defaults apply when the XML omits an attribute; minDurationInRadius is in milliseconds,
     * matching the timestamp difference computed below.
     */
    @Attribute(required = false)
    private int minSpeed = 1;

    @Attribute(required = false)
    private int maxSpeed = 20;

    @Attribute(required = false)
    private long minDurationInRadius = 60000L;

    @Attribute(required = false)
    private float radius = 40.0f;

    @Attribute(required = false)
    private int minNrOfDatapoints = 10;

    @Attribute(required = false)
    private boolean lowerSpeedResetsTimer = false;

    private SerializableLocation positionToCheckDistancesTo = null;

    private int nrOfDatapoints  = 0;


    public RadiusBasedGpsFilterAlgorithm() { }

    private boolean doesSpeedResetTimer(double speedInKph)
    {
        // False only when lowerSpeedResetsTimer is set and the speed is under minSpeed, so that
        // case keeps the anchor and count; a speed above maxSpeed always resets.
        return !(lowerSpeedResetsTimer && speedInKph < minSpeed);
    }

    private boolean isEnoughDataCollected(SerializableLocation pos) {
        // Needs strictly more than minNrOfDatapoints counted points: with defaults, the eleventh
        // in-radius point after the anchor, at least 60000 ms after it, is the first that can be
        // rejected.
        if (nrOfDatapoints <= minNrOfDatapoints) {
            return false;
        }

        long timeSpan = pos.timeStamp.getTime() - positionToCheckDistancesTo.timeStamp.getTime();

        return timeSpan >= minDurationInRadius;
    }

    private boolean isPositionInRadius(SerializableLocation pos) {
        // Requires an anchor; distanceBetween writes the metre distance into results[0].
        if (results.length < 1) {
            throw new IllegalStateException("results empty");
        }

        //Calculate the distance
        Location.distanceBetween(positionToCheckDistancesTo.getLatitude(), positionToCheckDistancesTo.getLongitude(),
                pos.getLatitude(), pos.getLongitude(), results);

        return results[0] <= radius;
    }

    private boolean isSpeedInIntervall(double speedInKph) {
        return speedInKph <= maxSpeed & speedInKph >= minSpeed;
    }

    @Override
    public void addPositionDataPoint(SerializableLocation pos) {
        if (isSpeedInIntervall(pos.getSpeed())) {

            if (positionToCheckDistancesTo == null) {
                //Startpunkt
                reset();

                positionToCheckDistancesTo = pos;
            } else {
                //Es wird bereits geprüft
                if (isPositionInRadius(pos)) {
                    nrOfDatapoints++;
                } else {
                    reset();

                    //Neuen Startpunkt speichern
                    positionToCheckDistancesTo = pos;
                }
            }
        } else {
            //Reset
            if(doesSpeedResetTimer(pos.getSpeed())) {
                reset();
            }
        }
    }

    @Override
    public boolean canPositionBeUsed(SerializableLocation pos) {
        //Gefiltert wird nur, wenn die Geschwindigkeit im Intervall liegt
        if(isSpeedInIntervall(pos.getSpeed())) {
            //Position liegt innerhalb des Radius um den Startpunkt
            if(isPositionInRadius(pos)) {
                //Prüfen ob wir genug Datenpunkte gesammelt haben
                if(isEnoughDataCollected(pos))
                {
                    return false;
                }
            }
        }

        //Sonst wird die Position geliefert
        return true;
    }

    public void reset() {
        nrOfDatapoints  = 0;

        positionToCheckDistancesTo = null;
    }

    /**
     * One-element buffer reused by every distance check.
     */
    private final float[] results = new float[1];
}
