/*
 * Shows the text messages of one data type as a list and keeps it in step with a data service,
 * with subclasses supplying the read-state mapping, icons, list name, size limit and bulk
 * deletion. The row list is a list of HashMaps fetched from MessageCache for the first data type;
 * the adapter, the four handlers and the menu actions all change that same list object. The
 * service delivers processed bundles to the visitor, which posts each one to a Handler, and the
 * Handler edits the list and calls notifyDataSetChanged. User actions such as favourite toggles,
 * deletes and marking as read go back to the service as process bundles. onCreate must build the
 * adapter before any handler or onDataServiceConnected runs, because those calls dereference it.
 */
package de.obvitix.mobile.android.spedionapp.ui.textmessage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.MessageReadBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AllGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AbstractProcessBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AddProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DeleteAllProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DeleteProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.UpdateProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.text.AbstractTextMessage;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.ui.util.ListAdapterHelper;
import de.obvitix.mobile.android.spedionapp.util.adapter.FavoriteListAdapter;
import de.obvitix.mobile.android.spedionapp.util.adapter.IOnFavoriteClickListener;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.CustomAlertDialogBuilder;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractMessageListActivity extends AbstractDataServiceClient {
    /**
     * Stays null until initListForView runs from onCreate; every handler and
     * resetListForViewByStorage calls notifyDataSetChanged on it.
     */
    FavoriteListAdapter adapter = null;
    /**
     * Adds the bundle's message as a row; because addMsgToListforView first removes any row with
     * the same ID, a repeated add replaces the row instead of duplicating it.
     */
    private final Handler createAddHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                final AddProcessBundle data = (AddProcessBundle) msg.obj;
                if (data != null) {
                    addMsgToListforView(data.getMsg());
                    adapter.notifyDataSetChanged();
                } else {
                    LogEx.e("AddBundle ohne Msg!");
                }
                msg = null;
            } catch (IOException | ClassNotFoundException e) {
                LogEx.e("Exception:", e);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Removes the row under the old ID and then adds the new message, so a changed ID or time
     * moves the row to its correct date position.
     */
    private final Handler createUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                final UpdateProcessBundle data = (UpdateProcessBundle) msg.obj;
                if (data != null) {
                    deleteMsgFromListForView(data.getOldMsgID());
                    addMsgToListforView(data.getMsg());
                    adapter.notifyDataSetChanged();
                } else {
                    LogEx.e("AddBundle ohne Msg!");
                }
                msg = null;
            } catch (IOException | ClassNotFoundException e) {
                LogEx.e("Exception:", e);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Removes the row whose ID matches the bundle's message; a row that is already gone leaves the
     * list unchanged.
     */
    private final Handler createDeleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                final DeleteProcessBundle data = (DeleteProcessBundle) msg.obj;
                if (data != null) {
                    deleteMsgFromListForView((data.getMsg().getID()));
                    adapter.notifyDataSetChanged();
                } else {
                    LogEx.e("AddBundle ohne Msg!");
                }
                msg = null;
            } catch (IOException | ClassNotFoundException e) {
                LogEx.e("Exception:", e);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Empties the shared list in place rather than replacing it, so the adapter stays bound to the
     * same list object.
     */
    private final Handler createDeleteAllHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final DeleteAllProcessBundle data = (DeleteAllProcessBundle) msg.obj;
            if (data != null) {
                getMessageListForView().clear();
                adapter.notifyDataSetChanged();
            } else {
                LogEx.e("AddBundle ohne Msg!");
            }

            super.handleMessage(null);
        }
    };

    /**
     * Forwards processed bundles to the matching handler on the UI thread.
     */
    private final IProcessBundleVisitor processBundleVisitor = new AbstractProcessBundleVistor() {
        @Override
        public void visit(DeleteAllProcessBundle deleteAllProcessBundle) {

            // sendMessage only queues the bundle, so the row list is changed on the handler's
            // thread and not on the thread that called the visitor.
            Message msg = new Message();
            msg.obj = deleteAllProcessBundle;
            createDeleteAllHandler.sendMessage(msg);
        }

        @Override
        public void visit(DeleteProcessBundle deleteProcessBundle) {

                Message msg = new Message();
                msg.obj = deleteProcessBundle;
                createDeleteHandler.sendMessage(msg);
        }

        @Override
        public void visit(UpdateProcessBundle updateProcessBundle) {
                Message msg = new Message();
                msg.obj = updateProcessBundle;
                createUpdateHandler.sendMessage(msg);

        }

        @Override
        public void visit(AddProcessBundle addProcessBundle) {

                Message msg = new Message();
                msg.obj = addProcessBundle;
                createAddHandler.sendMessage(msg);

        }
    };

    private final IGetBundleVisitor getBundleVistor = new AbstractGetBundleVistor() {
        @Override
        public void visit(AllGetBundle allGetBundle) {
            // The AllGet response is only logged and the row list is not touched here.
            LogEx.v("AllGet Response wurde empfangen.");
        }
    };

    /**
     * Add new Element at the list position given by its date (newest first)
     */
    protected synchronized void addMapToListForView(final HashMap<String, Object> inputMap, final Date inputDate) {
        // Scans from the newest row and inserts before the first row older than inputDate; equal
        // times are not "after", so the new row goes below rows with the same time. Example: rows
        // at 10:00 and 09:00 with a new 09:30 row gives 10:00, 09:30, 09:00.
        final List<HashMap<String, Object>> messageList = getMessageListForView();
        for (final HashMap<String, Object> item : messageList) {
            if (inputDate.after((Date) item.get("date_time_value"))) {
                messageList.add(messageList.indexOf(item), inputMap);
                // Returning right after the insert matters, because continuing the for-each over a
                // list just changed would throw ConcurrentModificationException.
                return;
            }
        }
        // Reached for an empty list or when every row is newer or equally old, so the row goes at
        // the end.
        messageList.add(inputMap);
    }

    /**
     * Add a new Message to List for View
     */
    protected void addMsgToListforView(final IMessage msg) {

        // Messages that are not text messages are ignored and add no row.
        if (msg instanceof AbstractTextMessage) {
            // Deleting by ID first keeps at most one row per message ID.
            deleteMsgFromListForView((msg.getID()));
            final HashMap<String, Object> map = new HashMap<String, Object>();
            final AbstractTextMessage textMsg = (AbstractTextMessage) msg;

            // An empty sender is replaced on the message object itself, so the central-office
            // label also reaches the read screen and any later update bundle.
            if (textMsg.from.equals("")) {
                textMsg.from = getString(R.string.message_write_receiver_central_office);
            }
            map.put("icon", textMsg.getInitialsFromSender(textMsg.from));
            // The read flag is stored as a Boolean under several keys because the view binder sets
            // bold text and the circle tint only from Boolean values.
            map.put("iconInitials", isMessageRead(textMsg.state));
            map.put("iconCircle", isMessageRead(textMsg.state));
            map.put("status_icon", "" + getMessageIcon(textMsg.state));

            if (textMsg.isFavorit) {
                map.put("favorit", R.drawable.ic_star_on);
            } else {
                map.put("favorit", R.drawable.ic_star_off);
            }
            map.put("sender", textMsg.from);
            map.put("isMessageReadByDriver", isMessageRead(textMsg.state));
            map.put("spacer", "");
            map.put("messagetext", textMsg.getMessageText());
            map.put("date_time", DateUtilities.toTimeOrDateString(textMsg.getTime()));
            // The raw Date drives sorting in addMapToListForView, while "date_time" holds only the
            // display text.
            map.put("date_time_value", textMsg.getTime());
            map.put("id", textMsg.getID());
            // The message object is kept in the row so the click, favourite and context-menu
            // handlers can read it back by position.
            map.put("obj", textMsg);
            map.put("nr_attachments", textMsg.countAttachments());
            addMapToListForView(map, textMsg.getTime());
        }
    }

    protected abstract String getMessageListName();
    protected abstract boolean isMessageRead(final int state);
    protected abstract int getMessageIcon(final int state);
    protected abstract int getMaxNrOfMessages ();
    protected abstract void deleteAllReadMsgs ();
    public abstract int getToManyMessageDialogeTextPart3 ();

    protected void checkUnreadMessages() {
        // Runs on every resume, so the warning returns until the list shrinks; for example, with a
        // maximum of 100 a list of 101 rows shows the dialog, but 100 does not.
        final int messageListSize = getMessageListForView().size();
        final int maxNrOfMessage = getMaxNrOfMessages();

        if (messageListSize > maxNrOfMessage) {

            showTooManyMessagesDialog(this);
        }
    }

    /**
     * Delete a Message from List for View by ID
     */
    protected void deleteMsgFromListForView(final Long id) {
        // A null ID removes nothing; otherwise only the first row with an equal "id" is removed,
        // and the return avoids iterating over the modified list.
        if (id != null) {
            final List<HashMap<String, Object>> messageList = getMessageListForView();
            for (final HashMap<String, Object> item : messageList) {
                final Object temp = item.get("id");
                if ((temp != null) && (id.equals(temp))) {
                    messageList.remove(item);
                    return;
                }
            }
        }
    }


    @Override
    public IGetBundleVisitor getGetBundleVisitor() {

        return getBundleVistor;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return processBundleVisitor;
    }

    public List<HashMap<String, Object>> getMessageListForView() {
        // The list lives in the MessageCache singleton under the first data type, so it outlasts
        // the activity, and clearing it in place keeps the adapter's reference valid.
        final List<HashMap<String, Object>> messageList = MessageCache.getInstance().getList(getDataTypes().get(0));

        if (messageList != null)
            return messageList;
        // When the cache has no list, each call returns a different new empty list.
        return new ArrayList<HashMap<String, Object>>();
    }

    protected AbstractTextMessage getTextMessageFromContext(final AdapterView.AdapterContextMenuInfo menuInfo) {

        try {
            // Reads the row at the context menu position through the adapter; any failure, such as
            // a null menuInfo or a row without a text message, is logged and gives null.
            final AbstractTextMessage msg = (AbstractTextMessage) (((HashMap<?, ?>) ListAdapterHelper.getListAdapter(this).getItem(menuInfo.position))
                    .get("obj"));
            return msg;
        } catch (final Exception e) {
            LogEx.v(e.getMessage() + "\r\n" + e.toString());
        }

        return null;
    }

    protected void initListForView() {
        // from and to are parallel arrays: key i is bound to view i, so "icon" and "iconInitials"
        // both target the icon text view, and "sender" and "isMessageReadByDriver" both target the
        // sender view.
        final String[] from = {"icon", "iconInitials", "iconCircle", "sender", "messagetext", "date_time", "favorit",
                "nr_attachments","status_icon","isMessageReadByDriver"};
        final int[] to = {R.id.tv_messagelist_icon, R.id.tv_messagelist_icon, R.id.tv_messagelist_icon_circle,
                R.id.tv_messagelist_sender, R.id.tv_messagelist_messagetext, R.id.tv_messagelist_datetime,
                R.id.iv_messagelist_fav_icon,R.id.iv_has_attachments,R.id.tv_messagelist_statusicon, R.id.tv_messagelist_sender};
        adapter = new FavoriteListAdapter(this, getMessageListForView(),
                R.layout.layout_abstract_message_list_activity_list_item, from, to);
        // Flips the favourite flag on the cached message object and sends an update bundle; the
        // row itself is changed only when a bundle comes back through a handler.
        adapter.addOnFavoriteClickListener(new IOnFavoriteClickListener() {
            @Override
            public void onFavoriteClicked(int index) {
                HashMap<String, Object> item = ((HashMap<String, Object>) adapter.getItem(index));
                AbstractTextMessage msg = (AbstractTextMessage) item.get("obj");
                msg.isFavorit = !msg.isFavorit;
                try {
                    AbstractMessageListActivity.super.process(new UpdateProcessBundle(getDataTypes().get(0), msg).buildBundle());
                } catch (final IOException e) {
                    LogEx.e("Exception:", e);
                }
            }
        });
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View view, final Object data, String textRepresentation) {
                // The attachment image is shown only for an Integer count above zero; zero, null
                // or any other type hides it, and returning true skips default binding.
                if (view instanceof ImageView && view.getId() == R.id.iv_has_attachments) {
                    if (data instanceof Integer) {
                        if (((Integer) data) > 0) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    } else {
                        view.setVisibility(View.GONE);
                    }
                    return true;
                }
                // Boolean values only style views: unread makes the sender and initials bold, and
                // the circle is tinted primary colour when unread and medium gray when read.
                if (data instanceof Boolean) {
                    Boolean isRead = (Boolean) data;
                    if (view instanceof TextView && view.getId() == R.id.tv_messagelist_sender) {
                        ((TextView) view).setTypeface(null, isRead.booleanValue() ? Typeface.NORMAL : Typeface.BOLD);
                        return true;
                    }
                    if (view instanceof TextView && view.getId() == R.id.tv_messagelist_icon) {
                        ((TextView) view).setTypeface(null, isRead.booleanValue() ? Typeface.NORMAL : Typeface.BOLD);
                        return true;
                    }
                    if (view instanceof ImageView && view.getId() == R.id.tv_messagelist_icon_circle) {
                        if(isRead){
                            ((ImageView) view).setColorFilter(getResources().getColor(DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.mediumGray)));
                        } else {
                            ((ImageView) view).setColorFilter(getResources().getColor(DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.colorPrimary)));
                        }
                        return true;
                    }
                }                
                // Returning false hands the value to SimpleAdapter's default binding, which for
                // example puts the sender string and initials into their text views.
                return false;
            }
        });
        // Runs after each notifyDataSetChanged and shows the empty-list placeholder exactly when
        // the shared list has no rows.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (getMessageListForView().size() > 0) {
                    setNoElementToShowVisibility(View.GONE);
                } else {
                    setNoElementToShowVisibility(View.VISIBLE);
                }
            }
        });
        ListAdapterHelper.setListAdapter(this, adapter);
        final ListView lv = ListAdapterHelper.getListView(this);
        lv.setTextFilterEnabled(true);
        // A tap opens the read screen for the message stored in that row's "obj" entry.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int clickedItemPosition,
                                    final long rowId) {
                HashMap<String, Object> clickedItem = (HashMap<String, Object>) adapter.getItem(clickedItemPosition);

                startMessageReadActivity((AbstractTextMessage) clickedItem.get("obj"));
            }
        });
        // Only registers the list for a context menu; the menu items handled below are created
        // elsewhere.
        registerForContextMenu(ListAdapterHelper.getListView(this));
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {

            // Each case returns true, and so does the fallback below, so every menu item is
            // reported as handled.
            case R.id.delete_all_read_messages:
                deleteAllReadMsgs();
                return true;
            case R.id.read_message:
                startMessageReadActivity(getTextMessageFromContext(info));
                return true;
            case R.id.delete_message:

                try {
                    // A null message from getTextMessageFromContext makes getID throw; the catch
                    // logs this, and no delete bundle is sent.
                    final AbstractMessage msg = getTextMessageFromContext(info);
                    if (getMessageListForView().size() > 0) {
                        // The row is removed at once for visible feedback; if a delete bundle for
                        // the same ID arrives later, the delete handler finds no row and changes
                        // nothing.
                        deleteMsgFromListForView((msg.getID()));
                        adapter.notifyDataSetChanged();
                    }
                    super.process(new DeleteProcessBundle(getDataTypes().get(0), msg).buildBundle());
                } catch (final Exception e) {
                    LogEx.v(e.getMessage() + "\r\n" + e.toString());
                }
                return true;
            default:
                break;
        }
        return true;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Only sets the placeholder text and builds the adapter; the rows are loaded once the data
        // service connects.
        super.onCreate(savedInstanceState);

        setNoElementToShowText(R.string.no_messages_available);
        initListForView();
    }

    @Override
    public void onDataServiceConnected() {
        // Every connection, including a reconnect, clears the list and asks the service for all
        // messages again.
        resetListForViewByStorage();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkUnreadMessages();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void resetListForViewByStorage() {
        try {
            // Clears in place and notifies before the request, so the placeholder shows until the
            // service sends the rows back.
            getMessageListForView().clear();
            adapter.notifyDataSetChanged();
            super.get(new AllGetBundle(getDataTypes().get(0)).buildBundle());
        } catch (final Exception e) {
            LogEx.e("Remote Exception" + e.getMessage() + "\r\n" + e.toString());
        }
    }

    /**
     * Changes the state on the message object first and then sends it as an update bundle; an
     * IOException from building the bundle is only logged, and the local change stays.
     */
    protected void setMsgAsRead(final AbstractTextMessage msg) {
        msg.state = 2;
        try {
            super.process(new UpdateProcessBundle(getDataTypes().get(0), msg).buildBundle());

        } catch (final IOException e) {
            LogEx.e("Exception:", e);
        }
    }

    protected void showTooManyMessagesDialog(final Context context) {
        final AlertDialog.Builder TooManyMessagesBuilder = new CustomAlertDialogBuilder(context);

        // The text is built as part 1, the maximum, part 2, the list name and then part 3 from the
        // subclass, with no space added before part 3.
        TooManyMessagesBuilder
                .setMessage(
                        context.getString(R.string.lbl_to_many_messages_altert_part_1) + " " + getMaxNrOfMessages() + " " + context.getString(R.string.lbl_to_many_messages_altert_part_2) + " "+ getMessageListName() + context.getString(getToManyMessageDialogeTextPart3()))
                .setTitle(R.string.lbl_to_many_messages_altert_header).setCancelable(false)
                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {

                        deleteAllReadMsgs();
                    }
                }).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });

        TooManyMessagesBuilder.create().show();
    }

    protected void startMessageReadActivity(final AbstractTextMessage msg) {

        // Passes the display fields plus a binary copy of the message to MessageReadActivity in
        // the intent extras.
        final Intent intent = new Intent().setClass(this, MessageReadActivity.class);
        final MessageReadBundle bundle = new MessageReadBundle();

        bundle.label = getResources().getString(R.string.lbl_read_message);
        bundle.datetime = DateUtilities.toString(msg.getTime());
        bundle.sender = msg.from;
        bundle.messagetext = msg.getMessageText();
        bundle.dataType = getDataTypes().get(0).name();
        // When the message has no type, the bundle falls back to 3.
        bundle.messageType = msg.type != null ? msg.type : 3;

        try {
            // If serialization fails, the error is logged and the activity still starts without
            // the message object.
            bundle.textMessageObject = msg.serializeToBinary();
        } catch (final IOException e) {
            LogEx.e("Exception: ", e);
        }

        intent.putExtras(bundle.getBundle());
        startActivity(intent);
    }
}
