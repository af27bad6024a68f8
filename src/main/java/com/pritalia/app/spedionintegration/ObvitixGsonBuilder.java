package com.pritalia.app.spedionintegration;

import com.pritalia.app.spedionintegration.mqttmodel.GsmNetworkType;

import java.util.Date;

import v7.d_2;
import v7.e_2;

public class ObvitixGsonBuilder {

	/**
	 * Every call creates a new builder and result; all models' toJson and fromJson go through here
	 */
	public static d_2 getGson() {
		e_2 gsonBuilder = new e_2();
		ByteArraySedes byteArraySedes = new ByteArraySedes();
		gsonBuilder.d(byte[].class, byteArraySedes);
		gsonBuilder.d(Date.class, new DateSedes());
		gsonBuilder.d(GsmNetworkType.class, new GsmNetworkTypeSedes());
		d_2 gson = gsonBuilder.b();
		return gson;
	}
	
}
