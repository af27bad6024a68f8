/*
 * Turns driver-activity enums into localized display text taken from the app's string resources.
 * getNameOfActivity, getNameOfCardSlot and getNameOfDrivingState each map one enum to a label and
 * return null for a null input. toPrettyString combines them into one sentence describing a
 * DTCOActivityTemplate: the activity (or an "all activities" label) first, then an optional
 * driving-state clause, then an optional card-slot clause introduced by the lbl_if word.
 */
package de.obvitix.mobile.android.spedionapp.util.driveAndRest;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOActivityTemplate;
import de.obvitix.mobile.dtco.analysis.data.activity.CardSlot;
import de.obvitix.mobile.dtco.analysis.data.activity.DrivingState;

public class DriveAndRestStringHelper {

    public static String getNameOfActivity(Context context, ActivityType activity) {

        String nameOfActivity = null;

        // A null activity, or a constant without a case below, leaves the result null.
        if (activity != null) {

            switch (activity) {

                case BreakRest:
                    nameOfActivity = context.getString(R.string.lbl_drive_and_rest_times_break_rest);
                    break;

                case Availablility:
                    nameOfActivity = context.getString(R.string.lbl_drive_and_rest_times_availability);
                    break;

                case Work:
                    nameOfActivity = context.getString(R.string.lbl_drive_and_rest_times_work);
                    break;

                case Driving:
                    nameOfActivity = context.getString(R.string.lbl_drive_and_rest_times_driving);
                    break;

                case Undefined:
                    nameOfActivity = context.getString(R.string.lbl_drive_and_rest_times_undefined);
                    break;
            }
        }

        return nameOfActivity;
    }

    /**
     * Private because only toPrettyString needs it; Driver and CoDriver map to labels and null
     * stays null.
     */
    private static String getNameOfCardSlot(Context context, CardSlot cardSlot) {

        String nameOfCardSlot = null;

        if (cardSlot != null) {

            switch (cardSlot) {
                case Driver:

                    nameOfCardSlot = context.getString(R.string.lbl_driver);
                    break;

                case CoDriver:

                    nameOfCardSlot = context.getString(R.string.lbl_drive_and_rest_codriver);
                    break;
            }
        }

        return nameOfCardSlot;
    }

    public static String getNameOfDrivingState(Context context, DrivingState drivingState) {

        String nameOfDrivingState = null;

        if (drivingState != null) {

            switch (drivingState) {
                case Unknown:

                    nameOfDrivingState = context.getString(R.string.boolean_unkown);
                    break;

                case Single:

                    nameOfDrivingState = context.getString(R.string.lbl_drive_and_rest_single_driver_mode);
                    break;

                case Crew:

                    nameOfDrivingState = context.getString(R.string.lbl_drive_and_rest_multi_driver_mode);
                    break;

                case Known:

                    nameOfDrivingState = context.getString(R.string.lbl_drive_and_rest_known);
                    break;
            }
        }

        return nameOfDrivingState;
    }

    /**
     * The template must not be null, since its getters are called directly. Example: type null,
     * state Crew and card slot null give the all-activities label, a space, and then the
     * lbl_drive_and_rest_driving_state pattern filled with the multi-driver-mode label.
     */
    public static String toPrettyString(Context context, DTCOActivityTemplate dtcoActivityTemplate) {

        StringBuilder templateTextBuilder = new StringBuilder();

        // A null type means the template applies to every activity, so a generic label is used in
        // place of a specific name.
        if (dtcoActivityTemplate.getType() != null) {

            templateTextBuilder.append(getNameOfActivity(context, dtcoActivityTemplate.getType()));
        } else {

            templateTextBuilder.append(context.getString(R.string.lbl_drive_and_rest_all_activities));
        }

        // The state clause is formatted from a resource pattern that gets the state name as its
        // argument, with a space in front to separate it from the activity text.
        if (dtcoActivityTemplate.getState() != null) {

            templateTextBuilder.append(" ");
            templateTextBuilder.append(MessageFormatWithQuoteEscaping.format(context.getString(R.string.lbl_drive_and_rest_driving_state), getNameOfDrivingState(context, dtcoActivityTemplate.getState())));
        }

        // The card-slot clause follows the same pattern but is prefixed by the lbl_if word, giving
        // text of the form "<activity> <state> <if> <slot clause>".
        if (dtcoActivityTemplate.getCardSlot() != null) {

            templateTextBuilder.append(" ");
            templateTextBuilder.append(context.getString(R.string.lbl_if))
                    .append(" ")
                    .append(MessageFormatWithQuoteEscaping.format(context.getString(R.string.lbl_drive_and_rest_card_slot), getNameOfCardSlot(context, dtcoActivityTemplate.getCardSlot())));
        }

        return templateTextBuilder.toString();
    }
}
