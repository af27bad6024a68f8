package de.obvitix.mobile.android.spedionapp.service.communication;

import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessageTransmissionFailedListener;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessageTransmittedListener;
import de.obvitix.mobile.android.spedionapp.service.communication.queue.IPersistentMessageQueue;
import de.obvitix.mobile.android.spedionapp.service.communication.queue.OutgoingMessageQueueFactory;
import de.obvitix.mobile.android.spedionapp.service.communication.trigger.ITrigger;
import de.obvitix.mobile.android.spedionapp.service.communication.trigger.ITriggerListener;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.power.PowerManagerHelper;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the communication services: outgoing messages go into the persistent outgoing queue and
 * are sent in order, oldest first, whenever the outgoing trigger fires; the incoming trigger
 * fetches new messages and hands them to the registered receivers. Sending and receiving run one
 * after the other on the service's own thread, never on the thread that fires the trigger.
 */
public abstract class AbstractCommunicationService implements ICommunicationService {

	/**
	 * Upper bound of fetches in a row while the server reports more messages.
	 */
	private static final int MAX_RECEIVE_ROUNDS = 10;

	/**
	 * The alarm types of receiving and sending; the service holds a CPU lock for each alarm until
	 * the run it started is done.
	 */
	private static final int MSG_RECIEVE_ALARM_TYPE = 20;
	private static final int MSG_SEND_ALARM_TYPE = 30;

	protected final DataProcessingService dataProcessingService;
	private final ITrigger incomingMsgTrigger;
	private final ITrigger outgoingMsgTrigger;
	protected final IPersistentMessageQueue outgoingQueue;

	private final List<IMessageReciever> msgRecievers = new CopyOnWriteArrayList<>();
	private final List<IMessageTransmittedListener> transmittedListeners = new CopyOnWriteArrayList<>();
	private final List<IMessageTransmissionFailedListener> transmissionFailedListeners = new CopyOnWriteArrayList<>();

	private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "CommunicationService");
		thread.setDaemon(true);
		return thread;
	});
	private final AtomicBoolean sendPending = new AtomicBoolean(false);
	private final AtomicBoolean receivePending = new AtomicBoolean(false);

	private final ITriggerListener incomingTriggerListener = new ITriggerListener() {
		@Override
		public void notifyByTrigger() {
			scheduleReceive();
		}
	};

	private final ITriggerListener outgoingTriggerListener = new ITriggerListener() {
		@Override
		public void notifyByTrigger() {
			scheduleSend();
		}
	};

	protected AbstractCommunicationService(ITrigger incomingMsgTrigger, ITrigger outgoingMsgTrigger,
										   DataProcessingService dataProcessingService) {
		this.incomingMsgTrigger = incomingMsgTrigger;
		this.outgoingMsgTrigger = outgoingMsgTrigger;
		this.dataProcessingService = dataProcessingService;
		this.outgoingQueue = OutgoingMessageQueueFactory.createOutgoingMessageQueue(dataProcessingService);
		if (incomingMsgTrigger != null) {
			incomingMsgTrigger.register(incomingTriggerListener);
		}
		if (outgoingMsgTrigger != null) {
			outgoingMsgTrigger.register(outgoingTriggerListener);
		}
	}

	/**
	 * Fetches the messages waiting at the server and hands each to notifyReceivers.
	 *
	 * @return true when more messages may be waiting, so fetching goes on at once
	 */
	protected abstract boolean receiveMessages();

	/**
	 * Transmits one message.
	 *
	 * @return true when the server has accepted the message
	 */
	protected abstract boolean sendOutgoingMessage(IMessage msgToSend) throws CommunicationServiceException;

	protected void notifyReceivers(IMessage msg) {
		for (IMessageReciever reciever : msgRecievers) {
			reciever.process(msg);
		}
	}

	/**
	 * Queues a send run unless one is already waiting.
	 */
	protected void scheduleSend() {
		if (sendPending.compareAndSet(false, true)) {
			worker.execute(() -> {
				sendPending.set(false);
				try {
					sendOutgoingMessages();
				} finally {
					PowerManagerHelper.releaseCPULock(dataProcessingService, MSG_SEND_ALARM_TYPE);
				}
			});
		}
	}

	protected void scheduleReceive() {
		if (receivePending.compareAndSet(false, true)) {
			worker.execute(() -> {
				receivePending.set(false);
				try {
					for (int i = 0; i < MAX_RECEIVE_ROUNDS && receiveMessages(); i++) {
						LogEx.v("More messages waiting at the server");
					}
				} catch (Exception e) {
					LogEx.e("Receiving messages failed", e);
				} finally {
					PowerManagerHelper.releaseCPULock(dataProcessingService, MSG_RECIEVE_ALARM_TYPE);
				}
			});
		}
	}

	/**
	 * Sends the queue from the oldest message on. A temporary failure stops the run, the message
	 * stays first in the queue and is sent on the next run. A message that can never be sent is
	 * dropped, so it does not block the messages behind it.
	 */
	protected void sendOutgoingMessages() {
		if (outgoingQueue == null) {
			LogEx.e("No outgoing queue");
			return;
		}
		IMessage msg;
		while ((msg = outgoingQueue.peek()) != null) {
			try {
				if (sendOutgoingMessage(msg)) {
					removeIfFirst(msg);
					LogEx.v("Message " + msg.getID() + " transmitted");
					for (IMessageTransmittedListener listener : transmittedListeners) {
						listener.onMessageTransmitted(msg);
					}
				} else {
					notifyTransmissionFailed(msg, new CommunicationServiceException(
							new Exception("Message " + msg.getID() + " was not accepted by the server")));
					return;
				}
			} catch (CommunicationServiceException e) {
				LogEx.e("Sending message " + msg.getID() + " failed", e);
				notifyTransmissionFailed(msg, e);
				if (e.isTemporaryFailure()) {
					return;
				}
				CrashHandler.getInstance().logException(new Exception("Message " + msg.getID() + " of type "
						+ msg.getClass().getSimpleName() + " can not be sent and is dropped", e));
				removeIfFirst(msg);
			} catch (Exception e) {
				LogEx.e("Sending message " + msg.getID() + " failed", e);
				notifyTransmissionFailed(msg, new CommunicationServiceException(e));
				return;
			}
		}
	}

	private void removeIfFirst(IMessage msg) {
		synchronized (outgoingQueue) {
			IMessage first = outgoingQueue.peek();
			if (first != null && Objects.equals(first.getID(), msg.getID())) {
				outgoingQueue.removeFirst();
			}
		}
	}

	private void notifyTransmissionFailed(IMessage msg, CommunicationServiceException e) {
		for (IMessageTransmissionFailedListener listener : transmissionFailedListeners) {
			listener.onTransmissionFailed(msg, e);
		}
	}

	/**
	 * Puts the message at the end of the persistent queue and starts a send run.
	 */
	@Override
	public void send(IMessage msgToSend) throws Exception {
		if (outgoingQueue == null) {
			throw new IllegalStateException("No outgoing queue, message " + msgToSend.getID() + " not sent");
		}
		outgoingQueue.push(msgToSend);
		scheduleSend();
	}

	/**
	 * After a login the messages for the new driver are fetched and the queue is sent.
	 */
	@Override
	public void onLoginFinished() {
		scheduleReceive();
		scheduleSend();
	}

	/**
	 * Whatever was queued during the failed login is sent.
	 */
	@Override
	public void onLoginFailed() {
		scheduleSend();
	}

	@Override
	public void registerMsgReciever(IMessageReciever receiver) {
		msgRecievers.add(receiver);
	}

	@Override
	public void unregisterMsgReceiver(IMessageReciever receiver) {
		msgRecievers.remove(receiver);
	}

	@Override
	public void register(IMessageTransmittedListener listener) {
		transmittedListeners.add(listener);
	}

	@Override
	public void unregister(IMessageTransmittedListener listener) {
		transmittedListeners.remove(listener);
	}

	@Override
	public void register(IMessageTransmissionFailedListener listener) {
		transmissionFailedListeners.add(listener);
	}

	@Override
	public void unregister(IMessageTransmissionFailedListener listener) {
		transmissionFailedListeners.remove(listener);
	}

	@Override
	public int getOutgoingQueueSize() {
		return (outgoingQueue != null) ? outgoingQueue.size() : 0;
	}

	@Override
	public void start() {
		if (incomingMsgTrigger != null) {
			incomingMsgTrigger.start();
		}
		if (outgoingMsgTrigger != null) {
			outgoingMsgTrigger.start();
		}
	}

	@Override
	public void stop() {
		if (incomingMsgTrigger != null) {
			incomingMsgTrigger.stop();
		}
		if (outgoingMsgTrigger != null) {
			outgoingMsgTrigger.stop();
		}
	}

	@Override
	public IMessage deleteFirstMsgFromQueue() {
		if (outgoingQueue == null) {
			return null;
		}
		synchronized (outgoingQueue) {
			return outgoingQueue.pop();
		}
	}

	@Override
	public ClearQueueResult deleteAllMsgsFromQueue() {
		if (outgoingQueue == null) {
			return new ClearQueueResult(0, null);
		}
		IMessage first = outgoingQueue.peek();
		int count = outgoingQueue.size();
		outgoingQueue.clear();
		return new ClearQueueResult(count, first);
	}
}
