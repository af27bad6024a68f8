/*
 * Keeps a list of message receivers of mixed concrete types, filled from XML or through add. add
 * creates the list on first use and skips any receiver equal to one already held, which by the
 * receivers' equals means any receiver with the same address. The list may stay null, and every
 * method here except getReceivers handles that case. getReceiverHeader turns the list into a
 * localized "to" line. getReplyToReceiver and hasReceiverOfType search it by class. setUpReceivers
 * replaces group receivers with their members, which changes what the other methods see
 * afterwards.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.text.recievers;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;

public class MessageReceiverList implements Serializable {

    private static final long serialVersionUID = -1678861042894768278L;

    /**
     * The union lets Simple XML read and write one inline list in which each entry is mapped to
     * its own receiver subclass, so a new subclass must be listed here to survive XML.
     */
    @ElementListUnion({
            @ElementList(inline = true, type = EmailMessageReceiver.class, required = false),
            @ElementList(inline = true, type = SMSMessageReceiver.class, required = false),
            @ElementList(inline = true, type = PortalUserMessageReceiver.class, required = false),
            @ElementList(inline = true, type = VehicleMessageReceiver.class, required = false),
            @ElementList(inline = true, type = GroupMessageReceiver.class, required = false),
            @ElementList(inline = true, type = DriverMessageReceiver.class, required = false),
            @ElementList(inline = true, type = CentralOfficeMessageReceiver.class, required = false),
            @ElementList(inline = true, type = LoadAllVehiclesOfCustomerMessageReceiver.class, required = false),
    })
    private ArrayList<AbstractMessageReceiver> receivers;

    public void add(AbstractMessageReceiver receiver) {
        if (receivers == null) {
            receivers = new ArrayList<>();
        }

        // contains uses the receivers' equals, so adding a second receiver with an already-held
        // address is silently ignored.
        if (!receivers.contains(receiver))
            receivers.add(receiver);
    }

    public void clear() {
        if (receivers != null) {
            receivers.clear();
        }
    }

    /**
     * Returns "" when hidePrefix is set, regardless of the list. When the list is empty, it
     * returns the prefix alone, or the prefix plus the central-office label if
     * tryCreateCentralOfficeReceiverFlag is set.
     */
    public String getReceiverHeader(ContextWrapper c, boolean hidePrefix, boolean tryCreateCentralOfficeReceiverFlag) {
        if (hidePrefix) {
            return "";
        }

        final StringBuilder receiversString = new StringBuilder(c.getString(R.string.message_write_receiver_prefix) + " ");

        if (hasReceivers()) {
            HashSet<String> usedGroups = new HashSet<>();
            for (int i = 0; i < getReceivers().size(); i++) {
                AbstractMessageReceiver r = getReceivers().get(i);
                String name;
                if (r.getGroupName() != null) {

                    // Receivers sharing a group name are shown once under that name. With [A in G,
                    // B in G, C named "Carl"], the result is "<prefix> G, Carl".
                    if (usedGroups.contains(r.getGroupName())) {
                        continue;
                    } else {
                        usedGroups.add(r.getGroupName());
                    }
                    name = r.getGroupName();
                } else {
                    name = r.getName();
                }
                // Index 0 is never skipped because the used-groups set is still empty there, so
                // the separator check on i is enough.
                if (i == 0) {
                    receiversString.append(name);
                } else {
                    receiversString.append(", " + name);
                }
            }
        } else {
            if (tryCreateCentralOfficeReceiverFlag) {
                receiversString.append(c.getString(R.string.message_write_receiver_central_office));
            }
        }
        return receiversString.toString();
    }

    public ArrayList<AbstractMessageReceiver> getReceivers() {
        return receivers;
    }

    /**
     * "Group" and "Driver" pick their classes and every other name falls back to
     * VehicleMessageReceiver. A match needs a non-null reply tag equal to tag; the base
     * getReplyToTag returns null, so only subclasses that supply a tag can ever match.
     */
    public AbstractMessageReceiver getReplyToReceiver(String tag, String classname) {
        Class<?> clazz;

        if (classname.equals("Group")) {
            clazz = GroupMessageReceiver.class;
        } else if (classname.equals("Driver")) {
            clazz = DriverMessageReceiver.class;
        } else {
            clazz = VehicleMessageReceiver.class;
        }

        if (receivers != null) {
            for (AbstractMessageReceiver r : receivers) {
                if (clazz.isInstance(r) && r.getReplyToTag() != null && r.getReplyToTag().equals(tag)) {
                    return r;
                }
            }
        }
        return null;
    }

    public boolean hasReceiverOfType(@SuppressWarnings("rawtypes") Class clazz) {
        if (receivers != null) {
            for (AbstractMessageReceiver r : receivers) {
                if (clazz.isInstance(r)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasReceivers() {
        return receivers != null && receivers.size() > 0;
    }

    public void setReceivers(ArrayList<AbstractMessageReceiver> receivers) {
        this.receivers = receivers;
    }

    /**
     * Expands each group receiver into its member receivers one level deep and keeps other
     * receivers in place. A group whose member list is null disappears. Members go in through
     * addAll, so add's duplicate check is not applied.
     */
    public void setUpReceivers() {
        if (receivers != null) {

            ArrayList<AbstractMessageReceiver> newReceivers = new ArrayList<>();
            for (AbstractMessageReceiver r : receivers) {
                if (r instanceof GroupMessageReceiver) {

                    ArrayList<AbstractMessageReceiver> rs = ((GroupMessageReceiver) r).getReceivers();

                    if (rs != null) {
                        newReceivers.addAll(rs);
                    }
                } else {
                    newReceivers.add(r);
                }
            }
            // The list is swapped for a new one, so a list passed earlier to setReceivers is no
            // longer referenced or changed.
            receivers = newReceivers;
        }
    }
}
