package com.pritalia.app.spedionintegration;

import com.pritalia.app.spedionintegration.mqttmodel.GsmNetworkType;

import java.lang.reflect.Type;

import v7.g_2;
import v7.h_2;
import v7.i_2;
import v7.l_2;
import v7.m_2;
import v7.n_2;

public class GsmNetworkTypeSedes implements h_2<GsmNetworkType>, n_2<GsmNetworkType> {

	@Override
	public GsmNetworkType deserialize(i_2 json, Type t, g_2 c) {
		// Round trip relies on toString giving the constant name; valueOf throws
		// IllegalArgumentException for any other string
		return GsmNetworkType.valueOf(json.d());
	}


	@Override
	public i_2 serialize(GsmNetworkType networkType, Type t, m_2 c) {
		return new l_2(networkType.toString());
	}

	
}
