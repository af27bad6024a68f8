package de.obvitix.mobile.android.spedionapp.ui.tour.place;

/**
 * Counts of the orders of a place or of one order group: all orders and those already finished.
 */
public class OrderCountInfo {

	public int count;
	public int countDone;

	public OrderCountInfo() {
	}

	public OrderCountInfo(int count, int countDone) {
		this.count = count;
		this.countDone = countDone;
	}

	/**
	 * E.g. "3/5" for 3 of 5 orders done.
	 */
	public String getCountText() {
		return countDone + "/" + count;
	}
}
