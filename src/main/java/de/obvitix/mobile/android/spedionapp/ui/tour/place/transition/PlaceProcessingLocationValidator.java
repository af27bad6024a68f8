/*
 * Checks whether the device's current position is close enough to a place before its state may
 * change, and offers static helpers for a plain distance and a wrong-location tour event. check
 * reads the location through the data loader, then rejects or skips positions that are missing,
 * too old or too inaccurate according to the config. It then compares the distance to the place
 * against the allowed radius. Errors carry the config's strict flag, and isActiveAtState limits
 * the check to a state range.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.place.transition;

import android.content.Context;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourEventMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourState;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

public class PlaceProcessingLocationValidator implements IPlaceStateTransitionCheck {
    /**
     * These fixed limits are used only by getDistanceInMeterToProcessPlace, while check uses the
     * limits from the config instead.
     */
    private static final int MAX_ALLOWED_AGE_OF_POSITION = 300000;//ms
    private static final int MAX_ALLOWED_ACCURACY_OF_POSITION = 50;//m
    private final Context context;
    private PlaceProcessingLocationValidatorConfig config;

    public PlaceProcessingLocationValidator(Context context, PlaceProcessingLocationValidatorConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public PlaceStateTransitionCheckType getType() {
        return PlaceStateTransitionCheckType.LOCATION;
    }

    @Override
    public PlaceStateTransitionCheckResult check(Place place, IPlaceStateTransitionDataLoader actionsDBController) {
        SerializableLocation loc = actionsDBController.getCurrentLocation();
        PlaceStateTransitionCheckResult result = PlaceStateTransitionCheckResult.FromSuccess(getType());
        if (!isEnabled()) {
            return result;//keine Prüfung möglich
        }

        if (loc != null && loc.getTime() != null) {
            long locationAge = DateUtilities.getDurationFromNowAsLong(loc.getTime());
            // Age and accuracy are tested with else-if, so a position that is too old is never
            // also judged by its accuracy. A position that passes both goes on to the radius test.
            if (locationAge > config.maxAgeOfPosition) {
                if (config.skipValidationOnOldPosition) {
                    return result;//keine Prüfung möglich
                } else {
                    return PlaceStateTransitionCheckResult.FromError(getType()
                            , actionsDBController.getString(R.string.lbl_Place_Processing_At_Wrong_Location_Title)
                            , actionsDBController.getString(R.string.lbl_Place_Processing_At_Wrong_Location_Old_Location)
                            , this.config.isStrict);
                }
            } else if (loc.accuracy > config.maxInaccuracyOfPositionInMeter) {
                if (config.skipValidationOnInaccuratePosition) {
                    return result; //keine Prüfung möglich
                } else {
                    return PlaceStateTransitionCheckResult.FromError(getType()
                            , actionsDBController.getString(R.string.lbl_Place_Processing_At_Wrong_Location_Title)
                            , actionsDBController.getString(R.string.lbl_Place_Processing_At_Wrong_Location_Inaccurate_Location)
                            , this.config.isStrict);
                }
            }

            Place placeOfCurrentAction = place;
            if (placeOfCurrentAction != null && placeOfCurrentAction.hasLocation()) {
                try {
                    double distanceBetween = loc.distanceBetweenInMeter(placeOfCurrentAction.getLocation());
                    // For example, with allowedRadiusInMeter at 200, a position 250 m from the
                    // place fails, while one 150 m away passes.
                    if (distanceBetween > this.config.allowedRadiusInMeter) {
                        return PlaceStateTransitionCheckResult.FromError(getType()
                                , actionsDBController.getString(R.string.lbl_Place_Processing_At_Wrong_Location_Title)
                                , actionsDBController.getString(R.string.lbl_Place_Processing_At_Wrong_Location_Msg)
                                , this.config.isStrict);
                    }
                } catch (Exception e) {
                    LogEx.e("Exception:", e);
                }
            }
        } else {
            // A missing location, or a location without a time, is handled like an old one and
            // follows skipValidationOnOldPosition.
            if (this.config.skipValidationOnOldPosition) {
                result = PlaceStateTransitionCheckResult.FromSuccess(getType());
            } else {
                return PlaceStateTransitionCheckResult.FromError(getType()
                        , actionsDBController.getString(R.string.lbl_Place_Processing_At_Wrong_Location_Title)
                        , actionsDBController.getString(R.string.lbl_Place_Processing_At_Wrong_Location_Old_Location)
                        , this.config.isStrict);
            }
        }
        return result;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isStrict() {
        return config.isStrict;
    }

    @Override
    public boolean isActiveAtState(int stateToCheck) {
        // The default applies only when both bounds are unset. If only one bound is set, the
        // config's inclusive range is used and the other side stays open.
        if (this.config.startState == null && this.config.endState == null) {
            // default range when no states are configured
            return stateToCheck >= TourState.ACTIVATED && stateToCheck < TourState.FINISHED;
        }

        return this.config.isActiveAtState(stateToCheck);
    }

    /**
     * Returns null instead of a distance when the location is missing, older than five minutes or
     * less accurate than 50 m. It also returns null when the place is missing or has no location,
     * or when measuring throws. For example, an accuracy of 60 gives null.
     */
    public static Double getDistanceInMeterToProcessPlace(Place placeOfCurrentAction, SerializableLocation loc) {
        if (loc == null) {
            return null;
        }
        long locationAge = DateUtilities.getDurationFromNowAsLong(loc.timeStamp);
        if (locationAge > MAX_ALLOWED_AGE_OF_POSITION) {
            return null;
        }
        if (loc.accuracy > MAX_ALLOWED_ACCURACY_OF_POSITION) {
            return null;
        }
        if (placeOfCurrentAction == null) {
            return null;
        }
        if (!placeOfCurrentAction.hasLocation()) {
            return null;
        }
        try {
            return Double.valueOf(loc.distanceBetweenInMeter(placeOfCurrentAction.getLocation()));
        } catch (Exception e) {
            LogEx.e("Exception:", e);
        }
        return null;
    }

    /**
     * Builds the event from the static PlaceOrtWarnung action definition and stamps it with the
     * tour id and the place id, with the place id cast to int.
     */
    public static AbstractMessage getPlaceProcessingAtWrongLocationEvent(long tourId,long PlaceId, ContextWrapper context) {
        TourEventMessage tourEvent = ActionDefinitionBuilder.getInstance(context).getStaticActionDefinition(StaticActionDefinitionTypes.PlaceOrtWarnung).getTourAction(context);
        tourEvent.tourID = tourId;
        tourEvent.placeID = (int)PlaceId;
        return tourEvent;
    }
}
