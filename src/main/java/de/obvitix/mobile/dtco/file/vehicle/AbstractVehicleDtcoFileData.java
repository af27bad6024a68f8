package de.obvitix.mobile.dtco.file.vehicle;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.DtcoFileGeneration;
import de.obvitix.mobile.dtco.file.vehicle.parts.overview.AbstractOverviewVehicleDtcoData;
import de.obvitix.mobile.dtco.file.vehicle.parts.technicalData.AbstractTechnicalDataVehicleDtcoData;

import java.util.ArrayList;

/**
 * The parts of a vehicle unit download of one generation. Each generation fills the fields with
 * its own part classes; Activities holds one entry per downloaded day.
 */
public abstract class AbstractVehicleDtcoFileData extends AbstractDtcoData {

    private static final long serialVersionUID = 7364851939120935043L;

    public AbstractOverviewVehicleDtcoData Overview;
    public ArrayList<AbstractDtcoData> Activities;
    public AbstractDtcoData EventsAndFaults;
    public AbstractDtcoData DetailedSpeed;
    public AbstractTechnicalDataVehicleDtcoData TechnicalData;

    /**
     * With overviewOnly the scan stops right after the overview part.
     */
    public abstract void decode(DecodeData data, boolean overviewOnly);

    /**
     * Appended to the file name to tell the generations apart.
     */
    public abstract String getFileNameSuffix();

    public abstract DtcoFileGeneration getGeneration();
}
