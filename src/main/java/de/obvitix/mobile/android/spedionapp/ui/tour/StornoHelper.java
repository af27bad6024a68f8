/*
 * Shows non-cancelable cancellation notices for an order, place or tour and closes the activity
 * once the notice is dismissed. createStornoDialog picks the notice by dialog id. A place or tour
 * notice also sets RESULT_PLACE_STORNO as the activity result before finishing, so the calling
 * screen can react. Two helpers look up a place or order in a list by ID.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;

import java.util.Iterator;
import java.util.List;

public class StornoHelper {
    /**
     * Dialog ids accepted by createStornoDialog.
     */
    protected static final int ID_ORDER_STORNO = 531;
    protected static final int ID_PLACE_STORNO = 532;
    protected static final int ID_TOUR_STORNO = 533;
    protected static final int RESULT_PLACE_STORNO = 3;
    private Activity activity;

    public StornoHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the dialog itself and always returns null; any id other than the three constants shows
     * nothing.
     */
    public Dialog createStornoDialog(int id, String storno) {
        if (id == ID_ORDER_STORNO)
            showOrderStornoDialog(storno);
        if (id == ID_PLACE_STORNO || id == ID_TOUR_STORNO)
            showPlaceOrTourStornoDialog(id, storno);
        return null;
    }

    /**
     * Matches by ID with equals, so a different instance with the same ID counts; returns the
     * first matching index, or -1 when none matches.
     */
    protected int indexOfSelectedPlaceInPlaceList(List<Place> plist, Place place) {
        Long placeid = place.getID();
        for (int i = 0; i < plist.size(); i++) {
            Place listedPlace = plist.get(i);
            Long listedPlaceId = listedPlace.getID();
            if (listedPlaceId.equals(placeid))
                return i;
        }
        return -1;
    }

    /**
     * Like the place lookup, matches on equal ID, not on object identity.
     */
    protected boolean orderListContainsSelectedOrder(List<Order> orders, Order orderSelection) {
        Order item;
        Long selectedOrderId;

        selectedOrderId = orderSelection.getID();
        //noinspection ForLoopReplaceableByForEach
        for (Iterator<Order> iterator = orders.iterator(); iterator.hasNext(); ) {
            item = iterator.next();
            if (item.getID().equals(selectedOrderId)) {
                return true;
            }
        }
        return false;
    }

    public void showOrderStornoDialog(String stornonr) {
        // Any dismissal ends the activity, since the notice means the order can no longer be
        // worked on here.
        final DialogInterface.OnDismissListener stornoDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.finish();
            }
        };
        // The cancellation number is inserted into the translated pattern.
        Dialog dialog = TextDialog.get(activity, activity.getString(R.string.lbl_storno_title),
                MessageFormatWithQuoteEscaping.format(activity.getString(R.string.lbl_storno_order), stornonr),
                activity.getString(R.string.ok));
        dialog.setOnDismissListener(stornoDismissListener);
        // Back key and outside taps cannot close the dialog, so it ends only through the OK button
        // and then reaches the dismiss listener.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void showPlaceOrTourStornoDialog(int id, String stornonr) {
        final DialogInterface.OnDismissListener placeStornoDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The result must be set before finish() for the caller to receive it.
                activity.setResult(StornoHelper.RESULT_PLACE_STORNO);
                activity.finish();
            }
        };
        String msg = MessageFormatWithQuoteEscaping.format(activity.getString(R.string.lbl_storno_place), stornonr);
        // ID_PLACE_STORNO gets the place text; any other id, including ID_TOUR_STORNO, gets the
        // tour text.
        if (id == ID_PLACE_STORNO)
            msg = MessageFormatWithQuoteEscaping.format(activity.getString(R.string.lbl_storno_place), stornonr);
        else
            msg = MessageFormatWithQuoteEscaping.format(activity.getString(R.string.lbl_storno_tour), stornonr);
        Dialog dialog = TextDialog.get(activity, activity.getString(R.string.lbl_storno_title), msg,
                activity.getString(R.string.ok));
        dialog.setOnDismissListener(placeStornoDismissListener);
        dialog.setCancelable(false);
        dialog.show();
    }
}
