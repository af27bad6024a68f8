package com.pritalia.app.spedionintegration;

import java.lang.reflect.Type;

import org.apache.commons.codec.binary.Base64;

import v7.g_2;
import v7.h_2;
import v7.i_2;
import v7.l_2;
import v7.m_2;
import v7.n_2;

// Writes byte arrays as Base64 strings and reads them back
public class ByteArraySedes implements n_2<byte[]>, h_2<byte[]> {

	@Override
	public byte[] deserialize(i_2 json, Type t, g_2 c) {
		// Decodes the element's string as Base64, the inverse of serialize below
		return Base64.decodeBase64(json.d());
	}

	@Override
	public i_2 serialize(byte[] arr, Type t, m_2 c) {
		// Encodes the whole array as one Base64 string so deserialize restores the same bytes
		return new l_2(Base64.encodeBase64String(arr));
	}
	
}
