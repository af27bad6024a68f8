package de.obvitix.mobile.android.spedionapp.model.msg.text.recievers;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

/**
 * A group of receivers, chosen as one entry. Before sending, MessageReceiverList.setUpReceivers
 * replaces it with its members.
 */
@Root(name = "GroupReceiver", strict = false)
public class GroupMessageReceiver extends AbstractMessageReceiver {

    private static final long serialVersionUID = -4913350322770553614L;

    @ElementListUnion({
            @ElementList(inline = true, type = EmailMessageReceiver.class, required = false),
            @ElementList(inline = true, type = SMSMessageReceiver.class, required = false),
            @ElementList(inline = true, type = PortalUserMessageReceiver.class, required = false),
            @ElementList(inline = true, type = VehicleMessageReceiver.class, required = false),
            @ElementList(inline = true, type = DriverMessageReceiver.class, required = false),
            @ElementList(inline = true, type = CentralOfficeMessageReceiver.class, required = false),
    })
    private ArrayList<AbstractMessageReceiver> receivers;

    /**
     * A reply to a message from this group names it by its address.
     */
    @Override
    public String getReplyToTag() {
        return getAddress();
    }

    /**
     * The members, or null when the group has none.
     */
    public ArrayList<AbstractMessageReceiver> getReceivers() {
        return receivers;
    }
}
