package de.obvitix.mobile.android.spedionapp.service.communication;

import android.os.Handler;
import android.os.HandlerThread;

import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.preferences.FixPrefs;
import de.obvitix.mobile.android.spedionapp.service.communication.attachment.AttachmentUploadException;
import de.obvitix.mobile.android.spedionapp.service.communication.attachment.converter.ExternalAttachmentConverter;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.ListResult;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.MessageStatus;
import de.obvitix.mobile.android.spedionapp.service.communication.trigger.ITrigger;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.concurrent.FutureTask;

/**
 * Communication with the web service through the RestfulSimpexClient: each queued message is
 * pushed after its attachments have been uploaded, and the unread messages of the device are
 * fetched and confirmed as received.
 */
public class RestfulSimpexCommunicationService extends AbstractCommunicationService {

	private RestfulSimpexClient client;
	private ExternalAttachmentConverter attachmentConverter;
	/**
	 * The thread the fetched messages are processed on: it has a Looper, as the processing creates
	 * Handlers for work it does later (e.g. the start of the remote support app).
	 */
	private final Handler incomingMessages;

	public RestfulSimpexCommunicationService(ITrigger outgoingMsgTrigger, ITrigger incomingMsgTrigger,
											 DataProcessingService dataProcessingService) {
		super(incomingMsgTrigger, outgoingMsgTrigger, dataProcessingService);
		HandlerThread thread = new HandlerThread("IncomingMessages");
		thread.setDaemon(true);
		thread.start();
		incomingMessages = new Handler(thread.getLooper());
	}

	/**
	 * The client reads its settings (URL, credentials, timeouts) when it is built, so it is built
	 * on first use, after the login has stored them.
	 */
	private synchronized RestfulSimpexClient getClient() {
		if (client == null) {
			client = RestfulSimpexClient.createClient(dataProcessingService);
			attachmentConverter = new ExternalAttachmentConverter(dataProcessingService);
		}
		return client;
	}

	private void saveLastSuccessfulConnect() {
		PrefsHelper.savePref(dataProcessingService, FixPrefs.WEBSERVICE_LAST_SUCCESSFUL_CONNECT_TIMESTAMP,
				DateUtilities.toGermanString(DateUtilities.getActDateTime()));
	}

	/**
	 * Settings changed by a new login (e.g. another web service URL) take effect on the next call.
	 */
	@Override
	public void onLoginFinished() {
		synchronized (this) {
			client = null;
		}
		super.onLoginFinished();
	}

	/**
	 * Nothing is fetched while no vehicle is stored: the device is not registered for messages.
	 */
	@Override
	protected boolean receiveMessages() {
		if (!Vehicle.isAvailable(dataProcessingService)) {
			return false;
		}
		try {
			ListResult result = getClient().getUnreadMessages(dataProcessingService, null);
			saveLastSuccessfulConnect();
			if (result.Messages == null || result.Messages.isEmpty()) {
				return false;
			}
			for (IMessage msg : result.Messages) {
				LogEx.v("Received message " + msg.getID() + " " + msg.getClass().getSimpleName());
				notifyReceivers(msg);
				if (msg.getID() != null) {
					getClient().setMessageStatus(msg.getID(), MessageStatus.RECEIVED);
				}
			}
			return true;
		} catch (Exception e) {
			LogEx.e("Receiving messages failed", e);
			return false;
		}
	}

	/**
	 * Hands the message to the receivers on the incoming messages' thread and waits until they
	 * are done, so it is confirmed as received after it was processed.
	 */
	@Override
	protected void notifyReceivers(IMessage msg) {
		FutureTask<Void> processing = new FutureTask<>(() -> super.notifyReceivers(msg), null);
		incomingMessages.post(processing);
		try {
			processing.get();
		} catch (Exception e) {
			LogEx.e("Processing message " + msg.getID() + " failed", e);
		}
	}

	@Override
	protected boolean sendOutgoingMessage(IMessage msgToSend) throws CommunicationServiceException {
		try {
			RestfulSimpexClient restfulSimpexClient = getClient();
			// uploaded attachments are replaced by their URLs; the queue keeps the converted
			// message, so a retry does not upload them again; also when the conversion throws, so a
			// retry leaves out the attachments it dropped (an empty file can never be uploaded)
			if (attachmentConverter.convertOutgoingAttachments(msgToSend) > 0) {
				outgoingQueue.updateMsgInQueue(msgToSend);
			}
			boolean accepted = restfulSimpexClient.pushMessageToServer(msgToSend);
			saveLastSuccessfulConnect();
			return accepted;
		} catch (Exception e) {
			if (e instanceof AttachmentUploadException) {
				outgoingQueue.updateMsgInQueue(msgToSend);
			}
			throw new CommunicationServiceException(e);
		}
	}
}
