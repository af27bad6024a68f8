package de.obvitix.mobile.android.spedionapp.util.strings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Texts with apostrophes (translated resources, configured error texts) keep them and still get their arguments;
 * numbers are inserted as Java prints them (coordinates in the planned-route KML).
 */
public class MessageFormatWithQuoteEscapingTest {

	@Test
	public void quotesStayAndArgumentsAreInserted() {
		assertEquals("Don't use x", MessageFormatWithQuoteEscaping.format("Don't use {0}", "x"));
		assertEquals("'a' and 'b'", MessageFormatWithQuoteEscaping.format("'{0}' and '{1}'", "a", "b"));
		assertEquals("L'ordre 2 de 3", MessageFormatWithQuoteEscaping.format("L'ordre {0} de {1}", 2, 3));
		assertEquals("<coordinates>8.123456,1234567,100</coordinates>",
				MessageFormatWithQuoteEscaping.format("<coordinates>{0},{1},100</coordinates>", 8.123456, 1234567));
		assertEquals("no value null", MessageFormatWithQuoteEscaping.format("no value {0}", (Object) null));
		assertEquals("{0} left", MessageFormatWithQuoteEscaping.format("{0} left"));
		assertNull(MessageFormatWithQuoteEscaping.format(null, "x"));
	}
}
