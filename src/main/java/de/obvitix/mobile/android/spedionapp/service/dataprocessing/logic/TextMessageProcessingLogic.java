/*
 * Drives the text-message side of data processing. The constructor hooks three listeners into
 * message storage, and processRecievedMessage sorts incoming text messages. On the incoming
 * storage, an add sends a receipt ack and an update sends a read ack. On the outgoing storage,
 * each added message is handed to mainProcessingLogic for sending. Incoming server acks are folded
 * into the history and state of the outgoing message they name, old-style acks are only logged,
 * and any other message is stored as incoming and announced by a notification; ackLevel on each
 * stored message records which acks have gone out, so neither is sent twice.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.text.AbstractTextMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.text.ExtendedTextMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.text.MessageHistoryEntry;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataSource;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataStorageManager;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.exceptions.MsgNotInDataStorageException;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.exceptions.TourVersionDowngradeException;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.listeners.IOnAddListener;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.listeners.IOnUpdateListener;
import de.obvitix.mobile.android.spedionapp.service.notification.NotificationInfo;
import de.obvitix.mobile.android.spedionapp.ui.login.DriverVehicleLoginActivity;
import de.obvitix.mobile.android.spedionapp.ui.textmessage.IncomingMessageListActivity;
import de.obvitix.mobile.android.spedionapp.ui.textmessage.MessageWriteActivity;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.notification.ObvitixNotificationChannel;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.io.IOException;

public class TextMessageProcessingLogic implements IMessageProcessingLogic
{
    MainProcessingLogic mainProcessingLogic = null;

    /**
     * Sends the receipt ack for a newly stored incoming message only when the message asks for
     * acks and its ackLevel is still below 1. Comparing the message with a type-1 clone must also
     * yield an outstanding message. A null result sends nothing and leaves ackLevel unchanged.
     */
    private final IOnAddListener sendRecievedAck = new IOnAddListener()
    {

        @Override
        public void process(IMessage msg, DataType dataType)
        {
            if (msg instanceof AbstractTextMessage)
            {
                AbstractTextMessage textMessage = (AbstractTextMessage) msg;
                
                if (textMessage.sendAck && textMessage.ackLevel < 1)
                {
                    // Works on a clone so that setting type 1 does not touch the stored message.
                    AbstractTextMessage recievedAckMessage = (AbstractTextMessage) textMessage.getClone();
                    recievedAckMessage.type = 1;
                    AbstractMessage outStandingAbstractMessage = textMessage.compare(recievedAckMessage);
                    if (outStandingAbstractMessage != null)
                    {
                        outStandingAbstractMessage.removeAttachment();
                        
                        mainProcessingLogic.send(outStandingAbstractMessage);
                        
                        try
                        {
                        	// ackLevel is raised only after the send call and is then persisted.
                        	// If the update fails, the error is logged and the in-memory message
                        	// still carries level 1.
                        	textMessage.ackLevel = 1; 
                            DataStorageManager.getInstance().getStorage(DataType.INCOMINGTEXTMSG).update(textMessage, DataSource.DATAPROCESSINGSERVICE);
                        } catch (IOException | MsgNotInDataStorageException
                                | TourVersionDowngradeException e)
                        {
                            LogEx.e(e);
                        }
                        
                    } 
                }
            } 
        } 
    };

    /**
     * Sends the read ack when a stored incoming message changes: the old version must ask for
     * acks, have ackLevel below 2 and state 2 or higher. Example: old ackLevel 1 with state 2
     * passes, while old state 1 or old ackLevel 2 ends here without sending.
     */
    private final IOnUpdateListener sendReadAck = new IOnUpdateListener()
    {
    	@Override
        public void process(IMessage msgOld, IMessage msgNew, DataSource dataSource, DataType dataType)
        {
    		if (msgOld instanceof AbstractTextMessage)
    		{
    			AbstractTextMessage oldTextMessage = (AbstractTextMessage) msgOld;
    			AbstractTextMessage newTextMessage = (AbstractTextMessage) msgNew;


    			if (oldTextMessage.sendAck && oldTextMessage.ackLevel < 2 && oldTextMessage.state >= 2)
    			{
    				
    				// A new version already at ackLevel 2 means the read ack went out before. It
    				// is reported through CrashHandler, and nothing is sent or stored.
    				if (newTextMessage.ackLevel >= 2)
    				{
    					CrashHandler.getInstance().logException(new Exception("Textmessage "+msgNew.getID()+" was already read"));
    					return;
    				}
    				
    				// The ack is built on a clone, so the stored message keeps its own type.
    				AbstractTextMessage sendReadAckTextMessage = (AbstractTextMessage) oldTextMessage.getClone();

    				sendReadAckTextMessage.type = 2;
    				// The outstanding message is the difference between the new version and the
    				// type-2 clone of the old one. Null means there is nothing to acknowledge, and
    				// ackLevel stays as it was.
    				AbstractMessage outStandingAbstractMessage = newTextMessage.compare(sendReadAckTextMessage);

    				if (outStandingAbstractMessage != null)
    				{
    					boolean sendMsg = true;
    					try
    					{
    						AbstractTextMessage outStandingTextMsg = (AbstractTextMessage) outStandingAbstractMessage;
    						// a read ack without type is logged and not sent
    						if (outStandingTextMsg.type == null)
    						{
    							String xmlOld = SimpleXMLSerializer.serializeToString(newTextMessage);
    							String xmlNew = SimpleXMLSerializer.serializeToString(oldTextMessage);

    							String debugLog = "update with null type: before:" + xmlOld + "\n after:" + xmlNew;

    							MessageWriteActivity.writeTextMessageLog(debugLog);
    							sendMsg = false;
    						}
    					}
    					catch (Exception e)
    					{
    						// If the check itself throws, sendMsg stays true and the ack is still
    						// sent.
    						LogEx.e(e);
    					}

    					outStandingAbstractMessage.removeAttachment();

                        if (sendMsg)
                        {
                            mainProcessingLogic.send(outStandingAbstractMessage);
                        }

    					try
    					{
    						// Level 2 is stored even when the ack was held back for a null type.
    						// The old-version condition above then stops matching for this
    						// message.
    						oldTextMessage.ackLevel = 2; 
    						DataStorageManager.getInstance().getStorage(DataType.INCOMINGTEXTMSG).update(oldTextMessage, DataSource.DATAPROCESSINGSERVICE);
    					} catch (IOException | MsgNotInDataStorageException | TourVersionDowngradeException e)
    					{
    						LogEx.e(e);
    					}
    				}
    			}
    		}
    	}
    };


    /**
     * Passes each message added to the outgoing storage straight to mainProcessingLogic. The log
     * line includes this listener's toString.
     */
    private final IOnAddListener sendOutgoingMsg = new IOnAddListener()
    {
        
        @Override
        public void process(IMessage msg, DataType dataType)
        {
            LogEx.v("Send Outgoing Msg." + this.toString());
            mainProcessingLogic.send(msg);
        }
        
    };

    /**
     * Registers the listeners as soon as the object is built. An IOException from getStorage is
     * logged and not rethrown, so listeners set before the failing call stay registered and the
     * later ones are not set.
     */
    public TextMessageProcessingLogic(MainProcessingLogic mainProcessingLogic)
    {
        this.mainProcessingLogic = mainProcessingLogic;

        try
        {
            DataStorageManager.getInstance().getStorage(DataType.INCOMINGTEXTMSG).setOnAddListener(sendRecievedAck);
            DataStorageManager.getInstance().getStorage(DataType.OUTGOINGTEXTMSG).setOnAddListener(sendOutgoingMsg);

            DataStorageManager.getInstance().getStorage(DataType.INCOMINGTEXTMSG).setOnUpdateListener(sendReadAck);
        } catch (IOException e)
        {
            LogEx.e("Exception:", e);
        }
    }

    /**
     * Counts the incoming text messages whose state is 0 and skips other message types. An
     * IOException can only come from getStorage or getAll before counting starts, so it yields 0.
     */
    private int countUnreadIncomingMsgs()
    {
        int count = 0;
        try
        {
            for (IMessage msg : DataStorageManager.getInstance()
                    .getStorage(DataType.INCOMINGTEXTMSG).getAll())
            {
                if (msg instanceof AbstractTextMessage)
                {
                    AbstractTextMessage textMsg = (AbstractTextMessage) msg;
                    if (textMsg.state == 0)
                    {
                        count++;
                    }
                }
            }
        } catch (IOException e)
        {
            LogEx.e("Exception:", e);
        }
        return count;
    }

    /**
     * True only when source_id is set and type is 5, 6 or 7. The type is read with intValue, so it
     * must be non-null whenever source_id is set.
     */
    public boolean isServerAcknowledgmentMsg(AbstractTextMessage atm)
    {
        return atm.source_id != null
                && (atm.type.intValue() == 5
                        || atm.type.intValue() == 7
                        || atm.type.intValue() == 6
                );
    }

    /**
     * Looks up the outgoing message named by source_id and appends a history entry with the ack's
     * time, type and sender. It raises the original's state only when the ack's state is higher,
     * so an earlier ack never lowers it: original state 3 and ack state 2 leave 3. An unknown
     * source_id changes nothing.
     */
    private void updateMsgWithAcks(AbstractTextMessage atm)
    {
        try
        {
            IMessage originalMessage = DataStorageManager.getInstance()
                    .getStorage(DataType.OUTGOINGTEXTMSG).getByID(atm.source_id);
            if (originalMessage != null)
            {
                AbstractTextMessage atmOriginal = (AbstractTextMessage) originalMessage;
                atmOriginal.getMessageHistoryList().getMessageHistoryEntries().add(new MessageHistoryEntry(atm.getTime(), atm.type.intValue(), atm.from));
                
                if(atmOriginal.state < atm.getMessageStateByType())
                    atmOriginal.state = atm.getMessageStateByType();
                // Stored with source WEBSERVICE, whereas the listeners store their ack updates
                // with DATAPROCESSINGSERVICE.
                DataStorageManager.getInstance().getStorage(DataType.OUTGOINGTEXTMSG)
                        .update(atmOriginal, DataSource.WEBSERVICE);
            }

        } catch (IOException | MsgNotInDataStorageException
                | TourVersionDowngradeException e)
        {
            LogEx.e("Exception:", e);
        }
    }

    /**
     * msg must be an AbstractTextMessage, because the cast is unchecked and only IOException is
     * caught. The new-style ack test runs first, so a message passing both ack tests is treated as
     * a new-style ack.
     */
    @Override
    public void processRecievedMessage(IMessage msg)
    {
        try
        {
            AbstractTextMessage atm = (AbstractTextMessage) msg;
            if (isServerAcknowledgmentMsg(atm))
            {
                LogEx.v("Verarbeite ACK von Server!");
                updateMsgWithAcks(atm);
            } else if (isOldServerAcknowledgmentMsg(atm))
            {
                LogEx.e("Received old text msg ack msg");
            } else
            {
            	if(atm instanceof ExtendedTextMessage)
            		((ExtendedTextMessage) atm).initAttachmentDownloads(DataProcessingService.getDataprocessingContextWrapper(), 
            				mainProcessingLogic.getDataProcessingService().getAttachmentDownloader(), true);
                // This is the storage whose add listener sends the receipt ack.
                DataStorageManager.getInstance().getStorage(DataType.INCOMINGTEXTMSG).add(atm);

                Class<?> callbackClass = IncomingMessageListActivity.class;
                // parseBoolean is true only for "true" in any letter case, so an absent or
                // different SIGNEDIN value makes the notification open the login screen instead of
                // the message list.
                if (!Boolean.parseBoolean(PrefsHelper.loadPref(
                        DataProcessingService.getDataprocessingContextWrapper(),
                        "SIGNEDIN")))
                {
                    callbackClass = DriverVehicleLoginActivity.class;
                }

                NotificationInfo info = new NotificationInfo();
                info.setId(R.id.notification_incoming_msg_id);
                info.setCallbackClass(callbackClass);
                info.setIconResId(CompanyBrandingHelper
                        .getNewTextMsgNotificationIcon(DataProcessingService.getDataprocessingContextWrapper()));
                info.setText(DataProcessingService.getDataprocessingContextWrapper()
                        .getString(R.string.notification_incoming_msg_text));
                info.setTickerText(DataProcessingService.getDataprocessingContextWrapper()
                        .getString(R.string.notification_incoming_msg_tigger_text));
                info.setTitle(CompanyBrandingHelper.replaceAppName(DataProcessingService.getDataprocessingContextWrapper(), "OBVITIX - ") + DataProcessingService.getDataprocessingContextWrapper()
                        .getString(R.string.notification_incoming_msg_title));
                // Counted after the add above, so a new message with state 0 is already included.
                info.setNumber(countUnreadIncomingMsgs());
                info.setTimestamp(atm.getTime());

                this.mainProcessingLogic.getDataProcessingService().getNotificationServiceWorker().addWithRepeating(
                        info, ObvitixNotificationChannel.MESSAGE_CHANNEL);
            }

        } catch (IOException e)
        {
            LogEx.e("Exception:", e);
        }

    }
    
    /**
     * Recognises the old ack format from the text alone: more than 3 characters, with '#' at index
     * 0 and at index 2. Example: "#1#ok" matches; "#1#" has only 3 characters and fails; "1##x"
     * fails at index 0.
     */
    public boolean isOldServerAcknowledgmentMsg(AbstractTextMessage atm)
    {
        if(atm.getMessageText() != null && atm.getMessageText().length() > 3
                && atm.getMessageText().charAt(0) == '#'
                && atm.getMessageText().charAt(2) == '#')
            return true;
        return false;
    }
}
