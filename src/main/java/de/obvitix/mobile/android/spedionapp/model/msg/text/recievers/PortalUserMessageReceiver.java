package de.obvitix.mobile.android.spedionapp.model.msg.text.recievers;

import org.simpleframework.xml.Root;

/**
 * A user of the web portal; the address is the user's id.
 */
@Root(name = "PortalUserReceiver", strict = false)
public class PortalUserMessageReceiver extends AbstractMessageReceiver {

    private static final long serialVersionUID = -4291604234238743177L;
}
