/*
 * Builds a text report from a list of NetworkUsageItem objects: a header line with summed totals,
 * then one line per item. The total is computed once in the constructor by adding every item into
 * a fresh "Total" item, so later changes to the list are not reflected in it. Printing sorts the
 * list itself in place, largest traffic first.
 */
package de.obvitix.mobile.android.spedionapp.util.info;

import static de.obvitix.mobile.android.spedionapp.util.info.NetworkInfoHelper.roundDoubleToMB;

import java.util.ArrayList;
import java.util.Collections;

public class NetworkUsageSummary {
    private NetworkUsageItem total;
    private ArrayList<NetworkUsageItem> networkUsageItems;

    public NetworkUsageSummary(ArrayList<NetworkUsageItem> networkUsageItems) {
        this.networkUsageItems = networkUsageItems;
        calcTotal();
    }

    private void calcTotal() {
        total = new NetworkUsageItem("Total", 0, 0);
        if (networkUsageItems != null) {
            for (NetworkUsageItem item : networkUsageItems) {
                // A null list leaves the total at zero, and the report then prints only the
                // header.
                total.add(item);
            }
        }
    }

    public ArrayList<NetworkUsageItem> getNetworkUsageItems() {
        return networkUsageItems;
    }

    public NetworkUsageItem getTotal() {
        if (total == null) {
            calcTotal();
        }
        return total;
    }

    @Override
    public String toString() {
        return toString(null);
    }

    public String toString(Integer maxEntries) {
        StringBuilder stringBuilder = new StringBuilder();

        if (total == null) {
            calcTotal();
        }

        stringBuilder.append("\tsumTotal(MB): " + roundDoubleToMB(total.getSum()) + "\t\tsumRx(MB): " + roundDoubleToMB(total.getBytesReceived()) + "\t\tsumTx(MB): " + roundDoubleToMB(total.getBytesSend()));
        stringBuilder.append("\r\n\r\n");
        if (networkUsageItems == null) {
            return stringBuilder.toString();
        }

        // This reorders the caller's list as well, since the summary keeps the list it was given.
        Collections.sort(networkUsageItems);
        int entries = 0;

        for (NetworkUsageItem singleUsage : networkUsageItems) {
            // A null limit prints every item; a limit of 0 prints the header only.
            if (maxEntries != null && entries >= maxEntries) {
                break;
            }
            stringBuilder.append(singleUsage.getLineString());
            entries++;
        }
        return stringBuilder.toString();
    }

}
