package de.obvitix.mobile.android.spedionapp.model.msg.text.recievers;

import org.simpleframework.xml.Root;

/**
 * Another vehicle; the address is the vehicle id.
 */
@Root(name = "VehicleReceiver", strict = false)
public class VehicleMessageReceiver extends AbstractMessageReceiver {

    private static final long serialVersionUID = -1865883051401215188L;

    /**
     * A reply to a message from this receiver names it by its address.
     */
    @Override
    public String getReplyToTag() {
        return getAddress();
    }
}
