package de.obvitix.mobile.android.spedionapp.service.fms.event;

/**
 * Ignition state reported by the TruckBox status; an unknown state is reported as off.
 */
public class TruckboxIgnitionEvent implements IFmsEvent {

    private static final long serialVersionUID = -2290516874021538736L;

    public final boolean ignitionOn;

    public TruckboxIgnitionEvent(boolean ignitionOn) {
        this.ignitionOn = ignitionOn;
    }
}
