package de.obvitix.mobile.android.spedionapp.service.action.analyser;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.data.Trailer;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AutomaticTrailerAttachmentSource;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

/**
 * Legacy (simple) trailer management: a trailer attach action names the trailer in its attribute
 * TRL; the trailer is stored as the trailer of the current vehicle. An automatic action (trailer
 * tag seen by the FMS adapter) marks the trailer as attached automatically.
 */
public class TrailerAttachEventCodeBasedAnalyserFunction extends AbstractEventCodeBasedAnalyserFunction {

	public TrailerAttachEventCodeBasedAnalyserFunction(final ContextWrapper contextWrapper) {
		super(contextWrapper, StaticActionDefinitionTypes.TrailerOrLoadCarrierAttached);
	}

	@Override
	public void analyse(final Action action) {
		final Vehicle vehicle = Vehicle.loadFromPreference(this.contextWrapper);
		final String trailerName = action.getAnyAttributes() != null ? action.getAnyAttributes().get("TRL") : null;
		if (vehicle == null || trailerName == null) {
			LogEx.w("Trailer attach ignored: vehicle " + vehicle + ", trailer " + trailerName);
			return;
		}
		final Trailer trailer = new Trailer();
		trailer.setName(trailerName);
		trailer.setAttachedTimestamp(DateUtilities.getActDateTime());
		if (Boolean.TRUE.equals(action.isAutomatic)) {
			trailer.setAutomaticAttachSource(AutomaticTrailerAttachmentSource.FmsTrailerTag);
		}
		vehicle.setTrailer(trailer);
		vehicle.saveAsPreference(this.contextWrapper);
		LogEx.i("Trailer attached: " + trailerName);
	}
}
