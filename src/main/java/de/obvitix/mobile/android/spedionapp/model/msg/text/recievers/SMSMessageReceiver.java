package de.obvitix.mobile.android.spedionapp.model.msg.text.recievers;

import org.simpleframework.xml.Root;

/**
 * Receiver reached by SMS; the address is the phone number.
 */
@Root(name = "SMSReceiver", strict = false)
public class SMSMessageReceiver extends AbstractMessageReceiver {

    private static final long serialVersionUID = 4222895590349753532L;
}
