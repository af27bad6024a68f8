package de.obvitix.mobile.android.spedionapp.model.msg.list;

import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;

import java.util.ArrayList;

/**
 * The messages of one storage, as handed out by the data storages.
 */
public class MessageList extends ArrayList<IMessage> {

	private static final long serialVersionUID = -6118386950720134405L;
}
