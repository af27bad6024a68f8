package de.obvitix.mobile.android.spedionapp.model.data;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;

import org.simpleframework.xml.Root;

/**
 * The web service's answer about this device.
 */
@Root(name = "device", strict = false)
public class Device extends AbstractResult {
}
