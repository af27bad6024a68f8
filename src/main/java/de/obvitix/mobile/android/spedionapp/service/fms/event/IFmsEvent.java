package de.obvitix.mobile.android.spedionapp.service.fms.event;

import java.io.Serializable;

/**
 * An event of the FMS manager (parser, filter, adapter test or connection result). Events are
 * serialized into FmsEventProcessBundles for the screens, so they must be Serializable.
 */
public interface IFmsEvent extends Serializable {
}
