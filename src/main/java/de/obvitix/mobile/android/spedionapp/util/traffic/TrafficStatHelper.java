/*
 * Accumulates positive traffic amounts per tag in a TrafficStatDatabase by adding each new
 * difference to the stored total. It can also log every stored tag with its total formatted as a
 * file size.
 */
package de.obvitix.mobile.android.spedionapp.util.traffic;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.converter.FileSizePrinter;

import java.util.Map;

public class TrafficStatHelper {
	private final TrafficStatDatabase trafficStatDatabase;
	private final int uid;

	private final Context context;

	private long appSend;
	private long appRecieved;
	private long appTotal;

	public TrafficStatHelper(Context context) {

		this.trafficStatDatabase = new TrafficStatDatabase(context);
		uid = context.getApplicationInfo().uid;
		this.context = context;

	}

	public void addDiffToDB(String tag, long difference) {

		// Zero or negative differences are ignored. Otherwise the stored total grows, e.g. a
		// stored 100 plus a difference of 50 writes 150, and a tag with no entry starts at the
		// difference.
		if (difference > 0) {

			// store in DB
			Long toUpload = trafficStatDatabase.read(tag);

			if (toUpload == null) { // No Entry in DB!

				trafficStatDatabase.write(tag, difference);

			} else {

				trafficStatDatabase.write(tag, toUpload + difference);
			}

		}

	}

	public void print(String tag) {
	}

	public void printDB() {

		LogEx.v("Traffic State:");
		int i = 0;

		Map<String, Long> map = trafficStatDatabase.readAll();
		for (Map.Entry<String, Long> entry : map.entrySet()) {

			LogEx.v("  Traffic State - " + (i++) + " Count= " + FileSizePrinter.getFileSize(entry.getValue()) + " Tag "
					+ entry.getKey());

		}

	}

}
