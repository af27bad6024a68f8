package de.obvitix.mobile.android.spedionapp.ui.textmessage;

import android.os.Bundle;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.MessageReadBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.ByIdGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.text.AbstractTextMessage;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows one text message of a message list: sender, time, text, attachments and the history of
 * its states. The message comes in a MessageReadBundle and is reloaded from the data service once
 * connected, so later state changes show.
 */
public class MessageReadActivity extends AbstractMessageActivity {

    private MessageReadBundle readBundle;
    private AbstractTextMessage message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_message_read_activity);
        readBundle = MessageReadBundle.getMessageReadBundle(getIntent().getExtras());
        if (readBundle.textMessageObject != null) {
            try {
                message = (AbstractTextMessage) AbstractMessage.deserializeFromBinary(readBundle.textMessageObject);
            } catch (Exception e) {
                LogEx.e("Message could not be read", e);
            }
        }
    }

    /**
     * Shown once the download client of this start exists, which the attachment view asks for the
     * download state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        showMessage();
    }

    private void showMessage() {
        ((TextView) findViewById(R.id.tv_messageread_sender)).setText(readBundle.sender);
        ((TextView) findViewById(R.id.tv_messageread_datetime)).setText(readBundle.datetime);
        ((TextView) findViewById(R.id.tv_messageread_text)).setText(readBundle.messagetext);
        attachments.clear();
        messageHistoryEntries.clear();
        if (message != null) {
            if (message.getAttachments() != null) {
                attachments.addAll(message.getAttachments().attachments);
            }
            if (message.getMessageHistoryList() != null && message.getMessageHistoryList().getMessageHistoryEntries() != null) {
                messageHistoryEntries.addAll(message.getMessageHistoryList().getMessageHistoryEntries());
            }
        }
        updateAttachmentView();
        updateHistoryView();
    }

    @Override
    protected void updateMessage(IMessage msg) {
        if (msg instanceof AbstractTextMessage) {
            message = (AbstractTextMessage) msg;
            readBundle.messagetext = message.getMessageText();
            showMessage();
        }
    }

    @Override
    protected Integer getContextMenuForAttachmentItem() {
        return null;
    }

    @Override
    protected String getActionBarTitle() {
        return readBundle != null && readBundle.label != null ? readBundle.label : getString(R.string.lbl_read_message);
    }

    /**
     * The data type of the list the message comes from, so the reload reaches this screen, and the
     * attachment downloads, whose state the attachment view asks for.
     */
    @Override
    public List<DataType> getDataTypes() {
        List<DataType> dataTypes = new ArrayList<>(Collections.singletonList(DataType.ATTACHMENT_DOWNLOAD));
        if (readBundle != null && readBundle.dataType != null) {
            dataTypes.add(DataType.valueOf(readBundle.dataType));
        }
        return dataTypes;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    @Override
    public void onDataServiceConnected() {
        if (message != null && message.getID() != null && readBundle.dataType != null) {
            ByIdGetBundle byIdGetBundle = new ByIdGetBundle();
            byIdGetBundle.dataType = DataType.valueOf(readBundle.dataType);
            byIdGetBundle.requestedID = message.getID();
            get(byIdGetBundle.buildBundle());
        }
    }
}
