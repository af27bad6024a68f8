/*
 * Warns when the tour requests trailers or load carriers for the checked place that are not on the
 * vehicle. Requested IDs come from RequestedTrailerUtil. Each one is compared with the names and
 * number plates of all trailers and load carriers on the vehicle. Missing ones are listed in the
 * translated dialog text, and the warning is strict when warningLevel is STRICT.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.check;

import android.text.TextUtils;

import de.obvitix.mobile.android.spedionapp.model.data.ITrailerManagementEntity;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.RequestedTrailerUtil;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ILoadCarrierOrTrailer;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class TrailerCheckConfig extends AbstractRequestedTourValueCheckConfig {
    @Override
    public TourRequestedValuesCheckResult check(TourValueCheckContext tourValueCheckContext) {
        List<String> requested = new ArrayList<>();
        List<String> trailerOrLoadCarrierIDsRequested = RequestedTrailerUtil.getRequestedTrailersOrLoadCarriers(tourValueCheckContext.tour, tourValueCheckContext.placeToCheck);
        List<String> trailerOrLoadCarrierIDsRequestedButNotOnVehicle = new ArrayList<>();

        // A null or empty request list means there is nothing to check, so an empty result is
        // returned.
        if (trailerOrLoadCarrierIDsRequested == null || trailerOrLoadCarrierIDsRequested.size() <= 0) {
            return new TourRequestedValuesCheckResult();
        }
        List<ILoadCarrierOrTrailer> trailerOrLoadCarrierIDsOfVehicle = tourValueCheckContext.vehicleManagementData.getAllTrailerOrLoadCarriers();
        List<String> trailerOrLoadCarrierIDsOfVehicle2 = CollectionHelper.convert(trailerOrLoadCarrierIDsOfVehicle, ITrailerManagementEntity::getName);
        for (String trailer : trailerOrLoadCarrierIDsRequested) {
            // A requested ID counts as present if it equals the name or the non-null number plate
            // of any item on the vehicle.
            if (!CollectionHelper.IsTrueForAny(trailerOrLoadCarrierIDsOfVehicle, x -> trailer.equals(x.getName()) || (x.getNumberPlate() != null && trailer.equals(x.getNumberPlate())))) {
                trailerOrLoadCarrierIDsRequestedButNotOnVehicle.add(trailer);
            }
        }
        if (trailerOrLoadCarrierIDsRequestedButNotOnVehicle.size() <= 0) {
            return new TourRequestedValuesCheckResult();
        }

        String dialogText = tourValueCheckContext.translator.translate(getDialogText());
        // Argument 0 is the comma-joined list of missing IDs, and argument 1 is the comma-joined
        // names on the vehicle, or the number 0 when the vehicle has none. For example, requesting
        // T1 and T2 with only T1 on the vehicle gives T2 and T1.
        String errorDialogText = MessageFormatWithQuoteEscaping.format(dialogText, TextUtils.join(",", trailerOrLoadCarrierIDsRequestedButNotOnVehicle), (trailerOrLoadCarrierIDsOfVehicle2.size() > 0 ? TextUtils.join(",", trailerOrLoadCarrierIDsOfVehicle2) : 0));



        return new TourRequestedValuesCheckResult(true,errorDialogText, warningLevel == RequestedTourValueWarningLevel.STRICT);
    }
}
