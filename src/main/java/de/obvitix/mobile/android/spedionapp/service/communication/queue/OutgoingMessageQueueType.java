package de.obvitix.mobile.android.spedionapp.service.communication.queue;

/**
 * The kinds of persistent outgoing queue, by the name of their class (setting
 * OUTGOING_MESSAGE_QUEUE_TYPE).
 */
public enum OutgoingMessageQueueType {
	FileBasedPersistentMessageQueue,
	SQLLiteBasedPersistentMessageQueue
}
