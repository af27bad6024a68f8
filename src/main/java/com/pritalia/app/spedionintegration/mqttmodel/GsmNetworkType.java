package com.pritalia.app.spedionintegration.mqttmodel;

/**
 * Mobile network technology the box is registered in; written to JSON as the constant name.
 */
public enum GsmNetworkType {
	NONE, GSM, GPRS, EDGE, UMTS, HSPA, LTE
}
