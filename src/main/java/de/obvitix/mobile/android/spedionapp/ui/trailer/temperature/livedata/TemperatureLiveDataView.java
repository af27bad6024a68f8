/*
 * Custom layout that shows a trailer's live rows in a grid and opens a detail dialog when a row is
 * clicked. onBindView sets up the RecyclerView and adapter, then calls getAllTempData. That method
 * shows a loading text and subscribes to the view model's rows and error LiveData for the given
 * lifecycle owner. Rows and errors are shown only when their trailer id matches the chosen
 * trailer, so updates for another trailer leave the view unchanged.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer.temperature.livedata;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ILoadCarrierOrTrailer;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;

public class TemperatureLiveDataView extends LinearLayout {

    // Minimum width of a grid column in dp.
    private static final int MIN_COLUMN_WIDTH = 245;

    public TemperatureLiveDataView(Context context) {
        super(context);
    }

    public TemperatureLiveDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void getAllTempData(View realTempSource, ILoadCarrierOrTrailer chosenTrailer,
                                TemperatureLiveDataViewModel temperatureViewModel, LifecycleOwner viewLifecycleOwner,
                                TemperatureLiveDataAdapter adapter, String positionSelected) {
        // One TextView serves as both loading indicator and error display. It starts with the
        // loading text and is hidden once matching rows arrive.
        final TextView error = realTempSource.findViewById(R.id.textViewError);

        error.setText(R.string.lbl_loading);
        error.setVisibility(VISIBLE);

        temperatureViewModel.getTemperatureLiveData().observe(viewLifecycleOwner,
                data -> {
                    // Element 0 is the converter's header row, the only row that holds the trailer
                    // id. Null rows, as published when no record matched, are ignored here, so the
                    // loading or error text stays visible.
                    if (data != null && chosenTrailer.getInfo().getId() == data.get(0).trailerId) {
                        error.setVisibility(GONE);
                        adapter.setTemperatureLiveData(data);
                    }
                }
        );

        temperatureViewModel.getErrorLiveData().observe(viewLifecycleOwner,
                data -> {
                    if (data != null && chosenTrailer.getInfo().getId() == data.getTrailerId()) {
                        // A matching error with empty text hides the TextView. Otherwise the
                        // description is shown, followed on a new line by the selected position
                        // when one is given.
                        if (data.getErrorDescription() != null && data.getErrorDescription().length() > 0) {
                            error.setText(data.getErrorDescription());
                            if (positionSelected != null) {
                                Context context = getContext();
                                error.append("\n" + context.getString(R.string.current_selected_as_words_with_colon) + " " + positionSelected);
                            }
                            error.setVisibility(VISIBLE);
                        } else {
                            error.setVisibility(GONE);
                        }
                    }
                }
        );
    }

    public void onBindView(ILoadCarrierOrTrailer chosenTrailer, TemperatureLiveDataViewModel temperatureViewModel,
                           LifecycleOwner viewLifecycleOwner, Activity activity, FragmentManager fragmentManager, String positionSelected) {
        RecyclerView recyclerView = findViewById(R.id.trailer_live_data_recycler_view);

        // The column count is the window width in dp divided by the minimum column width, rounded
        // down; 600 dp / 245 = 2.45 gives 2 columns.
        int largestFittingColumnAmount = (int) Math.floor(DeviceInfoHelper.getWindowWidthInDP(activity) / (float) MIN_COLUMN_WIDTH);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, largestFittingColumnAmount));
        recyclerView.setHasFixedSize(true);

        // The click handler builds "key: value", then adds the status word and state, then the
        // info text on its own line when present. It shows the result in a dialog with a single OK
        // button.
        TemperatureLiveDataAdapter adapter = new TemperatureLiveDataAdapter(temperatureLiveData -> {
            String message = temperatureLiveData.key + ": " + temperatureLiveData.value;

            if (temperatureLiveData.state != null) {
                message += "\n" + activity.getString(R.string.status_as_word_with_colon) + temperatureLiveData.state.state;
                if (temperatureLiveData.state.info != null)
                    message += "\n" + temperatureLiveData.state.info;
            }

            ObvitixTextDialogFragment.newInstance(
                    activity.getString(R.string.detailinfo_as_word),
                    message,
                    activity.getString(R.string.ok),
                    null
            ).show(fragmentManager, "TRAILER_TEMP_DETAIL_DIALOG");
        });
        recyclerView.setAdapter(adapter);

        getAllTempData(this, chosenTrailer, temperatureViewModel, viewLifecycleOwner, adapter, positionSelected);
    }
}
