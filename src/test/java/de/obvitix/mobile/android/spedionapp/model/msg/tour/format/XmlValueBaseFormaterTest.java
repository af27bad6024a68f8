/*
 * Checks how XmlValueBaseFormater turns a format string into the text the tour screens show.
 * {name} variables are looked up by TourXmlAttributeSelector on the order, or on its place and
 * tour through the PLACE. and TOUR. prefixes. A [section] is dropped when a variable in it has no
 * value, and formatOnlyOnValue gives nothing at all without a value. The last test reads
 * ViewDefinitionEntry XML and applies its time and replacement text formats.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.format;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.SpannableString;

import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelector;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.ViewDefinitionEntry;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The format rules the tour screens show orders and places by: variables of the order, its place and tour, optional
 * [sections], values only when present, and the text formats of the view definition entries.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlValueBaseFormaterTest {

	private Application app;
	private TourXmlAttributeSelector selector;
	private Order order;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Besides its standard attributes, the order carries the extra attribute Kunde and the
		// place the extra attribute Rampe; extra attributes are read by name like standard ones.
		TourMessage tour = (TourMessage) AbstractMessage.deserializeFromXml("<TOUR ID=\"1\" NR=\"T-17\" S=\"30\">"
				+ "<PLACE ID=\"1\" S=\"30\" NAME=\"Lager Nord\" Rampe=\"4\">"
				+ "<ORDER ID=\"11\" NR=\"A-11\" S=\"30\" A=\"12\" P=\"EPAL\" W=\"480.5\" Kunde=\"ACME\"/></PLACE></TOUR>");
		Place place = tour.getPlaceByID(1);
		order = place.getOrderByID(11);
		selector = new TourXmlAttributeSelector(order, place, tour);
	}

	@Test
	public void variablesOfOrderPlaceAndTourAreFilledAndEmptySectionsLeftOut() {
		// W is set, so "[, {W} kg]" stays; CMT is missing, so "[ - {CMT}]" is dropped; the escaped
		// \n becomes a line break; {Volume} has no value and adds nothing.
		assertEquals("A-11: 12 x EPAL, 480.5 kg (Lager Nord, Rampe 4, Tour T-17)\nACME",
				XmlValueBaseFormater.format(selector,
						"{NR}: {A} x {P}[, {W} kg][ - {CMT}] ({PLACE.NAME}[, Rampe {PLACE.Rampe}], Tour {TOUR.NR})\\n{Kunde}{Volume}",
						app));
	}

	@Test
	public void formatOnlyOnValueGivesNothingWithoutAValue() {
		// An amount of "0" counts as no value, so the whole result is empty; with 5, only the
		// section holding the missing CMT is dropped.
		order.AMOUNT = "0";
		assertEquals("", XmlValueBaseFormater.formatOnlyOnValue(selector, "Menge: {A}[ {CMT}]", app));
		order.AMOUNT = "5";
		assertEquals("Menge: 5", XmlValueBaseFormater.formatOnlyOnValue(selector, "Menge: {A}[ {CMT}]", app));
	}

	@Test
	public void textFormatsOfAViewDefinitionEntry() throws Exception {
		ViewDefinitionEntry time = SimpleXMLSerializer.deserializeFromString(ViewDefinitionEntry.class,
				"<ViewDefinitionEntry attributeName=\"ETA\"><TimeTextFormat format=\"dd.MM. HH:mm\"/></ViewDefinitionEntry>");
		// The time format parses the full timestamp and prints it with its own pattern; text that
		// is not a time passes through unchanged.
		assertEquals("04.03. 08:15", time.getTextFormat().format(new SpannableString("04.03.2025 08:15:00"), app).toString());
		assertEquals("bald", time.getTextFormat().format(new SpannableString("bald"), app).toString());

		ViewDefinitionEntry replaced = SimpleXMLSerializer.deserializeFromString(ViewDefinitionEntry.class,
				"<ViewDefinitionEntry attributeName=\"CMT\"><ReplacementTextFormat><TextToReplace>"
						+ "<ReplaceObject textToReplace=\";\" replacement=\", \"/><ReplaceObject textToReplace=\"#\"/>"
						+ "</TextToReplace></ReplacementTextFormat></ViewDefinitionEntry>");
		// The replacements run in their listed order: ";" becomes ", " and "#", which has no
		// replacement, is removed.
		assertEquals("Tor 2, Rampe 4", replaced.getTextFormat().format(new SpannableString("Tor 2;#Rampe 4"), app).toString());
	}
}
