package de.obvitix.mobile.android.spedionapp.model.tire;

import java.io.Serializable;

/**
 * A notice of the tire system that concerns no single tire, for example the progress of the
 * trailer tire search. tag groups events of one kind so they can be replaced.
 */
public class TireEventForProcessing implements Serializable {

    private static final long serialVersionUID = -1512633706245091283L;

    public TireStateLevel stateLevel;
    public TireStateCode stateCode;
    public String stateDescription;
    public String tag;

    public TireEventForProcessing(TireStateLevel stateLevel, TireStateCode stateCode, String stateDescription, String tag) {
        this.stateLevel = stateLevel;
        this.stateCode = stateCode;
        this.stateDescription = stateDescription;
        this.tag = tag;
    }
}
