/*
 * Binds each trailer or load carrier to a card showing its name, plate, attach time, translated
 * type and type icon, plus a status line driven by the shared temperature LiveData. Rows are
 * filled only when the list has more than one entry. Each bind registers one observer that
 * searches the response for the entry whose vehicle id matches the row's id. It then shows that
 * entry's timestamp, a no-data text or a load-failed text. The observer from the previous bind is
 * removed first, so a recycled holder stops updating for its old row. Tapping a card opens the
 * live-data screen with the row position and the full list.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer.temperature;

import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.VehicleOverviewForTemperatureDataItemBinding;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ILoadCarrierOrTrailer;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementDefinitions;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementTrailer;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureError;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfo;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfoResponse;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerManagementDefinitionsPrefLoader;
import de.obvitix.mobile.android.spedionapp.ui.trailer.temperature.livedata.TemperatureLiveDataActivity;
import de.obvitix.mobile.android.spedionapp.util.res.RessourcesHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.UTCISO8601Date;

import androidx.appcompat.content.res.AppCompatResources;

import java.util.Date;
import java.util.List;

public class VehicleOverviewForTemperatureDataAdapter extends RecyclerView.Adapter<VehicleOverviewForTemperatureDataAdapter.VehicleOverviewViewHolder> {

    /**
     * Not copied, so additions made to the view model's list are seen here; call notify methods
     * after changing it once the adapter is attached.
     */
    private final List<ILoadCarrierOrTrailer> trailerArrayList;
    private final ContextWrapper context;
    private final LanguageTranslator translator;
    private final LifecycleOwner lifecycleOwner;
    private final VehicleOverviewForTemperatureDataViewModel viewModel;
    private final boolean isDemoModeActive;

    /**
     * Loaded lazily on the first icon lookup and then kept for the adapter's lifetime.
     */
    private TrailerManagementDefinitions def;
    public static String POSITION_OF_CHOSEN_TRAILER_IN_LIST = "POSITION_OF_CHOSEN_TRAILER_IN_LIST";
    public static String IS_DEMO_MODE_ACTIVE = "IS_DEMO_MODE_ACTIVE";
    public static String TRAILER_TEMPERATURE_INFO_RESPONSE = "TRAILER_TEMPERATURE_INFO_RESPONSE";

    public VehicleOverviewForTemperatureDataAdapter(List<ILoadCarrierOrTrailer> sortedTrailerList, ContextWrapper context, VehicleOverviewForTemperatureDataViewModel viewModel, LifecycleOwner lifecycleOwner, boolean isDemoModeActive) {
        this.trailerArrayList = sortedTrailerList;
        this.context = context;
        this.translator = new LanguageTranslator(context);
        this.viewModel = viewModel;
        this.lifecycleOwner = lifecycleOwner;
        this.isDemoModeActive = isDemoModeActive;
    }

    @Override
    public VehicleOverviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VehicleOverviewViewHolder(VehicleOverviewForTemperatureDataItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(VehicleOverviewViewHolder holder, final int i) {
        // Without this removal a recycled holder would keep a second observer that writes status
        // text belonging to its former row.
        if (holder.temperatureObserver != null) {
            viewModel.getTrailerTemperatureInfoResponseMutableLiveData().removeObserver(holder.temperatureObserver);
            holder.temperatureObserver = null;
        }
        // With a single entry the row is left unbound and no observer is registered; onResume in
        // the activity skips to the live-data screen in that case.
        if (getItemCount() > 1) {

            ILoadCarrierOrTrailer trailer = trailerArrayList.get(i);
            holder.binding.vehicleNameTv.setText(trailer.getName());
            // For example, plate "AB 123" yields "<header> AB 123 (<attached>…)"; a null plate
            // yields "<header> (<attached>…)", since getNonNullString adds the separating space
            // only when a plate exists.
            holder.binding.vehicleDescriptionTv.setText(context.getString(R.string.description_header) + " " + getNonNullString(trailer.getNumberPlate())
                    + "(" + context.getString(R.string.attached_as_word_with_colon) + DateUtilities.toString(trailer.getAttachedTimestamp()) + ")");
            holder.binding.vehicleTypeTv.setText(context.getString(R.string.trailer_management_type) + " " + trailer.getTranslatedType(translator));
            holder.binding.vehicleTypeIcon.setImageDrawable(getIcon(trailer));

            // i is captured at bind time and passed as the index into the view model's list, which
            // is the same list this adapter shows.
            holder.binding.cvVehicleForTemperatureLiveData.setOnClickListener(view -> TemperatureLiveDataActivity.createStartIntent(context, i, isDemoModeActive, viewModel, viewModel.getLoadCarriersOrTrailersOnlyWithID()));

            holder.temperatureObserver = stringIOException -> {
                // In demo mode the response content is ignored and only the demo label is shown.
                if (isDemoModeActive) {
                    holder.binding.noTemperatureDataAvailableTv.setText(context.getString(R.string.demo_modus));
                    holder.binding.noTemperatureDataAvailableTv.setVisibility(View.VISIBLE);
                    return;
                }

                boolean successfulySetText = false;

                // A null list is treated as a failed load rather than as "no data for this
                // vehicle".
                if (stringIOException.trailerTemperatureInfoList != null) {
                    for (TrailerTemperatureInfo trailerTemperatureInfo : stringIOException.trailerTemperatureInfoList) {
                        // The row's id is non-null because the activity filtered out entries
                        // without one; if several entries match, the last one's timestamp stays on
                        // screen.
                        if (trailerTemperatureInfo.getVehicleId() != null && trailer.getInfo().getId().equals(trailerTemperatureInfo.getVehicleId())) {
                            successfulySetText = true;

                            // a missing timestamp falls back to the current time
                            if (trailerTemperatureInfo.Timestamp == null) {
                                // This writes into the shared response object, so the filled-in
                                // time also stays for later observers of the same value.
                                trailerTemperatureInfo.Timestamp = new UTCISO8601Date(new Date());
                            }

                            holder.binding.noTemperatureDataAvailableTv.setText(context.getString(R.string.timestamp) + ": " + DateUtilities.toString(trailerTemperatureInfo.Timestamp));
                        }
                    }
                    if (!successfulySetText) {
                        holder.binding.noTemperatureDataAvailableTv.setText(context.getString(R.string.no_temperature_data_available_short_text));
                        // The error is set on the shared response object, so every other row and
                        // any later reader of this value sees it too.
                        stringIOException.error = TrailerTemperatureError.RESTFUL_SIMPEX_ERROR_TrailerTemperatureNoDataAvailable;
                    }
                } else {
                    holder.binding.noTemperatureDataAvailableTv.setText(context.getString(R.string.failed_to_load_data_as_words));
                }
            };
            // Bound to the activity's lifecycle, so LiveData drops the observer when the activity
            // is destroyed and delivers an already-set value as soon as the owner is active.
            viewModel.getTrailerTemperatureInfoResponseMutableLiveData().observe(lifecycleOwner, holder.temperatureObserver);
        }
    }

    private String getNonNullString(String str) {
        // The trailing space separates the plate from the following "(".
        return (str != null) ? str + " " : "";
    }

    @Override
    public int getItemCount() {
        return trailerArrayList.size();
    }

    private TrailerManagementDefinitions getDef() {
        if (def == null) {
            def = TrailerManagementDefinitionsPrefLoader.getTrailerManagementDefinitions(context);
        }
        return def;
    }

    private Drawable getIcon(ILoadCarrierOrTrailer trailerOrLoadCarrier) {
        // If no definition exists for the type, or it has no icon name, the fallback ic_lafette
        // drawable is used.
        TrailerManagementTrailer trailer = getDef().getTrailer(trailerOrLoadCarrier.getType());
        String iconName = (trailer != null) ? trailer.getIconName() : null;
        return iconName != null ? RessourcesHelper.getDrawableByName(iconName, context) : AppCompatResources.getDrawable(context, R.drawable.ic_lafette);
    }

    public static class VehicleOverviewViewHolder extends RecyclerView.ViewHolder {
        VehicleOverviewForTemperatureDataItemBinding binding;
        /**
         * The observer registered at the last bind; null until the first bind, and also after a
         * rebind when the list has a single entry.
         */
        Observer<TrailerTemperatureInfoResponse> temperatureObserver;

        public VehicleOverviewViewHolder(VehicleOverviewForTemperatureDataItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }
}
