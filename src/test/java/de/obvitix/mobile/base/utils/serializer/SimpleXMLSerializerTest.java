/*
 * Round-trips an annotated Entry through SimpleXMLSerializer and checks how each date type and
 * Duration is written, then that reading skips XML the class does not declare.
 */
package de.obvitix.mobile.base.utils.serializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.base.utils.datetime.UTCDate;
import de.obvitix.mobile.base.utils.datetime.UTCISO8601Date;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

public class SimpleXMLSerializerTest {

	/**
	 * Dates map to attributes, the Duration to an element, and the optional list to repeated Name
	 * elements.
	 */
	@Root(name = "Entry")
	public static class Entry {
		@Attribute
		public Date created;
		@Attribute
		public UTCDate utc;
		@Attribute(required = false)
		public UTCISO8601Date iso;
		@Element
		public Duration duration;
		@ElementList(required = false, entry = "Name")
		public List<String> names;
	}

	@Test
	public void objectComesBackFromItsXml() throws Exception {
		final Entry entry = new Entry();
		// The extra 123 ms check that a plain Date attribute keeps its milliseconds through the
		// round trip; the other values are 23.03.2021 13:20:00 UTC.
		entry.created = new Date(1616505600123L);
		entry.utc = new UTCDate(1616505600000L);
		entry.iso = new UTCISO8601Date(new Date(1616505600000L));
		entry.duration = new Duration(1, 30, 0);
		entry.names = new ArrayList<String>(List.of("a", "b"));

		final String xml = SimpleXMLSerializer.serializeToString(entry);
		// The XML is the assertion message, so a failure shows the document. Duration is written
		// as milliseconds, 1 h 30 min being 5400000.
		assertTrue(xml, xml.contains("utc=\"23.03.2021 13:20:00\"") && xml.contains("iso=\"2021-03-23T13:20:00Z\"")
				&& xml.contains("<duration>5400000</duration>"));

		final Entry read = SimpleXMLSerializer.deserializeFromString(Entry.class, xml);
		assertEquals(entry.created, read.created);
		assertEquals(entry.utc, read.utc);
		assertEquals(entry.iso, read.iso);
		assertEquals(entry.duration, read.duration);
		assertEquals(entry.names, read.names);
	}

	@Test
	public void unknownElementsAndAttributesAreSkipped() throws Exception {
		// iso and names are optional and left out here; the unknown newer attribute and extra
		// element do not stop reading.
		final Entry read = SimpleXMLSerializer.deserializeFromString(Entry.class,
				"<Entry created=\"2021-03-23 13:20:00.0 UTC\" utc=\"23.03.2021 13:20:00\" newer=\"1\"><duration>60000</duration><extra><x/></extra></Entry>");

		assertEquals(new Duration(0, 1, 0), read.duration);
		assertEquals(new Date(1616505600000L), read.created);
	}
}
