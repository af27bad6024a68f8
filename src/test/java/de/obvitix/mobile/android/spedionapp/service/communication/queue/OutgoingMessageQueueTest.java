/*
 * Checks that OutgoingMessageQueueFactory takes over messages left in the
 * FileBasedPersistentMessageQueue and keeps them in order across queue instances. Two messages go
 * into the file queue. A freshly created queue then gets a third. A second fresh queue must hand
 * out all three oldest first. The preferences and the queue storage are shared by every queue the
 * factory creates, so the test resets and empties them before filling anything.
 */
package de.obvitix.mobile.android.spedionapp.service.communication.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.text.AbstractTextMessage;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OutgoingMessageQueueTest {

	private final ContextWrapper context = new ContextWrapper(RuntimeEnvironment.getApplication());

	/**
	 * Each message gets a UID built from the given id, so the pops below can be told apart by
	 * getID.
	 */
	private AbstractTextMessage text(long id) {
		AbstractTextMessage message = AbstractTextMessage.create(context);
		message.setMessageText("Nachricht " + id);
		message.generateUIDForMessage(id);
		return message;
	}

	/**
	 * Messages left in the file queue of an older app version are taken over first; a queue made
	 * again after a restart hands them out oldest first.
	 */
	@Test
	public void keepsOrderAcrossRestartAndTakesOverTheOldFileQueue() {
		PrefsHelper.resetAllPrefs(context); // the preference store outlives a test in this JVM
		// Emptying the queue first means the size of 3 checked below counts only this test's
		// messages.
		OutgoingMessageQueueFactory.createOutgoingMessageQueue(context).clear();
		FileBasedPersistentMessageQueue fileQueue = OutgoingMessageQueueFactory.getFileBasedQueue(context);
		AbstractTextMessage first = text(1);
		AbstractTextMessage second = text(2);
		AbstractTextMessage third = text(3);
		fileQueue.push(first);
		fileQueue.push(second);

		// The file queue must already hold first and second when this queue is created, so that
		// third ends up behind them.
		OutgoingMessageQueueFactory.createOutgoingMessageQueue(context).push(third);

		assertEquals(0, OutgoingMessageQueueFactory.getFileBasedQueue(context).size());
		IPersistentMessageQueue restarted = OutgoingMessageQueueFactory.createOutgoingMessageQueue(context);
		// Three is the two taken over plus the one pushed, and the file queue is left with 0.
		assertEquals(3, restarted.size());
		assertEquals(first.getID(), restarted.pop().getID());
		assertEquals(second.getID(), restarted.pop().getID());
		assertEquals(third.getID(), restarted.pop().getID());
		// On an empty queue pop yields null rather than throwing.
		assertNull(restarted.pop());
	}
}
