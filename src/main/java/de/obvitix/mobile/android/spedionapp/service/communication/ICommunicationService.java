package de.obvitix.mobile.android.spedionapp.service.communication;

import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessageTransmissionFailedListener;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessageTransmittedListener;

/** Interface eines Dienstes, der den bidirektionalen Transport von Nachrichten zwischen Server und Client durchfuehrt.
 */
public interface ICommunicationService {
	
	/** Registriert einen MessageReciever beim Dienst.
	 * @param receiver Wer sich registrieren will 
	 */
	void registerMsgReciever(IMessageReciever receiver);
	
	/** Meldet einen MessageReciever beim Dienst ab.
	 * @param receiver Der, der sich abmelden will 
	 */
	void unregisterMsgReceiver(IMessageReciever receiver);
	
	/** Sendet eine Nachricht an den Server.
	 * 
	 * Wenn der Sendevorgang nicht erfolgreich ist, dann wird eine Exception geworfen.
	 * @param msgToSend zu versendende Nachricht
	 */
	void send(IMessage msgToSend) throws Exception;
	
	/**
	 * Muss aufgerufen werden, wenn sich der Nutzer am Device anmeldet. 
	 */
	void onLoginFinished();
	
	/**
	 * Muss aufgerufen werden, wenn die Anmeldung des Nutzers fehlschlaegt. 
	 */
	void onLoginFailed();
	
	/**
	 * Registriert einen IMessageTransmittedListener.
	 * @param listener IMessageTransmittedListener
	 */
	void register(IMessageTransmittedListener listener);
	
	/**
	 * Meldet einen IMessageTransmittedListener ab.
	 * @param listener IMessageTransmittedListener
	 */
	void unregister(IMessageTransmittedListener listener);
	
	/**
	 * Registriert einen IMessageTransmissionFailedListener.
	 * @param listener IMessageTransmissionFailedListener
	 */
	void register(IMessageTransmissionFailedListener listener);
	
	/**
	 * Meldet einen IMessageTransmissionFailedListener ab.
	 * @param listener IMessageTransmissionFailedListener
	 */
	void unregister(IMessageTransmissionFailedListener listener);
	
	/**
	 * Liefert die Anzahl der Elemente in der OutgoingQueue.
	 * @return Anzahl
	 */
	int getOutgoingQueueSize();
	
	/**
	 * Starts the service. Its exact behavior is defined only by the implementing class.
	 */
	void start();
	
	/**
	 * Stops the service, as the counterpart to start(). The interface gives no rule for repeated
	 * calls, or for calls made before start().
	 */
	void stop();
	
	/**
	 * Loescht die erste Nachricht aus der OutgoingQueue.
	 * @return geloeschte Nachricht
	 */
	IMessage deleteFirstMsgFromQueue();
	
	/**
	 * Loescht alle Nachrichten aus der OutgoingQueue.
	 */
	ClearQueueResult deleteAllMsgsFromQueue();
	
}
