package de.obvitix.mobile.android.spedionapp.model.msg.tour.processing;

import org.simpleframework.xml.Root;

/**
 * Processing entries per place type, read from the preference PLACE_PROCESSING_DEFINITION. Orders
 * look up their type here as well.
 */
@Root(name = "PlaceProcessingDefintion", strict = false)
public class PlaceProcessingDefintion extends AbstractProcessingDefinition {
}
