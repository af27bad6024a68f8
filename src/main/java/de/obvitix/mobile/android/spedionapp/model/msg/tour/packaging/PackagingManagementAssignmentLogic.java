package de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Assigns packaging entries to the orders of a place by the value of one order attribute (e.g. a
 * customer or delivery number). Exported packaging orders get the value back in that attribute.
 */
@Root(strict = false)
public class PackagingManagementAssignmentLogic {

	/**
	 * What a packaging entry was assigned to.
	 */
	public static class AssignmentInfo implements Serializable {

		private static final long serialVersionUID = 1907462733618264011L;

		public String assignment;
		public String orderNr;
		public String orderNrExtern;

		public AssignmentInfo(String assignment, String orderNr, String orderNrExtern) {
			this.assignment = assignment;
			this.orderNr = orderNr;
			this.orderNrExtern = orderNrExtern;
		}
	}

	@Attribute(required = false)
	public boolean enabled = false;

	/**
	 * XML attribute name of the orders holding the assignment.
	 */
	@Attribute
	public String attribute;

	/**
	 * Title of the dialog in which the driver picks the assignment.
	 */
	@Attribute(required = false)
	public String title;

	/**
	 * Shown before the assignment of a packaging entry.
	 */
	@Attribute(required = false)
	public String label;

	/**
	 * One entry per distinct assignment value among the orders of the place, in order of first
	 * appearance; orders without a value are skipped.
	 */
	public ArrayList<AssignmentInfo> getAllAssignmentValues(Place place, Context context) {
		ArrayList<AssignmentInfo> result = new ArrayList<AssignmentInfo>();
		for (Order order : place.orderList) {
			AssignmentInfo info = getAssignmentValue(order, context);
			if (info == null) {
				continue;
			}
			boolean known = false;
			for (AssignmentInfo existing : result) {
				known |= Objects.equals(existing.assignment, info.assignment);
			}
			if (!known) {
				result.add(info);
			}
		}
		return result;
	}

	/**
	 * The order's assignment with its order numbers, or null when the order has no value.
	 */
	public AssignmentInfo getAssignmentValue(Order order, Context context) {
		Object value = order.getValueByXmlAttributeName(attribute, context);
		if (value == null || value.toString().length() == 0) {
			return null;
		}
		return new AssignmentInfo(value.toString(), order.NR, order.OrderNrExtern);
	}
}
