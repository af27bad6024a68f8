/*
 * Runs each configured requested-value check for a tour and merges all results into one
 * TourRequestedValuesCheckResult. Driver, vehicle, vehicle management data, FMS data and trailer
 * temperature info are loaded once per call. They are then packed into a fresh
 * TourValueCheckContext for every check run. Trailer temperature checks run once per matching
 * trailer temperature entry, and other checks run once with no trailer entry. Returns null when
 * there is no config or checker list.
 */
package de.obvitix.mobile.android.spedionapp.service.tour;

import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.RequestedTrailerUtil;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.check.AbstractRequestedTourValueCheckConfig;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.check.TourRequestedValuesCheckResult;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.check.TourValueCheckContext;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.check.trailerTemperature.TrailerTemperatureCheckConfig;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfo;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfoResponse;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingServiceInterface;
import de.obvitix.mobile.android.spedionapp.service.event.generator.tour.requestedvalues.RequestedTourValuesCheckEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;

import java.util.List;

public class TourRequestedValuesChecker
{
    public TourRequestedValuesChecker()
    {

    }

    public TourRequestedValuesCheckResult gatherInfoAndCheckTour(RequestedTourValuesCheckEventGeneratorConfig config, TourMessage tour, Place activePlace, IDataProcessingServiceInterface dataProcessingService)
    {
        if(config == null || config.checkerList == null)
            return null;

        Driver driver = Driver.loadFromPreference(dataProcessingService.getContext());
        Vehicle vehicle = Vehicle.loadFromPreference(dataProcessingService.getContext());
        VehicleManagementData vehicleManagementData = VehicleManagementData.loadFromPreference(dataProcessingService.getContext());
        FmsData fmsData = dataProcessingService.getFmsSummary().fmsdata;
        TrailerTemperatureInfoResponse trailerTemperatureInfoResponse = dataProcessingService.getTrailerTemperatureInfo();
        TourRequestedValuesCheckResult finalResult = new TourRequestedValuesCheckResult();

        // Splits requestedTrailer into trailer or load carrier identifiers; the index in a trailer
        // temperature check picks one of these.
        List<String> trailerOrLoadCarriers = RequestedTrailerUtil.splitRequestedTrailerOrLoadCarrierString(tour.requestedTrailer);

        for(AbstractRequestedTourValueCheckConfig checkConfig : config.checkerList.checkers)
        {
            // A trailer temperature check is skipped entirely when no trailer temperature info or
            // list is available, because the else-if below excludes that type.
            if(trailerTemperatureInfoResponse != null && trailerTemperatureInfoResponse.trailerTemperatureInfoList != null && checkConfig instanceof TrailerTemperatureCheckConfig)
            {
                TrailerTemperatureCheckConfig requestedTrailerCheckConfig = (TrailerTemperatureCheckConfig)checkConfig;
                //a trailer index is given: only the matching 'Anhängercontainer' is checked, as multiple ones result in multiple informations and some of them may hit the 'warning' trigger and some not
              if(requestedTrailerCheckConfig.trailerIndexInRequestedTrailer != null)
              {
                  // An index beyond the split list, or no list, means nothing is checked or merged
                  // for this config, e.g. index 1 with a single requested trailer is skipped.
                  if(trailerOrLoadCarriers != null &&requestedTrailerCheckConfig.trailerIndexInRequestedTrailer  < trailerOrLoadCarriers.size())
                  {
                      TrailerTemperatureInfo matchingTrailerTemperatureInfo = trailerTemperatureInfoResponse.findTrailerTemperatureInfoWithTrailerIdentifier(trailerOrLoadCarriers.get(requestedTrailerCheckConfig.trailerIndexInRequestedTrailer));
                      TourValueCheckContext context = new TourValueCheckContext(tour, activePlace, driver, vehicle, vehicleManagementData, fmsData,new LanguageTranslator(dataProcessingService.getContext()), matchingTrailerTemperatureInfo, dataProcessingService.getContext());
                      finalResult.merge(requestedTrailerCheckConfig.check(context));
                  }
              }
              //this is the default one: in 'requestedTrailer' with multiple 'Anhaengercontainer' records, one warning triggers an alert: merge all 'trailerTemperatureInfo' entries.
              else
              {
                  // Every entry is checked and merged, so an empty list adds nothing.
                  for(TrailerTemperatureInfo trailerTemperatureInfo : trailerTemperatureInfoResponse.trailerTemperatureInfoList)
                  {
                      TourValueCheckContext context = new TourValueCheckContext(tour, activePlace, driver, vehicle, vehicleManagementData, fmsData,new LanguageTranslator(dataProcessingService.getContext()), trailerTemperatureInfo, dataProcessingService.getContext());
                      finalResult.merge(requestedTrailerCheckConfig.check(context));
                  }
                }
            }
            else if( !(checkConfig instanceof TrailerTemperatureCheckConfig))
            {
                // Checks other than trailer temperature get null as trailer temperature info.
                TourValueCheckContext context = new TourValueCheckContext(tour, activePlace, driver, vehicle, vehicleManagementData, fmsData, new LanguageTranslator(dataProcessingService.getContext()), null, dataProcessingService.getContext());
                finalResult.merge(checkConfig.check(context));
            }
        }
        // Returned even when no check ran, in its freshly constructed state.
        return finalResult;
    }
}
