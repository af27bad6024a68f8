/*
 * Describes how a matched place is edited: a mode plus a mixed list of copy and set-value entries
 * read from XML. edit passes the same source place, target place and context to each entry in list
 * order. The mode is only stored here and handed out through getMode.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.automatic.editing;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.editing.OrderProcressingEditingMode;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.editing.entry.CopyEditingEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.editing.entry.EditingEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.editing.entry.SetValueEditingEntry;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

/**
 * The changes applied to each matching place, in XML order.
 */
@Root(strict = false)
public class PlaceProcressingEditing {

	/**
	 * Defaults to All when the XML has no mode attribute.
	 */
	@Attribute(required = false)
	private OrderProcressingEditingMode mode = OrderProcressingEditingMode.All;

	/**
	 * Both entry kinds are inline siblings in one list, typed by element name, so they can be
	 * interleaved and keep their XML order.
	 */
	@ElementListUnion({
			@ElementList(entry = "CopyEditingEntry", type = CopyEditingEntry.class, inline = true, required = false),
			@ElementList(entry = "SetValueEditingEntry", type = SetValueEditingEntry.class, inline = true, required = false)})
	private ArrayList<EditingEntry> entries;

	public void edit(Place fromPlace, Place toPlace, ContextWrapper context) {
		// The list stays null when no entries were read, and then nothing is edited.
		if (entries != null) {
			for (EditingEntry entry : entries) {
				entry.edit(fromPlace, toPlace, context);
			}
		}
	}

	public OrderProcressingEditingMode getMode() {
		return mode;
	}
}
