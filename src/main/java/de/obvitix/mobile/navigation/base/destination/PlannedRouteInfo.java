package de.obvitix.mobile.navigation.base.destination;

import android.os.Parcel;
import android.os.Parcelable;

import de.obvitix.mobile.android.base.util.parcel.ParcelHelperV2;
import de.obvitix.mobile.base.utils.converter.LatLng;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.round.RoundHelper;

import io.sentry.android.core.SentryLogcatAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlannedRouteInfo implements Parcelable, Serializable {

	private Date				timestamp;
	private Double destinationLatitude;
	private Double destinationLongitude;
	/**
	 * This holds a flat list of pairs, latitude at even and longitude at odd indexes, for example
	 * [lat0, lon0, lat1, lon1].
	 */
	private double[] plannedRoute;


	public PlannedRouteInfo() {
	}

	public PlannedRouteInfo(double[] plannedRoute, double destinationLatitude, double destinationLongitude) {
		super();
		this.timestamp                 = DateUtilities.getActDateTime();
		this.plannedRoute              = plannedRoute;
		this.destinationLatitude  = destinationLatitude;
		this.destinationLongitude = destinationLongitude;
	}

	/**
	 * test if oldRoute was not changed (only CurrentPos lat/long added) (only existing and
	 * untouched old and newest is added)
	 * 
	 * @return is same or not
	 */
	private boolean isSameRouteWithCurrentPositionAdded(double[] originRoute, double[] originRouteWithCurrentPos) {
		// This is true only when the newer array is exactly one pair longer. After the first
		// mismatch, every remaining old value must equal the newer value two places on. For
		// example, old [1,2,3,4] and new [1,2,9,9,3,4] give true, and so does new [1,2,3,4,9,9].
		if (originRouteWithCurrentPos.length == originRoute.length + 2) {

			int positionsShiftForLatLong = 0;
			for (int i = 0; i < originRoute.length; i++) {
				if (originRoute[i] != originRouteWithCurrentPos[i + positionsShiftForLatLong]) {
					// Current Position Added??
					if (positionsShiftForLatLong != 0) {
						return false; // Already one added -> not the same
					} else {
						positionsShiftForLatLong = 2;
						if (originRoute[i] != originRouteWithCurrentPos[i + positionsShiftForLatLong]) {
							return false;
						}
					}
				}
			}
			return true;
		}
		return false;
	}


	public int describeContents() {
		return 0;
	}

	public SimpleDestination getDestination(){

		// This returns null with fewer than two values. Explicit destination coordinates win only
		// when both are set; otherwise the last pair of the route is used.
		if(!hasValidData())
			return null;

		if(destinationLatitude !=null && destinationLongitude !=null)
			return new SimpleDestination(destinationLatitude, destinationLongitude);
		else
		{
			return new SimpleDestination(plannedRoute[plannedRoute.length-2], plannedRoute[plannedRoute.length-1]);
		}
	}


	public Double getDestinationLatitude() {
		return destinationLatitude;
	}

	public Double getDestinationLongitude() {
		return destinationLongitude;
	}


	public double[] getPlannedRoute() {
		return plannedRoute;
	}

	public Date getTimestamp() {
		return timestamp;
	}


	public boolean hasValidData() {
		return plannedRoute != null && plannedRoute.length >= 2;

	}




	/**
	 * Checks if this route is part of the newer one
	 * First quick check with simple comparison of the position pairs from the end
	 * - only if this check fails => extended check
	 *
	 *
	 * @param newerInfo the newer route to compare with
	 * @param ignoreRouteEnd if the route should be shortened for comparison, this is the count of datapoints
	 * @param extended calls the extended Check if the fast check fails
	 * @return the comparison result
	 */
	public PlannedRouteCompareResult isOtherEndPartOfThisRoute(PlannedRouteInfo newerInfo, int ignoreRouteEnd, boolean extended) {
		PlannedRouteCompareResult result = new PlannedRouteCompareResult();

		if(getPlannedRoute() == null || newerInfo == null  || newerInfo.getPlannedRoute() == null) {
			result.isEndPart = false;
			result.info = "Null Check failed";
			return result;
		}



		int oldPlannedRouteLength = getPlannedRoute().length;
		int newerPlannedRouteLength = newerInfo.getPlannedRoute().length;

		// count not equal, but is the end-part
		if (isSameRouteWithCurrentPositionAdded(getPlannedRoute(), newerInfo.getPlannedRoute())) {
			result.isEndPart = true;
			return result;
		}

		// Without the extended check, a newer route longer than this one fails at once.
		if(!extended) {
			if(oldPlannedRouteLength < newerPlannedRouteLength) {
				result.isEndPart = false;
				result.info = "Length check failed: current=" +oldPlannedRouteLength+" new="+newerPlannedRouteLength;
				return result;
			}
		}

		// fast check: compare the position pairs starting from the end

		if(ignoreRouteEnd >= newerPlannedRouteLength) {
			// ignoreRouteEnd counts array values, not pairs. The first ignoreRouteEnd values of
			// the newer array are left out of the comparison.
			ignoreRouteEnd = 0; // dont ask for the old one -> invalid value
		}


		List<LatLngWithMercator> splinePointsCurrentOld = null;

		if(extended) {
			splinePointsCurrentOld = new ArrayList<>( (newerPlannedRouteLength - ignoreRouteEnd) / 2);
		}
		// The old route is turned into a point list only once, at the first mismatching pair.
		// Routes that match pair by pair never build it.
		boolean buildSpline = false;

		for(int offset = 0; offset < newerPlannedRouteLength - ignoreRouteEnd; offset+=2) {
			// The clamp keeps indexes in range when the newer route is longer. For an old length
			// of 4 at offset 4, the indexes become 0 and 1, so the extra newer pairs are compared
			// with the old first pair.
			double currentLatitude = getPlannedRoute()[Math.max(oldPlannedRouteLength - offset -2, 0)];
			double currentLongitude = getPlannedRoute()[Math.max(oldPlannedRouteLength - offset -1, 1)];

			double newLatitude = newerInfo.getPlannedRoute()[newerPlannedRouteLength - offset -2];
			double newLongitude = newerInfo.getPlannedRoute()[newerPlannedRouteLength - offset -1];

			if(currentLatitude == newLatitude && currentLongitude == newLongitude)
				continue;

			if(!extended) {
				result.isEndPart = false;
				result.info = "Diff detected via fast check";
				result.positionWithDiff = new LatLng(newLatitude, newLongitude);
				return result;
			}

			// search spline is not build till first diff
			if(!buildSpline) {
				// build it first
				for (int origin = 0; origin < oldPlannedRouteLength - ignoreRouteEnd; origin += 2) {
					// Old points are added from the route end backwards, rounded to 5 decimals and
					// then converted to radians. The newer point is converted but not rounded.
					double originLat = getPlannedRoute()[oldPlannedRouteLength - origin - 2];
					originLat = Math.toRadians(RoundHelper.round(originLat, 5));

					double originLon = getPlannedRoute()[oldPlannedRouteLength - origin - 1];
					originLon = Math.toRadians(RoundHelper.round(originLon, 5));


					double originLLatPolar = MathUtil.mercator(originLat);

					splinePointsCurrentOld.add(new LatLngWithMercator(originLat, originLon, originLLatPolar));

				}
				// From here on, a mismatching newer point is tested against the old path with
				// tolerance 50. Only a point off that path ends the comparison as a difference.
				buildSpline = true;
			}
				// now the critical part
				if(!PolyUtil.isLocationOnEdgeOrPathPreMerc(new LatLng(Math.toRadians(newLatitude), Math.toRadians(newLongitude)),
						splinePointsCurrentOld, false, false, 50)) {

					// last position is not on the spline -> its really a diff
					result.isEndPart = false;
					result.info = "Diff detected via extended check";
					result.positionWithDiff = new LatLng(newLatitude, newLongitude);
					return result;
				}

			}

		// well - seems we do not found a diff in the saved positons

		result.isEndPart = true;
		return result;
	}

	public void readFromParcel(Parcel in) {

		try {
			timestamp = new Date(in.readLong());
			plannedRoute = in.createDoubleArray();

			// Destination coordinates are optional at the parcel end. If no data is left, they
			// read as null. Any exception is only logged and may leave later fields unset.
			if(in.dataAvail() > 0) {
				destinationLatitude = ParcelHelperV2.readDouble(in);
			} else {
				destinationLatitude = null;
			}
			if(in.dataAvail() > 0) {
				destinationLongitude = ParcelHelperV2.readDouble(in);
			} else {
				destinationLongitude = null;
			}

		} catch (Exception ex) {
			SentryLogcatAdapter.e("PlannedRouteInfo", "Exception", ex);
		}
	}

	public void setDestinationLatitude(Double destinationLatitude) {
		this.destinationLatitude = destinationLatitude;
	}

	public void setDestinationLongitude(Double destinationLongitude) {
		this.destinationLongitude = destinationLongitude;
	}

	public void setPlannedRoute(double[] plannedRoute) {
		this.plannedRoute = plannedRoute;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * As this is normally a extended part we have to pass the index position for the first point
	 *
	 * @param firstIndex first LatLng Pair in PlannedRoute
	 */
	public String toKmlString(int firstIndex) {

		StringBuilder result = new StringBuilder();
		// firstIndex counts pairs, so firstIndex 1 starts at array index 2. Each line is written
		// as longitude, latitude and a fixed 100.
		for(int i = firstIndex*2; i < plannedRoute.length; i+=2) {

			result.append(plannedRoute[i+1]);
			result.append(",");
			result.append(plannedRoute[i]);
			result.append(",100\n");

		}
		return result.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		try {
		// With a null timestamp, as left by the no-arg constructor, 0 is written in its place.
		dest.writeLong(timestamp != null ? timestamp.getTime() : 0L);
		dest.writeDoubleArray(plannedRoute);

			ParcelHelperV2.writeDouble(dest, destinationLatitude);
			ParcelHelperV2.writeDouble(dest, destinationLongitude);

		} catch (Exception ex) {
			SentryLogcatAdapter.e("PlannedRouteInfo", "Exception", ex);
		}
	}
	public static final Parcelable.Creator<PlannedRouteInfo> CREATOR = new Parcelable.Creator<PlannedRouteInfo>() {
		public PlannedRouteInfo createFromParcel(Parcel in) {
			return new PlannedRouteInfo(in);
		}

		public PlannedRouteInfo[] newArray(int size) {
			return new PlannedRouteInfo[size];
		}
	};

	public PlannedRouteInfo(Parcel in) {
		readFromParcel(in);
	}


	public class PlannedRouteCompareResult {

		public boolean isEndPart = false;
		public LatLng positionWithDiff = null;
		public String info = null;
	}
}
