/*
 * Wraps a single-choice dialog that lets the user filter route overview places by state, showing
 * either all places or only open ones. Call setFilter before showing the dialog so it has its two
 * items; each call adds them again.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.routeOverview;

import android.app.Dialog;
import android.content.Context;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SingleChoiceDialog;

public class TourRouteOverviewMapsPlaceStateFilterDialog {

    private SingleChoiceDialog dialog;
    private final Context context;


    public TourRouteOverviewMapsPlaceStateFilterDialog(Context context) {
        this.context=context;
        dialog = new SingleChoiceDialog();
    }

    /**
     * The title comes from the context passed here, while the item labels use the context given to
     * the constructor.
     */
    public Dialog getDialoge(Context context){
       return dialog.getDialog(context,context.getString(R.string.place_filter),true,true);
    }

    public void setFilter(){

        dialog.addItem(this.context.getString(R.string.all), TourRouteOverviewMapsPlaceStateFilterOptions.ALL);
        dialog.addItem(this.context.getString(R.string.filter_option_open_places), TourRouteOverviewMapsPlaceStateFilterOptions.ONLY_OPEN_PLACES);
    }

    public void setSingleChoiceListner(OnSingleChoiceDialogListener listner){
        dialog.setOnSingleChoiceDialogListener(listner);
    }

}
