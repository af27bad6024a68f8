package de.obvitix.mobile.android.spedionapp.model.msg.text.recievers;

import org.simpleframework.xml.Root;

/**
 * Receiver reached by e-mail; the address is the e-mail address.
 */
@Root(name = "EmailReceiver", strict = false)
public class EmailMessageReceiver extends AbstractMessageReceiver {

    private static final long serialVersionUID = 1624933236948498328L;
}
