/*
 * Drives `SimpleDtcoConnection` against a channel that answers from the script map and a card
 * proxy that logs its calls, with two `ManualTimeout` objects in place of timers. Each frame the
 * connection sends is stored as hex in `sentToVu`. When the script holds an answer for that hex,
 * the channel delivers it at once through the registered listener, so one call can run several
 * steps before it returns. Outcomes come through the action processors into the lists that
 * `outcomes` builds, and timeouts run only when a test calls `fire`.
 */
package de.obvitix.mobile.fms.apapter.cangine.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.obvitix.mobile.base.utils.converter.ByteArrayConverter;
import de.obvitix.mobile.base.utils.timeout.ITimeoutHelper;
import de.obvitix.mobile.fms.apapter.cangine.action.Action;
import de.obvitix.mobile.fms.apapter.cangine.action.ActionProcessor;
import de.obvitix.mobile.fms.apapter.cangine.channels.IChannel;
import de.obvitix.mobile.fms.apapter.cangine.channels.IDataListener;
import de.obvitix.mobile.fms.apapter.cangine.channels.ISmartCardChannel;
import de.obvitix.mobile.fms.apapter.cangine.channels.SmardCardAuthenticationInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The remote download state machine on a scripted exchange with the tachograph: each frame sent
 * to it gets the answer the script holds for it (hex), or none. Timeouts run when the test fires
 * them. The frames that would complete authentication step 2 and the data transfer are empty in
 * DtcoAuthentification and DtcoDownload, so only the paths up to those steps are played.
 */
public class SimpleDtcoConnectionTest {

	/**
	 * Keyed by the hex of a sent frame as `ByteArrayConverter.toHexString` writes it; the value is
	 * the hex answer.
	 */
	private final Map<String, String> script = new HashMap<String, String>();
	private final List<String> sentToVu = new ArrayList<String>();
	private final List<String> card = new ArrayList<String>();
	/**
	 * Set when the connection registers with the channel; tests also call `received` on it to play
	 * an answer that no frame triggered.
	 */
	private IDataListener vu;

	private final IChannel channel = new IChannel() {
		@Override
		public void register(IDataListener listener) {
			vu = listener;
		}

		@Override
		public void Send(byte[] data) {
			final String frame = ByteArrayConverter.toHexString(data);
			sentToVu.add(frame);
			// Frames without a script entry get no answer, which leaves the outcome to the pending
			// timeout.
			if (script.containsKey(frame)) {
				vu.received(bytes(script.get(frame)));
			}
		}
	};

	/** The company card: connects, answers with its ATR and records what it is told. */
	private final ISmartCardChannel smartCard = (ISmartCardChannel) Proxy.newProxyInstance(ISmartCardChannel.class.getClassLoader(),
			new Class<?>[] { ISmartCardChannel.class }, (proxy, method, args) -> {
				// Logs the method name, plus the type of a `SmardCardAuthenticationInfo` argument.
				// `args` is null for calls without arguments, hence that check first.
				card.add(method.getName() + (args != null && args[0] instanceof SmardCardAuthenticationInfo
						? " " + ((SmardCardAuthenticationInfo) args[0]).getType() : ""));
				// `GetAttributes` answers with the bytes 3B 02, which reappear appended to the
				// frame `31010180013B02` in the authentication test.
				switch (method.getName()) {
					case "Connect":
					case "isConnected":
						return true;
					case "GetAttributes":
						return bytes("3B02");
					default:
						return null;
				}
			});

	private final ManualTimeout timeout = new ManualTimeout();
	private final ManualTimeout aliveTimeout = new ManualTimeout();
	private final SimpleDtcoConnection connection = new SimpleDtcoConnection(channel, smartCard, timeout, aliveTimeout, null, false);

	/**
	 * Two hex digits per byte, parsed in base 16 and cast, so "FF" becomes -1; an odd length drops
	 * the last digit.
	 */
	private static byte[] bytes(String hex) {
		final byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}

	/**
	 * Appends each outcome in the order the processor delivers it; the list is returned live, so
	 * later calls show up in it.
	 */
	private static List<Boolean> outcomes(ActionProcessor<Boolean> processor) {
		final List<Boolean> outcomes = new ArrayList<Boolean>();
		processor.add(new Action<Boolean>() {
			@Override
			public void doAction(Boolean data) {
				outcomes.add(data);
			}

			@Override
			public String getName() {
				return "test";
			}
		});
		return outcomes;
	}

	@Test
	public void sessionOpensAndIsKeptAliveUntilTerminated() {
		final List<Boolean> session = outcomes(connection.getSessionStateChangeProcessor());
		script.put("107E", "7F1078"); // response pending

		connection.OpenSession();
		// The pending answer alone does not decide the session; the positive answer played next
		// opens it and sends `3E80`.
		assertTrue(session.isEmpty());
		vu.received(bytes("507E"));
		assertEquals(List.of(true), session);
		assertEquals(List.of("107E", "3E80"), sentToVu);

		aliveTimeout.fire();
		assertEquals(List.of("107E", "3E80", "3E80"), sentToVu);
		// Firing cleared the alive timeout, and the connection set a new one of 2000 ms, which is
		// the value asserted here.
		assertEquals(Long.valueOf(2000), aliveTimeout.millis);

		connection.Terminate();
		// `stopTimeout` clears only the same `Runnable` that was set, so both nulls show the
		// connection stopped the exact timeouts it had pending.
		assertNull(aliveTimeout.pending);
		assertNull(timeout.pending);
	}

	@Test
	public void silentTachographFailsTheSessionAfterElevenResends() {
		final List<Boolean> session = outcomes(connection.getSessionStateChangeProcessor());

		connection.OpenSession();
		// The first send plus eleven resends make twelve frames, each armed with 10000 ms; the
		// twelfth fire fails the session and leaves no alive timeout.
		for (int i = 0; i < 12; i++) {
			assertEquals(Long.valueOf(10000), timeout.millis);
			timeout.fire();
		}

		assertEquals(12, sentToVu.size());
		assertEquals(List.of(false), session);
		assertEquals("StateStartRemoteSessionResponse: No response timeout", connection.getLastError());
		assertNull(aliveTimeout.pending);
	}

	@Test
	public void refusedAuthenticationIsReportedToCardAndCaller() {
		final List<Boolean> authentication = outcomes(connection.getAuthenticationStateChangeProcessor());
		script.put("3101018009", "71010180"); // closing an earlier authentication
		script.put("31010180013B02", "7F3122"); // conditions not correct

		connection.Authenticate();

		// An earlier authentication is closed first; the start frame then carries the card's ATR,
		// and the refusal `7F3122` is what the last-error text quotes.
		assertEquals(List.of("3101018009", "31010180013B02"), sentToVu);
		assertEquals(List.of(false), authentication);
		assertTrue(connection.hasStoneridgeCloseAuthBug());
		assertEquals("Step1Response ConditionsNotCorrect: [3] 7F 31 22 -> StoneridgeCloseAuthBug", connection.getLastError());
		// `indexOf` finds the first `Disconnect`, so card calls before it stay out of the
		// comparison.
		assertEquals(List.of("Disconnect", "Connect", "isConnected", "Reconnect", "GetAttributes", "publishAuthenticationInfo Error", "Disconnect"),
				card.subList(card.indexOf("Disconnect"), card.size()));
	}

	@Test
	public void rejectedUploadFailsTheDownload() {
		final List<Boolean> download = outcomes(connection.getDownloadFinishedChangeProcessor());
		script.put("", "7F3522");

		// The callback throws if called, so any data handed over for saving fails the test.
		connection.Download(7, DtcoDriverSlot.Driver1.ordinal(), data -> {
			throw new AssertionError("nothing to save");
		}, false);

		assertEquals(List.of(false), download);
		assertEquals("StateRequestUploadResponse: [3] 7F 35 22", connection.getLastError());
	}

	@Test
	public void dayDownloadWithoutDatesFailsTheDownload() {
		final List<Boolean> download = outcomes(connection.getDownloadFinishedChangeProcessor());
		script.put("", ""); // upload accepted

		connection.Download(1, null, data -> {
			throw new AssertionError("nothing to save");
		}, false);

		assertEquals(List.of(false), download);
		assertEquals("StateTransferRequestData: no download dates", connection.getLastError());
	}

	/** Keeps the one pending timeout until the test fires it. */
	private static class ManualTimeout implements ITimeoutHelper {

		/**
		 * The one timeout still armed; a new `setTimeout` replaces it rather than queuing.
		 */
		Runnable pending;
		Long millis;

		@Override
		public void init() {
		}

		@Override
		public void destroy() {
		}

		@Override
		public void setTimeout(long timeoutInMillis, Runnable toDoAtTimeout) {
			stopLastAndSetNewTimeout(timeoutInMillis, toDoAtTimeout);
		}

		@Override
		public void stopLastAndSetNewTimeout(long timeoutInMillis, Runnable toDoAtTimeout) {
			pending = toDoAtTimeout;
			millis = timeoutInMillis;
		}

		@Override
		public void stopTimeout(Runnable toDoAtTimeout) {
			if (toDoAtTimeout == pending) {
				pending = null;
			}
		}

		/**
		 * Clears the field before running, so a `Runnable` that arms a new timeout keeps it. Must
		 * only be called while a timeout is pending.
		 */
		void fire() {
			final Runnable toRun = pending;
			pending = null;
			toRun.run();
		}
	}
}
