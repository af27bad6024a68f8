package de.obvitix.mobile.android.spedionapp.util.navigation.etaAttachment;

import de.obvitix.mobile.android.spedionapp.service.dtoc.task.DriveAndRestTimesDelayEntry;
import de.obvitix.mobile.base.utils.datetime.UTCISO8601Date;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One delay of the ETA by a drive or rest time rule, as sent in the EtaDartAttachment: which rule,
 * when the delay starts and how long it is (milliseconds).
 */
@Root(name = "EtaDartDelay", strict = false)
public class EtaDartDelay implements Serializable {

    private static final long serialVersionUID = 1L;

    @Attribute(name = "algo", required = false)
    private String algoName;

    @Attribute(name = "plannedTime", required = false)
    private UTCISO8601Date plannedTime;

    @Attribute(name = "delayInMs", required = false)
    private Long delayInMs;

    public EtaDartDelay() {
    }

    public EtaDartDelay(DriveAndRestTimesDelayEntry delayEntry) {
        this.algoName = delayEntry.algoName != null ? delayEntry.algoName.name() : null;
        this.plannedTime = delayEntry.getPlannedTime() != null ? new UTCISO8601Date(delayEntry.getPlannedTime()) : null;
        this.delayInMs = delayEntry.delay != null ? delayEntry.delay.getDuration() : null;
    }
}
