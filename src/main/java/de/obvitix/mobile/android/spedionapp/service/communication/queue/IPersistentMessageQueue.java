package de.obvitix.mobile.android.spedionapp.service.communication.queue;

import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;

/**
 * Defines a persistence message queue.
 */
public interface IPersistentMessageQueue {

	/**
	 * Clear queue
	 */
	public void clear();

	/**
	 * return first element of queue or null
	 * 
	 * @return first element of queue or null
	 */
	public IMessage peek();

	/**
	 * get first element and remove it from queue or return null, if queue is empty
	 * 
	 * @return get first element and remove it from queue or return null, if queue is empty
	 */
	public IMessage pop();

	/**
	 * push new message to end of queue
	 */
	public void push(IMessage msg);

	/**
	 * remove first element from queue
	 */
	public void removeFirst();

	/**
	 * @return size of queue
	 */
	public int size();

	/**
	 * Update msg in queue
	 */
	public void updateMsgInQueue(IMessage msg);
}
