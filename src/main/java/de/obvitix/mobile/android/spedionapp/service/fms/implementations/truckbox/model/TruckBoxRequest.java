/*
 * Builds the JSON requests sent to the box. The constructor sets the request type from
 * TruckBoxDataType, and static factories fill the mask, dataset and date-window fields for each
 * kind of request. toJson serializes with a plain Gson, so fields left null are omitted. The
 * static constants are skipped because Gson excludes static fields by default. The config field is
 * emitted as raw JSON through RawJsonGsonAdapter.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.remotedownload.DtcoRemoteDownloadTaskType;
import de.obvitix.mobile.android.spedionapp.model.task.jobs.RemoteDownloadTaskJob;
import de.obvitix.mobile.android.spedionapp.service.dtoc.download.passive.RemoteDownloadType;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxDataType;
import de.obvitix.mobile.android.spedionapp.ui.workshop.ManualRemoteDownloadConfig;
import de.obvitix.mobile.android.spedionapp.util.encoding.ByteArrayConverter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class TruckBoxRequest {
    @Expose
    @SerializedName("ReqType")
    public String reqType;

    @Expose
    @SerializedName("DataSet")
    public String dataSet;
    @Expose
    @SerializedName("FileType")
    public String fileType;

    @Expose
    @SerializedName("Mask")
    public String mask;
    @Expose
    @SerializedName("ActStart")
    public String ActStart;
    @Expose
    @SerializedName("ActEnd")
    public String ActEnd;
    @Expose
    @SerializedName("config")
    @JsonAdapter(TruckBoxGsonBuilder.RawJsonGsonAdapter.class)
    public String config;

    /**
     * These are shared instances with public mutable fields, so any change made to one is seen by
     * every caller using it.
     */
    public static TruckBoxRequest RDL_STATUS = new TruckBoxRequest(TruckBoxDataType.REMOTE_DOWNLOAD_STATUS);
    public static TruckBoxRequest RDL_RESET = new TruckBoxRequest(TruckBoxDataType.REMOTE_DOWNLOAD_RESET);
    public static TruckBoxRequest HWTEST_START = new TruckBoxRequest(TruckBoxDataType.START_HARDWARE_TEST);

    public TruckBoxRequest(String reqType) {
        this.reqType = reqType;
    }

    /**
     * Only dataSet and fileType are set, so mask and the date window stay null and are left out of
     * the JSON.
     */
    public static TruckBoxRequest createDDDFileRequest(String fileType, String dataSet) {
        TruckBoxRequest request = new TruckBoxRequest(TruckBoxDataType.REMOTE_DOWNLOAD_DATA);
        request.dataSet = dataSet;
        request.fileType = fileType;

        return request;
    }

    /**
     * Driver1 gets mask 0xA0 and Driver2 gets mask 0xC0. Any other type, null included, gets 0x97
     * plus a date window from seven days before now up to today, both in yyyy-MM-dd.
     */
    public static TruckBoxRequest createStartRDLRequest(RemoteDownloadType type) {
        TruckBoxRequest request = new TruckBoxRequest(TruckBoxDataType.REMOTE_DOWNLOAD_START);

        if(type == RemoteDownloadType.Driver1) {
            request.mask = "0xA0";
        } else if(type == RemoteDownloadType.Driver2) {
            request.mask = "0xC0";
        } else {
            request.mask = "0x97";
            request.ActStart = DateUtilities.toString(DateUtilities.addDays(DateUtilities.getActDateTime(), -7), "yyyy-MM-dd");
            request.ActEnd = DateUtilities.toString(DateUtilities.getActDateTime(), "yyyy-MM-dd");
        }

        return request;
    }


    /**
     * Uses the same seven-day window as the vehicle branch of createStartRDLRequest, with mask
     * 0xB7.
     */
    public static TruckBoxRequest createStartDiagnoseRDLRequest() {
        TruckBoxRequest request = new TruckBoxRequest(TruckBoxDataType.REMOTE_DOWNLOAD_START);
        request.mask = "0xB7";
        request.ActStart = DateUtilities.toString(DateUtilities.addDays(DateUtilities.getActDateTime(), -7), "yyyy-MM-dd");
        request.ActEnd = DateUtilities.toString(DateUtilities.getActDateTime(), "yyyy-MM-dd");

        return request;
    }

    public String toJson() {
        // The plain Gson carries neither the UTC date adapter nor serializeNulls, which is why
        // unset fields are dropped.
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    /**
     * ORs each job's bit pattern into one mask. For example, a Driver1 job plus a Driver2 job
     * gives 0b10100000 | 0b11000000 = 0b11100000. With no jobs, the loop never runs and mask stays
     * null.
     */
    public static TruckBoxRequest createStartRDLRequest(ManualRemoteDownloadConfig config) {
        TruckBoxRequest request = new TruckBoxRequest(TruckBoxDataType.REMOTE_DOWNLOAD_START);

        byte actMask = 0b00000000;

        for (RemoteDownloadTaskJob job : config.jobs) {
            if(job.getDownloadType() == DtcoRemoteDownloadTaskType.DownloadDriver1CardData) {
                actMask = (byte)(actMask | 0b10100000);
            } else if(job.getDownloadType() == DtcoRemoteDownloadTaskType.DownloadDriver2CardData) {
                actMask = (byte)(actMask | 0b11000000);
            } else if(job.getDownloadType() == DtcoRemoteDownloadTaskType.DownloadVehicleDTCOData) {
                actMask = (byte)(actMask | 0b10010111);
            } else if(job.getDownloadType() == DtcoRemoteDownloadTaskType.DownloadVehicleDTCODataWithDetailedSpeed)  {
                actMask = (byte)(actMask | 0b10011111);
            }


            // The mask is rewritten on every pass, so only the value after the last job is sent.
            // Jobs of other types add no bits but still rewrite it.
            request.mask = ByteArrayConverter.toHexString(actMask);
            if(job.getDownloadType() == DtcoRemoteDownloadTaskType.DownloadVehicleDTCOData ||
                    job.getDownloadType() == DtcoRemoteDownloadTaskType.DownloadVehicleDTCODataWithDetailedSpeed)  {
                // The window starts at now minus the job's duration. Each vehicle job overwrites
                // it, so the last vehicle job in the list decides the range.
                request.ActStart = DateUtilities.toString(DateUtilities.sub(DateUtilities.getActDateTime(), job.getDurationToDownload()), "yyyy-MM-dd");
                request.ActEnd = DateUtilities.toString(DateUtilities.getActDateTime(), "yyyy-MM-dd");
            }
        }

        // actMask is a signed byte, so patterns of 0x80 and above log as negatives: 0b11100000
        // prints as -32.
        LogEx.v("createStartRDLRequest - " + actMask + " - " + request.ActStart + " - " + request.ActEnd);

        return request;
    }
}
