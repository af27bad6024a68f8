/*
 * Holds one application's received and sent byte counts, optionally split into mobile and Wi-Fi
 * parts and bounded by a start and end time. Items can be merged with add, scaled with multiply
 * and ordered by total traffic, largest first. getLineString renders an item as one tab-separated
 * line, which both the summary report and the single-line app statistic build on.
 */
package de.obvitix.mobile.android.spedionapp.util.info;

import static de.obvitix.mobile.android.spedionapp.util.info.NetworkInfoHelper.roundDoubleToMB;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;

import java.util.Date;

public class NetworkUsageItem implements Comparable<NetworkUsageItem> {
	private String appName;
	private long bytesReceived;
	private long bytesSend;
	private Date start;
	private Date end;

	private long receivedMobile;
	private long sendMobile;

	private long receivedWifi;
	private long sendWifi;

	public NetworkUsageItem(String applicationName, long bytesReceived, long bytesSend) {
		this.bytesReceived = bytesReceived;
		this.bytesSend = bytesSend;

		this.appName = applicationName;
	}


	public NetworkUsageItem(String applicationName, Date start, Date end, long bytesReceived, long bytesSend) {
		this.appName = applicationName;
		this.start = start;
		this.end = end;

		this.bytesReceived = bytesReceived;
		this.bytesSend = bytesSend;
	}

	/**
	 * Totals are derived from the per-network parts: 100 mobile plus 50 Wi-Fi received gives 150
	 * bytes received.
	 */
	public NetworkUsageItem(String applicationName, long receivedMobile, long sendMobile, long receivedWifi, long sendWifi) {
		this.bytesReceived = receivedMobile + receivedWifi;
		this.bytesSend = sendMobile + sendWifi;

		this.appName = applicationName;

		this.receivedMobile = receivedMobile;
		this.sendMobile = sendMobile;
		this.receivedWifi = receivedWifi;
		this.sendWifi = sendWifi;
	}

	private void updateTimes(NetworkUsageItem item) {
		// Widens the period to the earliest start and latest end seen; a null on the incoming item
		// leaves the current bound unchanged.
		if (item.start != null && (start == null || start.getTime() > item.start.getTime())) {
			start = item.start;
		}
		if (item.end != null && (end == null || end.getTime() < item.end.getTime())) {
			end = item.end;
		}
	}

	/**
	 * Merging sums every counter and widens the time range; the app name of this item is kept.
	 */
	public void add(NetworkUsageItem item) {
		bytesReceived += item.bytesReceived;
		bytesSend += item.bytesSend;

		receivedMobile += item.receivedMobile;
		sendMobile += item.sendMobile;
		receivedWifi += item.receivedWifi;
		sendWifi += item.sendWifi;

		updateTimes(item);
	}

	public String getAppName() {
		return appName;
	}

	public long getBytesReceived() {
		return bytesReceived;
	}

	public long getBytesSend() {
		return bytesSend;
	}

	public Duration getDuration() {
		if (start == null || end == null) {
			// Without both bounds there is no period, so a default Duration is returned instead of
			// a computed one.
			return new Duration();
		}
		return new Duration(start, end);
	}

	public Date getEnd() {
		return end;
	}

	/**
	 * A leading tab, fields separated by double tabs and a final CRLF.
	 * getObvitixAppNetworkUsageStatSingleLine depends on this layout.
	 */
	public String getLineString() {
		StringBuilder builder = new StringBuilder();
		builder.append("\tTotal: ");
		builder.append(roundDoubleToMB(getSum()));

		builder.append("\t\tRx: ");
		builder.append(roundDoubleToMB(getBytesReceived()));

		builder.append("\t\tTx: ");
		builder.append(roundDoubleToMB(getBytesSend()));
		// The breakdown is printed only when at least one per-network count is positive, which is
		// not the case for items built from plain totals.
		if (receivedMobile > 0 || sendMobile > 0 || receivedWifi > 0 || sendWifi > 0) {
			builder.append("\t\t");
			builder.append("(RxMob:" + roundDoubleToMB(receivedMobile) + "|TxMob:" + roundDoubleToMB(sendMobile) + "|RxWifi:" + roundDoubleToMB(receivedWifi) + "|TxWifi:" + roundDoubleToMB(sendWifi) + ")");
		}
		if (start != null) {
			builder.append("\t\t");
			builder.append(DateUtilities.toString(start));
		}
		if (end != null) {
			builder.append("\t\t");
			builder.append(DateUtilities.toString(end));
		}
		builder.append("\t\t");
		builder.append(appName);
		builder.append("\r\n");
		String ret = builder.toString();
		return ret;
	}

	public long getReceivedMobile() {
		return receivedMobile;
	}

	public long getReceivedWifi() {
		return receivedWifi;
	}

	public long getSendMobile() {
		return sendMobile;
	}

	public long getSendWifi() {
		return sendWifi;
	}

	public Date getStart() {
		return start;
	}

	public long getSum() {
		return getBytesReceived() + getBytesSend();
	}

	public double getSumInMb() {
		// Divides as double, so 3145728 bytes gives 3.0 rather than a truncated integer.
		return getSum() / 1024.0 / 1024.0;
	}

	public void multiply(double d) {
		// Each product is cast back to long, truncating toward zero: 999 bytes times 0.5 gives
		// 499.
		bytesReceived = (long) (bytesReceived * d);
		bytesSend = (long) (bytesSend * d);
		receivedMobile = (long) (receivedMobile * d);
		sendMobile = (long) (sendMobile * d);
		receivedWifi = (long) (receivedWifi * d);
		sendWifi = (long) (sendWifi * d);
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	@Override
	public String toString() {
		return getLineString();
	}

	@Override
	public int compareTo(NetworkUsageItem another) {
		long mSum = getSum();
		long anotherSum = another.getSum();
		// Arguments are swapped so sorting is descending by total: sums 10 and 30 sort as 30, then
		// 10.
		return Long.compare(anotherSum, mSum);
	}
}
