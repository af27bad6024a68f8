/*
 * Checks the state rules for places and orders of a tour. The rules come from the place processing
 * definition XML saved in preferences and loaded by ProcessingDefinitionBuilder. setUp saves a
 * definition, reloads the builder and parses a fixed tour. The tests then check the next state,
 * the limits on deleting places and changing orders, and the recursive state changes and removal
 * of finished entries. tearDown clears every preference the tests set, because the store lasts
 * beyond one test.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.ProcessingDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The state rules places and orders are worked through by: the next state from the place processing
 * definition, where places may be deleted and orders changed, and what counts as finished.
 */
@RunWith(RobolectricTestRunner.class)
public class TourStateRulesTest {

	private Application app;
	private TourMessage tour;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Type 1 has two definitions: the default, with states 70 to 100, where only 70 allows
		// deleting the place and 90 and 100 forbid order changes; and the one for workflow Kuehl,
		// with only 80 and 100.
		PrefsHelper.savePref(app, "PLACE_PROCESSING_DEFINITION", "<PlaceProcessingDefintion>"
				+ "<ProcessingDefintion type=\"1\" typeLabel=\"Laden\">"
				+ "<State id=\"70\" label=\"Aktivieren\" isPlaceDeleteAllowed=\"true\"/><State id=\"80\" label=\"Angekommen\"/>"
				+ "<State id=\"85\" label=\"Beginne\"/><State id=\"90\" label=\"Ende\" isOrderChangeAllowed=\"false\"/>"
				+ "<State id=\"100\" label=\"Fertig\" isOrderChangeAllowed=\"false\"/></ProcessingDefintion>"
				+ "<ProcessingDefintion type=\"1\" onWorkflow=\"Kuehl\" typeLabel=\"Kuehlladen\">"
				+ "<State id=\"80\" label=\"Angekommen\"/><State id=\"100\" label=\"Fertig\"/></ProcessingDefintion>"
				+ "</PlaceProcessingDefintion>");
		// reload makes the shared builder read the preference just saved instead of what it held
		// from an earlier test.
		ProcessingDefinitionBuilder.getInstance(app).reload(app);
		// Place 1 (type 1, state 30) has orders at 30 and 100; place 2 is type 1 with workflow
		// Kuehl at 80; place 3 is type 7, which has no definition, at 85.
		tour = (TourMessage) AbstractMessage.deserializeFromXml("<TOUR ID=\"1\" S=\"30\">"
				+ "<PLACE ID=\"1\" S=\"30\" TYP=\"1\"><ORDER ID=\"11\" S=\"30\"/><ORDER ID=\"12\" S=\"100\"/></PLACE>"
				+ "<PLACE ID=\"2\" S=\"80\" TYP=\"1\" Workflow=\"Kuehl\"/>"
				+ "<PLACE ID=\"3\" S=\"85\" TYP=\"7\"/></TOUR>");
	}

	@After
	public void tearDown() {
		PrefsHelper.resetPref(app, "PLACE_PROCESSING_DEFINITION");
		PrefsHelper.resetPref(app, "ORDER_EDIT_DEFINITION");
		PrefsHelper.resetPref(app, "TOUR_ADDITIONAL_TIMESTAMP_CONFIG");
	}

	@Test
	public void nextStateComesFromTheDefinitionOfTheTypeAndWorkflow() {
		Place place = tour.getPlaceByID(1);
		assertEquals("Laden", place.getTypeString(app));
		// At 30, place 1 is below every state of its definition, so the next state is the first
		// one, 70.
		assertEquals(70, place.getNextState(app));
		place.setState(85);
		assertEquals("Ende", place.getNextProcessingState(app).label);
		place.setState(100);
		// At 100, the last state, there is no next processing state and getNextState returns the
		// current state, 100.
		assertNull(place.getNextProcessingState(app));
		assertEquals(100, place.getNextState(app));

		// the entry of the place's workflow, and the built-in default for a type without an entry
		assertEquals(100, tour.getPlaceByID(2).getNextState(app));
		assertEquals(90, tour.getPlaceByID(3).getNextState(app));
	}

	@Test
	public void placesAreDeletedAndOrdersChangedOnlyUpToTheirLastAllowedState() {
		// 85 is the last state before the states marked isOrderChangeAllowed false; 70 is the only
		// state that allows deleting the place.
		assertEquals(85, tour.getPlaceByID(1).getLastStateOrderChangeAllowed(app).id);
		assertEquals(70, tour.getPlaceByID(1).getLastStatePlaceDeleteAllowed(app));

		// Place 1 at 30 is not past 70, so deleting succeeds and sets the place to 60; the Kuehl
		// definition of place 2 allows no delete, so it is refused and 80 stays; an unknown place
		// ID gives null.
		assertEquals(Boolean.TRUE, tour.deletePlace(1, app));
		assertEquals(Integer.valueOf(60), tour.getPlaceByID(1).STATUS);
		assertEquals(Boolean.FALSE, tour.deletePlace(2, app));
		assertEquals(Integer.valueOf(80), tour.getPlaceByID(2).STATUS);
		assertNull(tour.deletePlace(9, app));
	}

	@Test
	public void deletedAndDoneEntriesAreFinishedAndRemoved() {
		assertFalse(TourState.isFinished(90));
		assertTrue(TourState.isFinished(60));
		assertTrue(TourState.isFinished(140));

		// Everything below 80 is raised to 80: order 11 goes up, while place 3 at 85 and order 12
		// at 100 keep their states.
		tour.setStateRecursiveIfBelow(80);
		assertEquals(Integer.valueOf(85), tour.getPlaceByID(3).STATUS);
		assertEquals(Integer.valueOf(80), tour.getPlaceByID(1).getOrderByID(11).getStatus());
		assertEquals(Integer.valueOf(100), tour.getPlaceByID(1).getOrderByID(12).getStatus());

		tour.getPlaceByID(2).setState(60);
		tour.getPlaceByID(3).setState(100);
		// 60 (deleted) and 100 count as finished, so places 2 and 3 and order 12 are removed and
		// true reports a removal; place 1 and order 11, both at 80, keep the tour unfinished.
		assertTrue(tour.removeFinishedTourEntrysRecursive(app));
		assertEquals(1, tour.placeList.size());
		assertEquals(1, tour.getPlaceByID(1).orderList.size());
		assertFalse(tour.isFinished());
		tour.getPlaceByID(1).setStateRecursive(100);
		assertTrue(tour.isFinished());
	}

	/** A definition that is not set or can't be read is null; the definitions after it are read all the same. */
	@Test
	public void definitionsAfterOneThatCanNotBeReadAreStillRead() {
		PrefsHelper.resetPref(app, "PLACE_PROCESSING_DEFINITION");
		// The order edit definition is a root tag that is never closed, so it cannot be read; the
		// timestamp config after it is valid.
		PrefsHelper.savePref(app, "ORDER_EDIT_DEFINITION", "<OrderEditDefinition>");
		PrefsHelper.savePref(app, "TOUR_ADDITIONAL_TIMESTAMP_CONFIG", "<TourAdditionalTimestampConfig/>");
		ProcessingDefinitionBuilder definitions = ProcessingDefinitionBuilder.getInstance(app);
		definitions.reload(app);

		assertNull(definitions.getPlaceProcessingDefintion());
		assertNull(definitions.getOrderEditDefinition());
		assertNotNull(definitions.getTourAdditionalTimestampConfig());
	}

	/** A place without a ZIP reads nation and city, without the ZIP's dash. */
	@Test
	public void theZipsDashIsLeftOutWithTheZip() {
		Place place = tour.getPlaceByID(3);
		place.NATION = "D";
		place.CITY = "Bremen";
		assertEquals("D Bremen", place.getNationZipAndCity());
		place.ZIP = "28195";
		assertEquals("D-28195 Bremen", place.getNationZipAndCity());
	}
}
