package de.obvitix.mobile.android.spedionapp.ui.tour.list;

/**
 * One stop in the route list of the tour map: its marker, number, name, address and the duration
 * and distance of the section that leads to the next stop.
 */
public class RouteOverviewItem {

	private StopMarkerItem stopMarker;
	private String stopNumber;
	private String stopPlaceName;
	private String stopAddress;
	/**
	 * Null when the route response has no section for this stop.
	 */
	private String subsectionsDistance;

	public StopMarkerItem getStopMarker() {
		return stopMarker;
	}

	public void setStopMarker(StopMarkerItem stopMarker) {
		this.stopMarker = stopMarker;
	}

	public String getStopNumber() {
		return stopNumber;
	}

	public void setStopNumber(String stopNumber) {
		this.stopNumber = stopNumber;
	}

	public String getStopPlaceName() {
		return stopPlaceName;
	}

	public void setStopPlaceName(String stopPlaceName) {
		this.stopPlaceName = stopPlaceName;
	}

	public String getStopAddress() {
		return stopAddress;
	}

	public void setStopAddress(String stopAddress) {
		this.stopAddress = stopAddress;
	}

	public String getSubsectionsDistance() {
		return subsectionsDistance;
	}

	public void setSubsectionsDistance(String subsectionsDistance) {
		this.subsectionsDistance = subsectionsDistance;
	}
}
