/*
 * Groups one box status, D8, FMS and GPS section into a single Publishable message. It is parsed
 * from JSON by fromJson and written back by toJson with the same shared Gson instance, so a round
 * trip keeps the same nested layout.
 */
package com.pritalia.app.spedionintegration.mqttmodel;

import com.pritalia.app.spedionintegration.ObvitixGsonBuilder;

public class ObvitixDataSet implements Publishable
{

    private BoxStatusData boxStatusData;
    private D8Data d8Data;
    private FmsData fmsData;
    private GpsData gpsData;

    /**
     * Builds the object reflectively without calling any setters; a section missing from the JSON
     * stays null, and malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static ObvitixDataSet fromJson(String json)
    {
        return ObvitixGsonBuilder.getGson().fromJson(json, ObvitixDataSet.class);
    }

    public BoxStatusData getBoxStatusData()
    {
        return boxStatusData;
    }

    public D8Data getD8Data()
    {
        return d8Data;
    }

    public FmsData getFmsData()
    {
        return fmsData;
    }

    public GpsData getGpsData()
    {
        return gpsData;
    }

    public void setBoxStatusData(BoxStatusData boxStatusData)
    {
        this.boxStatusData = boxStatusData;
    }

    public void setD8Data(D8Data d8Data)
    {
        this.d8Data = d8Data;
    }

    public void setFmsData(FmsData fmsData)
    {
        this.fmsData = fmsData;
    }

    public void setGpsData(GpsData gpsData)
    {
        this.gpsData = gpsData;
    }

    @Override
    public String toJson()
    {
        return ObvitixGsonBuilder.getGson().toJson(this);
    }

}
