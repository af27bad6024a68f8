/*
 * Drives the list of received text messages on top of AbstractMessageListActivity by supplying its
 * layout, title, data type, icons, read test and bulk delete. The incoming-message notification is
 * cancelled on every resume and again whenever a message is opened. Message state 0 is treated as
 * unread for the icon and for marking a message read on open, while only state 2 counts as read
 * for isMessageRead, the delete menu entry and bulk deletion. Bulk delete removes read,
 * non-favourite rows from the view and sends one delete process bundle per message.
 */
package de.obvitix.mobile.android.spedionapp.ui.textmessage;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DeleteProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.NotificationCancelProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.text.AbstractTextMessage;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class IncomingMessageListActivity extends AbstractMessageListActivity {

    /**
     * Shared single-element list returned by getDataTypes; deleteAllReadMsgs uses its first
     * element, INCOMINGTEXTMSG, as the type of every delete bundle.
     */
    private static final List<DataType> dataTypes = new ArrayList<DataType>() {{
        add(DataType.INCOMINGTEXTMSG);
    }};

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The layout is set before super.onCreate so it is already in place when the base class's
        // onCreate runs.
        this.setContentView(R.layout.layout_incoming_message_list_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so coming back to this list always clears the incoming-message
        // notification.
        removeIncomingMessageNotification();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getActionBarTitle() {
        return this.getString(R.string.txt_actionbar_msg_incoming);
    }

    @Override
    protected String getMessageListName() {
        return this.getString(R.string.txt_actionbar_msg_incoming);
    }

    @Override
    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    /**
     * Because the icon test uses 0 and isMessageRead uses 2, a message in state 1 shows the read
     * icon but still counts as unread for deletion.
     */
    @Override
    protected int getMessageIcon(final int status) {
        // every state other than 0 (unread) is shown as read
        if (status != 0) {
            return R.drawable.ic_message_read_outline;
        } else {
            return R.drawable.ic_message_unread;
        }
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Assumes the menu was opened from an AdapterView row; info.position is the adapter index
        // used to look up the message.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        this.getMenuInflater().inflate(R.menu.context_menu_incoming_message_list_activity, menu);

        final AbstractTextMessage textMsg = this.getMessage(info.position);
        // The delete entry is kept only for state 2; when getMessage returns null for an
        // out-of-range row, the entry also stays.
        if ((textMsg != null) && (textMsg.state != 2)) {
            // NICHT gelesene id delete status entfernen
            menu.removeItem(R.id.delete_message);
        }
    }

    @Override
    protected void deleteAllReadMsgs() {
        try {
            // Matches are collected first and deleted in a second loop, so the list from
            // getMessageListForView is not changed while its for-each loop runs, which would throw
            // ConcurrentModificationException if deleteMsgFromListForView removes from that same
            // list.
            final List<AbstractTextMessage> removeList = new ArrayList<AbstractTextMessage>();

            // remove all read messages that are not favourites
            for (final HashMap<String, Object> item : this.getMessageListForView()) {
                // Each row map holds its message under the key "obj"; a row without it yields
                // null, and the resulting NullPointerException is caught below.
                final AbstractTextMessage textmessage = (AbstractTextMessage) item.get("obj");
                if ((textmessage.state == 2) && !textmessage.isFavorit) {
                    removeList.add(textmessage);
                }
            }
            final Iterator<AbstractTextMessage> iterator = removeList.iterator();
            while (iterator.hasNext()) {
                final AbstractTextMessage message = iterator.next();
                this.deleteMsgFromListForView(message.getID());
                // Each deletion is also passed to process as a DeleteProcessBundle typed
                // INCOMINGTEXTMSG.
                super.process(new DeleteProcessBundle(this.getDataTypes().get(0), message).buildBundle());
            }

            // The adapter is notified once, after all rows have been removed.
            this.adapter.notifyDataSetChanged();
        } catch (final Exception e) {
            e.printStackTrace();
            LogEx.v(e.getMessage() + "\r\n" + e.toString());
        }
    }

    @Override
    protected void setMsgAsRead(final AbstractTextMessage textMessage) {
        super.setMsgAsRead(textMessage);
    }

    @Override
    protected int getMaxNrOfMessages() {
        // A missing or non-numeric preference makes Integer.parseInt throw NumberFormatException,
        // which is not caught here.
        return Integer.parseInt(PrefsHelper.loadPref(this, "MAX_NR_OF_INCOMING_MESSAGES"));
    }

    @Override
    public int getToManyMessageDialogeTextPart3() {
        return R.string.lbl_to_many_messages_altert_part_3_incoming;
    }

    @Override
    protected void startMessageReadActivity(final AbstractTextMessage textMsg) {
        // Only a message still in state 0 is marked read, and that happens after the read activity
        // has been started.
        removeIncomingMessageNotification();
        super.startMessageReadActivity(textMsg);
        if (textMsg.state == 0) {
            this.setMsgAsRead(textMsg);
        }

    }

    private void removeIncomingMessageNotification() {
        // Remove the notification for incoming messages
        final NotificationCancelProcessBundle bundle = new NotificationCancelProcessBundle(R.id.notification_incoming_msg_id);
        this.process(bundle.buildBundle());
        LogEx.v("Notification remove");
    }

    /**
     * Returns null when the position is at or beyond the adapter count or the row is null;
     * otherwise returns the message stored under "obj".
     */
    private AbstractTextMessage getMessage(final int position) {
        if (position < this.adapter.getCount()) {
            @SuppressWarnings("unchecked")
            final HashMap<String, Object> item = (HashMap<String, Object>) this.adapter.getItem(position);

            if (item != null) {
                return (AbstractTextMessage) item.get("obj");
            }
        }

        return null;
    }

    @Override
    protected boolean isMessageRead(int status_callback) {
        // Only state 2 counts as read; for example, states 0 and 1 both return false.
        return status_callback == 2;
    }
}
