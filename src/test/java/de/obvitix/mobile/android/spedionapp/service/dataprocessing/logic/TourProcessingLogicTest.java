/*
 * Drives tour XML into ServiceWithBackend the way server messages arrive, then checks what the
 * TOUR storage holds and which answers the app sent back. Each test uses its own tour ID, which is
 * kept in tourId so that storedTour reads the right entry, so receiveTour runs before storedTour.
 * Driver changes are written straight into the TOUR storage through the storage manager with a
 * data source, and the tests then expect outgoing TOUR messages numbered after the
 * acknowledgement. The last test builds a storage of its own and calls the add logic directly.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourModifyMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourStornoMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataSource;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataStorageImpl;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataStorageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Tours, their changes and cancellations come from the dispatch as XML, are read as the app reads server
 * messages, processed by the tour processing logic into the tour storage and answered with their states.
 */
@RunWith(RobolectricTestRunner.class)
public class TourProcessingLogicTest {

	/** A tour with two places, each with orders; %d is its ID (each test has its own). */
	private static final String TOUR = "<TOUR ID=\"%d\" NR=\"T-17\" S=\"0\">"
			+ "<PLACE ID=\"1\" NR=\"L1\" S=\"0\" TYP=\"1\" SORT=\"1\" NAME=\"Lager Nord\" STR=\"Hafenstr.\" HNR=\"5\" ZIP=\"20457\" CITY=\"Hamburg\" NAT=\"D\" LAT=\"53.54\" LON=\"9.98\" Rampe=\"4\">"
			+ "<ORDER ID=\"11\" NR=\"A-11\" S=\"0\" A=\"12\" P=\"EPAL\" W=\"480.5\"/>"
			+ "<ORDER ID=\"12\" NR=\"A-12\" S=\"0\" A=\"3\" P=\"GiBo\"/></PLACE>"
			+ "<PLACE ID=\"2\" NR=\"E1\" S=\"0\" TYP=\"2\" SORT=\"2\" NAME=\"Markt Sued\" CITY=\"Muenchen\">"
			+ "<ORDER ID=\"21\" NR=\"A-21\" S=\"0\" A=\"15\" P=\"EPAL\"/></PLACE></TOUR>";

	/**
	 * The processing service with its back-end; setUp creates a new one for each test and tearDown
	 * stops it.
	 */
	private ServiceWithBackend app;
	/**
	 * ID of the tour the current test received; receiveTour sets it and storedTour reads it.
	 */
	private long tourId;

	@Before
	public void setUp() throws Exception {
		app = new ServiceWithBackend();
	}

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	private TourMessage storedTour() throws Exception {
		// Gives the tour as the storage holds it at this moment; the tests expect null once the
		// tour is deleted.
		return (TourMessage) app.stored(DataType.TOUR, tourId);
	}

	/** Delivers the tour and waits until it is stored and its reception acknowledged. */
	private TourMessage receiveTour(long id) throws Exception {
		// Set before delivering, so that storedTour and later assertions refer to this tour.
		tourId = id;
		app.deliver(String.format(TOUR, id));
		// The third argument counts the messages sent for one tour: 1 is the acknowledgement, and
		// the later tests read 2, 3 and 4 for the driver's successive changes.
		assertNotNull("acknowledgement of the tour", app.sent("TOUR", id, 1));
		return storedTour();
	}

	private void storeAsDriver(TourMessage tour, DataSource source) throws Exception {
		// The tests pass DataSource.UI for changes the driver makes, which they then expect as
		// outgoing TOUR messages, and WEBSERVICE only to prepare a state before the next server
		// message.
		DataStorageManager.getInstance().getStorage(DataType.TOUR).update(tour, source);
	}

	@Test
	public void tourWithTwoPlacesIsStoredAndItsReceptionAcknowledged() throws Exception {
		TourMessage tour = receiveTour(7001);

		assertEquals("T-17", tour.number);
		assertEquals(2, tour.placeList.size());
		Place loading = tour.getPlaceByID(1);
		assertEquals("Lager Nord", loading.NAME);
		assertEquals("Hafenstr. 5, D-20457 Hamburg", loading.getWholeAddressString());
		assertEquals(53.54, loading.getLatitude(), 1e-9);
		assertEquals("4", loading.getValueByXmlAttributeName("Rampe", RuntimeEnvironment.getApplication()));
		assertEquals(2, loading.orderList.size());
		assertEquals("12", loading.getOrderByID(11).AMOUNT);
		assertEquals("480.5", loading.getOrderByID(11).WEIGHT);
		assertEquals("EPAL", tour.getPlaceByID(2).getOrderByID(21).PACKAGE);
		List<Integer> states = new ArrayList<>();
		// Collects the state of the tour and of every place and order into the list; each one must
		// be 30 for a tour that has just been received.
		tour.getStatesRecursive(states);
		for (Integer state : states) {
			assertEquals(Integer.valueOf(30), state);
		}

		// The acknowledgement carries the same state 30 for the tour, its places and its orders.
		TourMessage ack = (TourMessage) app.sent("TOUR", 7001, 1);
		assertEquals(Integer.valueOf(30), ack.status);
		assertEquals(Integer.valueOf(30), ack.getPlaceByID(2).STATUS);
		assertEquals(Integer.valueOf(30), ack.getPlaceByID(1).getOrderByID(12).getStatus());
	}

	@Test
	public void driversStateChangesGoToTheServerAndFinishedPlacesLeaveTheTour() throws Exception {
		TourMessage tour = receiveTour(7002);
		// Place 1 goes to 80 and one of its orders to 85; the place's other order and place 2 stay
		// unchanged.
		tour.getPlaceByID(1).setState(80);
		tour.getPlaceByID(1).getOrderByID(11).setStatus(85);
		storeAsDriver(tour, DataSource.UI);

		// The second TOUR message holds only place 1, and only order 11 within it, so unchanged
		// entries are left out of the change.
		TourMessage change = (TourMessage) app.sent("TOUR", 7002, 2);
		assertNotNull(change);
		assertEquals(1, change.placeList.size());
		assertEquals(Integer.valueOf(80), change.getPlaceByID(1).STATUS);
		assertEquals(1, change.getPlaceByID(1).orderList.size());
		assertEquals(Integer.valueOf(85), change.getPlaceByID(1).getOrderByID(11).getStatus());

		tour = storedTour();
		// A place set recursively to 100 is sent as the third message and removed from the stored
		// tour.
		tour.getPlaceByID(1).setStateRecursive(100);
		storeAsDriver(tour, DataSource.UI);
		assertEquals(Integer.valueOf(100), ((TourMessage) app.sent("TOUR", 7002, 3)).getPlaceByID(1).STATUS);
		assertNull(storedTour().getPlaceByID(1));

		tour = storedTour();
		// Once the last remaining place is also at 100, the fourth message goes out and the tour
		// itself is deleted from storage.
		tour.getPlaceByID(2).setStateRecursive(100);
		storeAsDriver(tour, DataSource.UI);
		assertNotNull(app.sent("TOUR", 7002, 4));
		assertNull("a finished tour is deleted", storedTour());
	}

	@Test
	public void modifyChangesTheStoredEntriesAndAnswersWithTheirResults() throws Exception {
		receiveTour(7003);
		// Changes the name and house number of place 1 and the amount of order 11, and names place
		// 9, which the stored tour does not have.
		app.deliver("<TOUR_MODIFY ID=\"7103\"><TOUR ID=\"7003\" NR=\"T-17\">"
				+ "<PLACE ID=\"1\" NR=\"L1\" TYP=\"1\" SORT=\"1\" NAME=\"Lager Nord, Tor 2\" STR=\"Hafenstr.\" HNR=\"7\" ZIP=\"20457\" CITY=\"Hamburg\" NAT=\"D\">"
				+ "<ORDER ID=\"11\" NR=\"A-11\" A=\"14\" P=\"EPAL\"/></PLACE>"
				+ "<PLACE ID=\"9\" NAME=\"Unbekannt\"/></TOUR></TOUR_MODIFY>");

		TourModifyMessage answer = (TourModifyMessage) app.sent("TOUR_MODIFY", 7103, 1);
		assertNotNull(answer);
		// The answer gives 170 for each changed entry and 171 for the unknown place 9.
		assertEquals(Integer.valueOf(170), answer.tour.getPlaceByID(1).STATUS);
		assertEquals(Integer.valueOf(170), answer.tour.getPlaceByID(1).getOrderByID(11).getStatus());
		assertEquals(Integer.valueOf(171), answer.tour.getPlaceByID(9).STATUS);

		TourMessage tour = storedTour();
		Place place = tour.getPlaceByID(1);
		assertEquals("Lager Nord, Tor 2", place.NAME);
		assertEquals("7", place.HNR);
		assertEquals("14", place.getOrderByID(11).AMOUNT);
		// The stored entries take the new values but keep their state 30, and the unknown place is
		// not added.
		assertEquals(Integer.valueOf(30), place.STATUS);
		assertEquals(Integer.valueOf(30), place.getOrderByID(11).getStatus());
		assertNull(tour.getPlaceByID(9));
	}

	@Test
	public void stornoRemovesOpenEntriesAndRefusesEndedOnes() throws Exception {
		TourMessage driven = receiveTour(7004);
		// Place 1 and its orders are at 90 before the cancellations arrive.
		driven.getPlaceByID(1).setStateRecursive(90);
		storeAsDriver(driven, DataSource.WEBSERVICE);

		app.deliver("<TOUR_STORNO ID=\"7204\"><TOUR ID=\"7004\"/></TOUR_STORNO>");
		TourStornoMessage refused = (TourStornoMessage) app.sent("TOUR_STORNO", 7204, 1);
		assertNotNull(refused);
		// Cancelling the whole tour while place 1 is at 90 is answered with 141, and both places
		// stay.
		assertEquals(Integer.valueOf(141), refused.tour.status);
		assertEquals(2, storedTour().placeList.size());

		// Cancels the places one by one instead: place 1 at 90 is refused with 141, while place 2,
		// still at 30, is accepted with 140 and removed, so one place is left with state 90.
		app.deliver("<TOUR_STORNO ID=\"7214\"><TOUR ID=\"7004\"><PLACE ID=\"1\"/><PLACE ID=\"2\"/></TOUR></TOUR_STORNO>");
		TourStornoMessage answer = (TourStornoMessage) app.sent("TOUR_STORNO", 7214, 1);
		assertNotNull(answer);
		assertEquals(Integer.valueOf(141), answer.tour.getPlaceByID(1).STATUS);
		assertEquals(Integer.valueOf(140), answer.tour.getPlaceByID(2).STATUS);
		TourMessage tour = storedTour();
		assertEquals(1, tour.placeList.size());
		assertEquals(Integer.valueOf(90), tour.getPlaceByID(1).STATUS);
	}

	@Test
	public void tourSentAgainKeepsTheDriversProgressAndAddsNewEntries() throws Exception {
		TourMessage driven = receiveTour(7005);
		driven.getPlaceByID(1).getOrderByID(11).setStatus(85);
		storeAsDriver(driven, DataSource.WEBSERVICE);

		// The replace inserts order 13 right before the closing tag of place 1, so the tour
		// arrives again with one more order.
		app.deliver(String.format(TOUR, 7005).replace("</PLACE><PLACE ID=\"2\"",
				"<ORDER ID=\"13\" NR=\"A-13\" S=\"0\" A=\"1\"/></PLACE><PLACE ID=\"2\""));
		// No answer is read for the second delivery, so the test polls the storage until order 13
		// shows up; storedTour's checked exceptions are wrapped in RuntimeException.
		Order added = ServiceWithBackend.await(() -> {
			try {
				return storedTour().getPlaceByID(1).getOrderByID(13);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});

		assertNotNull(added);
		// The new order starts at 30, order 11 keeps the driver's 85, and order 12 stays at 30.
		assertEquals(Integer.valueOf(30), added.getStatus());
		assertEquals(Integer.valueOf(85), storedTour().getPlaceByID(1).getOrderByID(11).getStatus());
		assertEquals(Integer.valueOf(30), storedTour().getPlaceByID(1).getOrderByID(12).getStatus());
	}

	@Test
	public void tourSentAgainRejectsAnEntryThatMayNoLongerChange() throws Exception {
		// a storage of its own, without the listener that takes finished places out of the tour
		DataStorageImpl storage = new DataStorageImpl(RuntimeEnvironment.getApplication(), DataType.TOUR);
		TourMessage stored = (TourMessage) AbstractMessage.deserializeFromXml(String.format(TOUR, 7006));
		// Place 1 is stored at 100, then the same tour, freshly read from the XML, goes directly
		// to TourAddProcessingLogic.
		stored.getPlaceByID(1).setState(100);
		storage.add(stored);
		TourMessage again = (TourMessage) AbstractMessage.deserializeFromXml(String.format(TOUR, 7006));
		try {
			new TourAddProcessingLogic(app.logic(), storage).processRecievedMessage(again);

			// The received message marks place 1 with 171, and the storage still holds both
			// places.
			assertEquals(Integer.valueOf(171), again.getPlaceByID(1).STATUS);
			assertEquals(2, ((TourMessage) storage.getByID(7006L)).placeList.size());
		} finally {
			// Removes tour 7006 from this storage even when an assertion fails.
			storage.deleteByID(7006L, DataSource.WEBSERVICE);
		}
	}
}
