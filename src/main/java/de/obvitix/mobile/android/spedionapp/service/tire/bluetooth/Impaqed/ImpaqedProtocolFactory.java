/*
 * Shared instances of each frame format; ALL fixes the order in which the reader and parser try
 * them, V1 first.
 */
package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.Impaqed;

import java.util.Arrays;
import java.util.List;

public class ImpaqedProtocolFactory {

    public static AbstractImpaqedProtocol V1 = new ImpaqedProtocolV1();
    public static AbstractImpaqedProtocol V2 = new ImpaqedProtocolV2();
    public static List<AbstractImpaqedProtocol> ALL = Arrays.asList(V1, V2);
}
