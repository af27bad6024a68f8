/*
 * Drives the list of sent text messages on top of AbstractMessageListActivity by supplying its
 * layout, title, data type, delivery-status icons, read test and bulk delete. Only status 5 counts
 * as read, while the icon groups statuses 2 and 5, then 3 and 4, and all others. Bulk delete
 * removes every non-favourite row from the view and sends one delete process bundle per message.
 */
package de.obvitix.mobile.android.spedionapp.ui.textmessage;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DeleteProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.text.AbstractTextMessage;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class OutgoingMessageListActivity extends AbstractMessageListActivity {

    /**
     * Shared single-element list; deleteAllReadMsgs uses its first element, OUTGOINGTEXTMSG, as
     * the type of each delete bundle.
     */
    private static final List<DataType> dataTypes = new ArrayList<DataType>() {

        {
            add(DataType.OUTGOINGTEXTMSG);
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The layout is set before super.onCreate so it is in place when the base class's onCreate
        // runs.
        this.setContentView(R.layout.layout_outgoing_message_list_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getActionBarTitle() {
        return this.getString(R.string.txt_actionbar_msg_outgoing);
    }

    /**
     * Unlike the title, this name comes from the too-many-messages label resource.
     */
    @Override
    protected String getMessageListName() {
        return this.getString(R.string.lbl_to_many_messages_altert_part_outgoing);
    }

    @Override
    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    @Override
    protected boolean isMessageRead(int status_callback) {
        // Only status 5 counts as read; status 2 shares its blue icon but returns false here.
        return status_callback == 5;
    }

    @Override
    protected int getMessageIcon(final int status) {
        // Statuses 5 and 2 give the blue check, 3 and 4 the plain read check, and every other
        // value, for example 0 or 1, the sent check.
        switch (status) {
            case 5:
                return R.drawable.ic_check_read_blue;
            case 3:
                return R.drawable.ic_check_read;
            case 4:
                return R.drawable.ic_check_read;
            case 2:
                return R.drawable.ic_check_read_blue;
            default:
                return R.drawable.ic_check_sent;
        }
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The whole context menu is inflated with no per-message removal, so every row offers the
        // same entries.
        this.getMenuInflater().inflate(R.menu.context_menu_outgoing_message_list_activity, menu);
    }

    @Override
    protected void deleteAllReadMsgs() {
        try {
            // Status is not checked here, so every non-favourite row in the view is deleted,
            // whatever its delivery state.
            final List<AbstractTextMessage> removeList = new ArrayList<AbstractTextMessage>();

            // remove all messages that are not favourites
            for (final HashMap<String, Object> item : this.getMessageListForView()) {
                final AbstractTextMessage textmessage = (AbstractTextMessage) item.get("obj");
                // Logged for every row, favourites included, before the favourite test.
                LogEx.v("Msg " + textmessage.getID() + " wird aus Storage geloescht. - Choose");
                if (!textmessage.isFavorit) {
                    removeList.add(textmessage);
                }
            }

            // Deletion runs in a second loop so the list from getMessageListForView is not changed
            // during its for-each loop.
            final Iterator<AbstractTextMessage> iterator = removeList.iterator();
            while (iterator.hasNext()) {
                final AbstractTextMessage message = iterator.next();
                LogEx.v("Msg " + message.getID() + " wird aus Storage geloescht. - Send");
                this.deleteMsgFromListForView(message.getID());
                // Each deletion is also passed to process as a DeleteProcessBundle typed
                // OUTGOINGTEXTMSG.
                super.process(new DeleteProcessBundle(this.getDataTypes().get(0), message).buildBundle());
            }

            this.adapter.notifyDataSetChanged();
        } catch (final Exception e) {
            e.printStackTrace();
            LogEx.v(e.getMessage() + "\r\n" + e.toString());
        }
    }

    @Override
    protected int getMaxNrOfMessages() {
        // A missing or non-numeric preference makes Integer.parseInt throw NumberFormatException,
        // which is not caught here.
        return Integer.parseInt(PrefsHelper.loadPref(this, "MAX_NR_OF_OUTGOING_MESSAGES"));
    }

    @Override
    public int getToManyMessageDialogeTextPart3() {
        // Part 3 of the too-many-messages text reuses the outgoing action bar title resource.
        return R.string.txt_actionbar_msg_outgoing;
    }

}
