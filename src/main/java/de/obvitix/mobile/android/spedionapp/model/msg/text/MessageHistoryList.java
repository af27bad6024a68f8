/*
 * Serializable holder for a message's history entries, which Simple XML writes as inline
 * MessageHistoryEntry elements directly inside the parent, with no wrapping list element.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.text;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.ElementList;

public class MessageHistoryList implements Serializable {
	private static final long serialVersionUID = 7762916239895626397L;

    @ElementList(inline=true, required = false, type = MessageHistoryEntry.class)
    private ArrayList<MessageHistoryEntry> messageHistoryEntries = new ArrayList<MessageHistoryEntry>();

    public ArrayList<MessageHistoryEntry> getMessageHistoryEntries() {
        return messageHistoryEntries;
    }

    /**
     * False both for a null list, which setMessageHistoryEntries(null) can produce, and for an
     * empty one.
     */
    public boolean hasHistoryEntries() {
        return messageHistoryEntries != null && messageHistoryEntries.size() > 0;
    }

    public void setMessageHistoryEntries(ArrayList<MessageHistoryEntry> messageHistoryEntries) {
        this.messageHistoryEntries = messageHistoryEntries;
    }
}
