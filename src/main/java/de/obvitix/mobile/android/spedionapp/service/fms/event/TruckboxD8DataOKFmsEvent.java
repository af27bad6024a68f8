package de.obvitix.mobile.android.spedionapp.service.fms.event;

/**
 * D8 data of the TruckBox was parsed: the registration number and whether a card is in slot 1
 * and 2.
 */
public class TruckboxD8DataOKFmsEvent implements IFmsEvent {

    private static final long serialVersionUID = 8771436050128346213L;

    public final String numberplate;
    public final boolean driver1Present;
    public final boolean driver2Present;

    public TruckboxD8DataOKFmsEvent(String numberplate, boolean driver1Present, boolean driver2Present) {
        this.numberplate = numberplate;
        this.driver1Present = driver1Present;
        this.driver2Present = driver2Present;
    }
}
