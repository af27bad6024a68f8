package de.obvitix.mobile.android.spedionapp.model.login.singleTour;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;

import org.simpleframework.xml.Root;

/**
 * The web service's answer when an integration test adds a test tour to a vehicle.
 */
@Root(name = "CreateTestTourResult", strict = false)
public class CreateTestTourResult extends AbstractResult {
}
