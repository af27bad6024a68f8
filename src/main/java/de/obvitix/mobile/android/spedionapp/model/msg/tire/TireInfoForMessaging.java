/*
 * Carries tire sensor data in the XML form used for messaging under the root element TireInfo:
 * per-tire states, tire events, and attributes for source and sensor system. The copy constructor
 * converts a TireInfoForProcessing by wrapping each state and event in its messaging counterpart.
 * The no-argument constructor lets Simple XML create an instance when reading. With strict set to
 * false, unknown XML content is ignored rather than failing the read.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tire;

import de.obvitix.mobile.android.spedionapp.model.tire.TireEventForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.TireInfoForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateForProcessing;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "TireInfo", strict = false)
public class TireInfoForMessaging extends AbstractResult implements Serializable {

    private static final long serialVersionUID = 3095881851875013257L;

    public TireInfoForMessaging(TireInfoForProcessing src) {
        // A null source list stays null here rather than becoming empty, so nothing is serialized
        // for it.
        if (src.tireStates != null) {
            this.tireStates = new ArrayList<>();
            for (TireStateForProcessing tsForProc : src.tireStates) {
                this.tireStates.add(new TireStateForMessaging(tsForProc));
            }
        }

        if (src.tireEvents != null) {
            this.tireEvents = new ArrayList<>();
            for (TireEventForProcessing tsForProc : src.tireEvents) {
                this.tireEvents.add(new TireEventForMessaging(tsForProc));
            }
        }

        // source
        this.source = src.source;
        this.sensorSystemManufacturer = src.sensorSystemManufacturer;
        this.sensorSystemVersion = src.sensorSystemVersion;
    }

    public TireInfoForMessaging() {
        super();
    }

    /**
     * True when at least one state or event is present. Null and empty lists both count as having
     * no data.
     */
    public boolean containsValidDataForSending() {
        return (tireStates != null && tireStates.size() > 0)
                || (tireEvents != null && tireEvents.size() > 0);
    }

    /**
     * Defaults to false, which is also the value when the attribute is absent from XML.
     */
    @Attribute(name = "doNotSaveInTireInfoDatabase", required = false)
    public boolean doNotSaveInTireInfoDatabase = false;

    public boolean isDoNotSaveInTireInfoDatabase() {
        return doNotSaveInTireInfoDatabase;
    }

    public void setDoNotSaveInTireInfoDatabase(boolean doNotSaveInTireInfoDatabase) {
        this.doNotSaveInTireInfoDatabase = doNotSaveInTireInfoDatabase;
    }

	@ElementList(entry = "TireState", name = "TireStates", required = false)
    public ArrayList<TireStateForMessaging> tireStates;

    @ElementList(entry = "TireEvents", name = "TireEvents", required = false)
    public ArrayList<TireEventForMessaging> tireEvents;

	@Attribute(name = "Source", required = false)
    public String source;

	@Attribute(name = "SensorSystemManufacturer", required = false)
    public String sensorSystemManufacturer;

	@Attribute(name = "SensorSystemVersion", required = false)
    public String sensorSystemVersion;
}
