/*
 * Holds a remote-download status reply parsed by Gson, and picks the newest valid download record
 * of one RemoteDownloadType out of it. The nested datasets list is walked once. Each RDLInfo gets
 * the index of its outer list, and null and invalid entries are dropped. The rest are filtered by
 * type and sorted newest first.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import de.obvitix.mobile.android.spedionapp.service.dtoc.download.passive.RemoteDownloadType;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RDLStatus {
    @Expose
    @SerializedName("err_code")
    public Integer err_code;
    @Expose
    @SerializedName("stat")
    public Integer stat;
    @Expose
    @SerializedName("err_msg")
    public String err_msg;
    @Expose
    @SerializedName("datasets")
    public List<List<RDLInfo>> datasets = null;
    @Expose
    @SerializedName("datatype")
    public String datatype;
    @Expose
    @SerializedName("block_counter")
    public Integer block_counter;

    public RDLInfo findNewestValidRDLOfType(final RemoteDownloadType type) {
        // A null or empty datasets list returns null without touching any RDLInfo.
        if (datasets == null || datasets.size() == 0) {
            return null;
        }

        List<RDLInfo> filteredValidDownloads = new ArrayList<RDLInfo>();
        int i = 0;
        for (List<RDLInfo> dataSet : datasets) {
            for (RDLInfo info : dataSet) {
                if (info != null) {
                    // The index counts outer lists, so every entry in the third list gets 2,
                    // whether it is kept or not.
                    info.dataSetNumber = i;
                    if (info.isValid()) {
                        filteredValidDownloads.add(info);
                    }
                }
            }
            i++;
        }

        ArrayList<RDLInfo> correctDownloadType = CollectionHelper.filter(filteredValidDownloads,
                t -> t.getType().equals(type));

        if (correctDownloadType.size() > 0) {
            // newest first
            Collections.sort(correctDownloadType, new Comparator<RDLInfo>() {
                @Override
                public int compare(RDLInfo lhs, RDLInfo rhs) {
                    // The arguments are swapped to sort in descending order. Because the sort is
                    // stable, the record listed earlier comes first when timestamps tie.
                    return rhs.getTimestamp().compareTo(lhs.getTimestamp());
                }
            });

            return correctDownloadType.get(0);
        }

        return null;
    }

    public boolean isRDLRunning() {
        // A null stat reads as not running, and any value of 1 or more counts as running.
        return (stat != null && stat >= 1);
    }
}
