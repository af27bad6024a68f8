/*
 * Base for text messages: it holds the reply, driver and type attributes shared by all text
 * formats, the ack and state constants, and a history list of entries. It also offers helpers for
 * sender initials and for text-to-speech read-out. Subclasses supply the text itself through
 * getMessageText and setMessageText, create always returns the extended format, and
 * getMessageStateByType maps the type attribute onto the outgoing state constants.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.text;

import android.content.Context;
import android.content.ContextWrapper;
import android.speech.tts.TextToSpeech;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.text.recievers.MessageReceiverList;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.textToSpeach.TextToSpeachHelper;

import org.simpleframework.xml.Attribute;

/**
 * Simple message with text.
 * 
 */
public abstract class  AbstractTextMessage extends AbstractMessage {
	static final long serialVersionUID = 6957920631004439700L;

	// ACKLEVELS
	public static final int MESSAGE_OUTGOING_STATE_WRITTEN = 0x0;
	public static final int MESSAGE_OUTGOING_STATE_DELIVERED = 1;
	public static final int MESSAGE_OUTGOING_STATE_RECIEVED_BY_OBVITIX_OLD = 2; /* old AckLevel with wrong 
																				   naming*/
	public static final int MESSAGE_OUTGOING_STATE_RECIEVED_BY_OBVITIX = 3;
	public static final int MESSAGE_OUTGOING_STATE_RECIEVED_BY_TMS = 4;
	public static final int MESSAGE_OUTGOING_STATE_READ = 5;

	/**
	 * Incoming states reuse the same numbers as the outgoing ones: 2 is both
	 * MESSAGE_INCOMING_STATE_READ and the old outgoing received level.
	 */
	public static final int MESSAGE_INCOMING_STATE_UNREAD = 0x0;
	public static final int MESSAGE_INCOMING_STATE_READ = 2;
	public static final int MESSAGE_TYPE_NOTHING = 0x0;
	public static final int MESSAGE_TYPE_READ = 2;
	public static final int MESSAGE_TYPE_RECEIVED = 0x1;
	public static final int MESSAGE_TYPE_RECEIVED_READ = 3;

	/**
	 * Utterance id given to the final sentence queued by readByTextToSpeech; when that utterance
	 * completes, the speech helper is shut down.
	 */
	public static final int ID_LAST_SENTENCE = 0x8D75;




	@Attribute(required=false)
	private String replyTo;

	@Attribute(required=false)
	private String replyToType;

	@Attribute(name="personal", required=false)
	private Boolean personal;




	@Attribute(name = "DriverBased", required=false)
	private boolean driverBased=false;

	@Attribute(name = "DriverID", required=false)
	private Integer driverId;

	@Attribute(name="TYP", required=false)
	public Integer type;

	@Attribute(name="MTN", required=false)
	public Integer messageTemplateNumber;

	/**
	 * None of isFavorit, state, ackLevel and sendAck carries a Simple XML annotation, so they are
	 * not written to the message XML.
	 */
	public boolean isFavorit = false;

	public int state = 0;

	/**
	 * 
	 *  ack-level of message
	 *  value	ack
	 *	0 		not acknoledged
	 *  1 		delivered
	 *  3		recieved by obvitix 
	 *  5 		read
	 */
	public int ackLevel = 0;

	public boolean sendAck = true;

	protected MessageHistoryList messageHistoryList = new MessageHistoryList();

	protected AbstractTextMessage(){

	}

	/**
	 * Always builds an ExtendedTextMessage and sets type 4 as the default for outgoing messages.
	 */
	public static AbstractTextMessage create(Context context){
		AbstractTextMessage instance = null;
		instance = new ExtendedTextMessage();
		// Set default type of outgoing messages here
		instance.type = 4;
		return instance;
	}

	public static String getTextMsgFormat(Context context){
		return PrefsHelper.loadPref(context, "TEXTMESSAGE_FORMAT");
	}


	public static boolean isExtendedTextMessageEnabled(Context context)
	{
		// True only when the stored TEXTMESSAGE_FORMAT preference equals "Extended" exactly, case
		// included.
		return getTextMsgFormat(context).equals("Extended");
	}

	/** Adds an entry to the messageHistoryList list
	 * @param entry Entry to be added to the History
	 */
	public void addEntryToMessageHistoryList(MessageHistoryEntry entry)
	{
		// Recreates the list when either the list or its backing entries are null, so adding still
		// works after the history was set to null.
		if (messageHistoryList==null || messageHistoryList.getMessageHistoryEntries()==null){
			messageHistoryList = new MessageHistoryList();
		}
		messageHistoryList.getMessageHistoryEntries().add(entry);
	}


	/**
	 * @return the driverId
	 */
	public Integer getDriverId() {
		return driverId;
	}

    /**
     * Takes the first letter of the first and the last space-separated word: "Anna Maria Berg"
     * gives "AB" and "Anna" gives "A". A null, empty or leading-space name makes split or charAt
     * throw; the exception is caught and "U" is returned.
     */
    public String getInitialsFromSender(String sender) {
        try {
            String[] splits = sender.split(" ");
            if (splits.length > 1) {
                return String.valueOf(splits[0].charAt(0)) + splits[splits.length - 1].charAt(0);
            } else {
                return String.valueOf(splits[0].charAt(0));
            }
        } catch (Exception e) {
            LogEx.e("Error while getting initials from sender: " + sender, e);
            return "U";
        }
    }

	public MessageHistoryList getMessageHistoryList() {
		return messageHistoryList;
	}

	public abstract String getMessageText();

	/**
	 * Returns the state for outgoing message like {@link #MESSAGE_OUTGOING_STATE_DELIVERED}
	 */
	public int getMessageStateByType() {
		// Types 5, 6 and 7 map to received by obvitix (3), read (5) and received by TMS (4); any
		// other type falls back to written (0).
		switch (this.type) {
		case 5:
			return MESSAGE_OUTGOING_STATE_RECIEVED_BY_OBVITIX;

		case 6:
			return MESSAGE_OUTGOING_STATE_READ;

		case 7:
			return MESSAGE_OUTGOING_STATE_RECIEVED_BY_TMS;

		default:
			return MESSAGE_OUTGOING_STATE_WRITTEN;
		}
	}

	/**
	 * @return the personal
	 */
	public Boolean getPersonal() {
		return personal;
	}

	/**
	 * The base class has no receivers; ExtendedTextMessage overrides this getter and setReceivers,
	 * which stores nothing here.
	 */
	public MessageReceiverList getReceivers() {
		return null;
	}

	/**
	 * @return the replyTo
	 */
	public String getReplyTo() {
		return replyTo;
	}

	/**
	 * @return the replyToType
	 */
	public String getReplyToType() {
		return replyToType;
	}

	/**
	 * @return the driverBased
	 */
	public boolean isDriverBased() {
		return driverBased;
	}

	/**
	 * Queues the spoken parts in order: the incoming-message title, the timestamp, the sender
	 * label and the sender, then the text tagged with ID_LAST_SENTENCE, with a pause between
	 * groups.
	 */
	public void readByTextToSpeech(final TextToSpeachHelper textToSpeachHelper, ContextWrapper ctx){
		textToSpeachHelper.speakAfterInit(ctx.getString(R.string.notification_incoming_msg_title));
		textToSpeachHelper.speakPause();

		textToSpeachHelper.speakAfterInit(getTimeStringFormatted("dd.MM.yyyy HH:mm"));
		textToSpeachHelper.speakPause();

		textToSpeachHelper.speakAfterInit(ctx.getString(R.string.message_tts_sender));
		textToSpeachHelper.speakAfterInit(from);

		textToSpeachHelper.speakPause();

		textToSpeachHelper.speakAfterInit(getMessageText(), ID_LAST_SENTENCE);
		// Shut down after reading.
		textToSpeachHelper.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
			@Override
			public void onUtteranceCompleted(String utteranceId) {
				LogEx.v("utteranceCompleted " + utteranceId);
				// The id arrives as a string, so it is compared with the decimal form of
				// ID_LAST_SENTENCE; only the last sentence shuts the helper down, and earlier
				// utterances are only logged.
				if (utteranceId.equals(String.valueOf(ID_LAST_SENTENCE))) {
					textToSpeachHelper.shutdown();
				}
			}
		});
	}

	public void setMessageHistoryList(MessageHistoryList messageHistoryList) {
		this.messageHistoryList = messageHistoryList;
	}

	/**
	 * @param messageText the messageText to set
	 */
	public abstract void setMessageText(String messageText);

	/**
	 * @param personal the personal to set
	 */
	public void setPersonal(Boolean personal) {
		this.personal = personal;
	}

	/**
	 * @param receivers the receivers to set
	 */
	public void setReceivers(MessageReceiverList receivers) {
	}

	/**
	 * @param replyTo the replyTo to set
	 */
	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}

	/**
	 * @param replyToType the replyToType to set
	 */
	public void setReplyToType(String replyToType) {
		this.replyToType = replyToType;
	}

}
