package de.obvitix.mobile.base.utils.converter;

import java.util.List;

public class ByteListConverter {

    public static byte[] toByteArray(List<Byte> list) {
        byte[] result = new byte[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }
}
