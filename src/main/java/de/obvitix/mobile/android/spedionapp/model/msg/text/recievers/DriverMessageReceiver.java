package de.obvitix.mobile.android.spedionapp.model.msg.text.recievers;

import org.simpleframework.xml.Root;

/**
 * A driver; the address is the driver id.
 */
@Root(name = "DriverReceiver", strict = false)
public class DriverMessageReceiver extends AbstractMessageReceiver {

    private static final long serialVersionUID = -4585252875824205576L;

    /**
     * A reply to a message from this receiver names it by its address.
     */
    @Override
    public String getReplyToTag() {
        return getAddress();
    }
}
