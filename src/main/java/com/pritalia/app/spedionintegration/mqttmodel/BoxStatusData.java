/*
 * Holds one status report of a box (connection flags, device time, network type and signal
 * strength) and converts it to and from JSON. Both fromJson and toJson get their Gson from
 * ObvitixGsonBuilder, so the same date and network type adapters apply in both directions. Gson
 * fills fields directly by reflection, so parsed objects skip the Date copy that setDeviceTime
 * makes.
 */
package com.pritalia.app.spedionintegration.mqttmodel;

import com.pritalia.app.spedionintegration.ObvitixGsonBuilder;

import java.util.Date;

import com.google.gson.Gson;

public class BoxStatusData implements Publishable {

	private String boxId;
	private boolean d8Connected;
	private Date deviceTime;
	private boolean dtcoAuthorised;
	private boolean dtcoConnected;
	private boolean fmsConnected;
	private boolean gsmOnline;
	private GsmNetworkType networkType;
	private float signalStrength;

	/**
	 * Boolean and float fields missing from the JSON stay false and 0, and missing object fields
	 * stay null.
	 */
	public static BoxStatusData fromJson(String json) {
		Gson gson = ObvitixGsonBuilder.getGson();
		BoxStatusData bsd = gson.fromJson(json, BoxStatusData.class);
		return bsd;
	}
	
	public String getBoxId() {
		return boxId;
	}

	public Date getDeviceTime() {
		// Returns a copy so callers cannot change the stored time; deviceTime must be set first,
		// because getTime on a null field throws.
		return new Date(deviceTime.getTime());
	}

	public GsmNetworkType getNetworkType() {
		return networkType;
	}

	public float getSignalStrength() {
		return signalStrength;
	}

	public boolean isD8Connected() {
		return d8Connected;
	}

	public boolean isDtcoAuthorised() {
		return dtcoAuthorised;
	}

	public boolean isDtcoConnected() {
		return dtcoConnected;
	}

	public boolean isFmsConnected() {
		return fmsConnected;
	}

	public boolean isGsmOnline() {
		return gsmOnline;
	}

	public void setBoxId(String boxId) {
		this.boxId = boxId;
	}

	public void setD8Connected(boolean d8Connected) {
		this.d8Connected = d8Connected;
	}

	public void setDeviceTime(Date deviceTime) {
		this.deviceTime = new Date(deviceTime.getTime());
	}

	public void setDtcoAuthorised(boolean dtcoAuthorised) {
		this.dtcoAuthorised = dtcoAuthorised;
	}

	public void setDtcoConnected(boolean dtcoConnected) {
		this.dtcoConnected = dtcoConnected;
	}

	public void setFmsConnected(boolean fmsConnected) {
		this.fmsConnected = fmsConnected;
	}

	public void setGsmOnline(boolean gsmOnline) {
		this.gsmOnline = gsmOnline;
	}

	public void setNetworkType(GsmNetworkType networkType) {
		this.networkType = networkType;
	}

	public void setSignalStrength(float signalStrength) {
		this.signalStrength = signalStrength;
	}

	@Override
	public String toJson() {
		Gson gson = ObvitixGsonBuilder.getGson();
		String json = gson.toJson(this);
		return json;
	}

	
}
