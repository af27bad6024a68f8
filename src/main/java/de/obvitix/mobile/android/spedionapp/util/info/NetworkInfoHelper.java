/*
 * Collects network traffic figures for the device and for this app, and turns them into text
 * reports or log entries. Per-app byte counts come either from the Knox helper or from
 * TrafficStats for each installed application. They are wrapped in NetworkUsageItem objects and
 * handed to NetworkUsageSummary, which sums, sorts and prints them. The tag constants are passed
 * to startTag so that traffic from the current thread is counted under that tag until stopTag
 * clears it.
 */
package de.obvitix.mobile.android.spedionapp.util.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.SystemClock;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.device.KnoxNetworkStatsHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NetworkInfoHelper {
	public static final int NETWORK_TRAFFIC_TAG_ATTACHMENT_DOWNLOAD = 2;
	public static final int NETWORK_TRAFFIC_TAG_ATTACHMENT_UPLOAD = 3;
	public static final int NETWORK_TRAFFIC_TAG_DOCUMENT_MANAGEMENT = 4;
	public static final int NETWORK_TRAFFIC_TAG_OBVITIX_UPDATER = 5;
	public static final int NETWORK_TRAFFIC_TAG_TIME_NTP = 6;
	public static final int NETWORK_TRAFFIC_TAG_MQTT = 7;
	public static final int NETWORK_TRAFFIC_TAG_RESTFUL_SIMPEX_CLIENT = 1;

	/**
	 * Package-private entry point for appending a text block to the network usage log file.
	 */
	static void logNetworkTraffic(String string) {
		writeLog(string);
	}

	/**
	 * Boot time is the current wall-clock time minus the milliseconds elapsed since boot, so it
	 * shifts if the wall clock is changed.
	 */
	public static Date getBootTime() {
		return new Date(new Date().getTime() - SystemClock.elapsedRealtime());
	}

	public static Date getBootTimeWithDroppedMillis() {
		long now = System.currentTimeMillis();
		long diff = now - SystemClock.elapsedRealtime();
		// Integer division truncates the milliseconds, so a difference ending in 5678 ms becomes
		// 5000 ms.
		long diffWithDroppedMillis = (diff / 1000) * 1000;
		return new Date(diffWithDroppedMillis);
	}

	public static NetworkInfo getNetworkInfo(Context context) {
		// Returns null when no network is active; isConnectedToInternet relies on that.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return activeNetwork;
	}

	public static String getNetworkUsageStats(Context sContext, Integer maxEntries, boolean useKnoxAPI) {
		ArrayList<NetworkUsageItem> networkUsageItems;
		// The Knox source is used only when requested and reported available; otherwise the
		// standard Android counters are read.
		if (useKnoxAPI && KnoxNetworkStatsHelper.isAvailable(sContext)) {
			networkUsageItems = KnoxNetworkStatsHelper.getNetworkUsageWithKnoxAPI(sContext);
		} else {
			networkUsageItems = getNetworkUsageWithAndroidAPI(sContext);
		}
		if (networkUsageItems == null || networkUsageItems.size() <= 0) {
			return "No Data available.";
		}
		// Apps with no traffic in either direction are dropped before summing and sorting, so they
		// never appear in the report.
		ArrayList<NetworkUsageItem> filter = CollectionHelper.filter(networkUsageItems, f -> f.getBytesReceived() > 0 || f.getBytesSend() > 0);
		NetworkUsageSummary networkUsageSummary = new NetworkUsageSummary(filter);
		String stringRepresentation = networkUsageSummary.toString(maxEntries);
		return stringRepresentation;
	}

	private static ArrayList<NetworkUsageItem> getNetworkUsageWithAndroidAPI(Context sContext) {
		List<ApplicationInfo> packageInfos = sContext.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		ArrayList<NetworkUsageItem> items = new ArrayList<>();
		if (packageInfos != null && packageInfos.size() > 0) {
			for (ApplicationInfo packageInfo : packageInfos) {
				// Each installed application is read by uid, and every ApplicationInfo yields one
				// item, named by its process name.
				long bytesReceived = TrafficStats.getUidRxBytes(packageInfo.uid);
				long bytesSend = TrafficStats.getUidTxBytes(packageInfo.uid);
				NetworkUsageItem item = new NetworkUsageItem(packageInfo.processName, bytesReceived, bytesSend);
				items.add(item);
			}
		}
		return items;
	}

	public static String getObvitixAppNetworkUsageStat() {
		try {
			long bytesReceived = TrafficStats.getUidRxBytes(android.os.Process.myUid());
			long bytesSend = TrafficStats.getUidTxBytes(android.os.Process.myUid());

			NetworkUsageItem item = new NetworkUsageItem("ObvitixApp", bytesReceived, bytesSend);

			StringBuilder builder = new StringBuilder();
			// The counters run from boot, so the header states the boot time as the start of the
			// period.
			builder.append("NetworkTraffic (since " + DateUtilities.toString(getBootTime()) + ")");
			builder.append("\r\n");
			builder.append(item.getLineString());

			return builder.toString();
		} catch (Exception e) {
			// On failure the text has no CRLF or tabs, so the single-line variant passes it
			// through unchanged.
			return "Exception while reading traffic: " + e.getMessage();
		}
	}

	public static String getObvitixAppNetworkUsageStatSingleLine() {
		String networkUsageStat = NetworkInfoHelper.getObvitixAppNetworkUsageStat();
		// Order matters: double tabs must become "|" before single tabs are removed, or the field
		// separators would vanish. "Total: 1.000\t\tRx: 0.500" becomes "Total: 1.000|Rx: 0.500",
		// and the trailing CRLF also becomes ": ".
		networkUsageStat = networkUsageStat.replace("\r\n", ": ");
		networkUsageStat = networkUsageStat.replace("\t\t", "|");
		networkUsageStat = networkUsageStat.replace("\t", "");
		return networkUsageStat;
	}

	public static boolean hasUnreliableKnoxNetworkInfo() {
		return DeviceInfoHelper.isAndroidVersionGreater10_0();
	}

	public static boolean isConnectedToInternet(Context sContext) {
		NetworkInfo networkInfo = getNetworkInfo(sContext);
		if (networkInfo != null) {
			return networkInfo.isConnected();
		}
		return false;
	}

	public static String roundDoubleToMB(double d) {
		// Locale.US fixes the decimal point regardless of device locale; the pattern keeps at
		// least one integer digit and exactly three decimals, so 1572864 bytes gives "1.500".
		DecimalFormat decimalFormat = new DecimalFormat("###0.000", new DecimalFormatSymbols(Locale.US));
		return decimalFormat.format(d / 1024 / 1024);
	}

	public static void startTag(int tag) {
		try {
			// Sockets used afterwards on this same thread are counted under the tag; failures are
			// only logged, so traffic continues untagged.
			TrafficStats.setThreadStatsTag(tag);
		} catch (Exception e) {
			LogEx.e(e);
		}
	}

	public static void stopTag(int tag) {
		try {
			TrafficStats.clearThreadStatsTag();
		} catch (Exception e) {
			LogEx.e(e);
		}
	}

	private static void writeLog(String string) {
		LogFileWriter.writeLog(string, "NetworkUsageLog.txt");
	}

	public static void writeNetworkTrafficLog(String s) {
		// The stats are read and the file is written on a new thread, so the caller does not wait;
		// each call starts its own thread, and the order of separate calls in the log is not
		// fixed.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String networkUsageStats = getObvitixAppNetworkUsageStat();
				logNetworkTraffic(s + "\r\n" + networkUsageStats);
			}
		});
		thread.start();
	}

}
