package de.obvitix.mobile.android.spedionapp.service.action.analyser;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Legacy (simple) trailer management: a trailer detach action removes the trailer named in its
 * attribute TRL from the current vehicle. Without TRL the vehicle's trailer is removed.
 */
public class TrailerDettachEventCodeBasedAnalyserFunction extends AbstractEventCodeBasedAnalyserFunction {

	public TrailerDettachEventCodeBasedAnalyserFunction(final ContextWrapper contextWrapper) {
		super(contextWrapper, StaticActionDefinitionTypes.TrailerOrLoadCarrierDetached);
	}

	@Override
	public void analyse(final Action action) {
		final Vehicle vehicle = Vehicle.loadFromPreference(this.contextWrapper);
		if (vehicle == null || !vehicle.hasTrailer()) {
			return;
		}
		final String trailerName = action.getAnyAttributes() != null ? action.getAnyAttributes().get("TRL") : null;
		if (trailerName == null || trailerName.equals(vehicle.getTrailer().getName())) {
			vehicle.setTrailer(null);
			vehicle.saveAsPreference(this.contextWrapper);
			LogEx.i("Trailer detached: " + trailerName);
		}
	}
}
