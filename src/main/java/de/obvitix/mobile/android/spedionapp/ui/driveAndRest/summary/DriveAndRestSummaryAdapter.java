/*
 * Binds a list of drive and rest summary items to RecyclerView rows, one row per item. Each row
 * shows a period title, the driving, working, available and total times, and the start of the
 * period. The list starts empty, so no rows appear until setItems is called, and the caller must
 * then notify the adapter itself.
 */
package de.obvitix.mobile.android.spedionapp.ui.driveAndRest.summary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutDriveAndRestSummaryItemBinding;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.dtco.analysis.data.result.summary.DriveAndRestTimesSummaryItem;
import de.obvitix.mobile.dtco.analysis.data.result.summary.SummaryType;

import java.util.ArrayList;

public class DriveAndRestSummaryAdapter extends RecyclerView.Adapter<DriveAndRestSummaryAdapter.SummaryItemViewHolder> {

    private ArrayList<DriveAndRestTimesSummaryItem> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes the caller makes to it show
     * up at the next bind.
     */
    public void setItems(ArrayList<DriveAndRestTimesSummaryItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull SummaryItemViewHolder holder, int position) {
        holder.setData(items.get(position));
    }

    @NonNull
    @Override
    public SummaryItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself. The parent is
        // still passed so that the row's layout parameters are resolved against it.
        return new SummaryItemViewHolder(LayoutDriveAndRestSummaryItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    public static class SummaryItemViewHolder extends RecyclerView.ViewHolder {

        private LayoutDriveAndRestSummaryItemBinding binding;

        public SummaryItemViewHolder(LayoutDriveAndRestSummaryItemBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }

        /**
         * Maps the four handled period types to localized titles. Any other constant falls back to
         * its string form, so a new SummaryType is shown by its raw name instead of failing.
         */
        private String getTitle(SummaryType type) {
            Context context = itemView.getContext();

            switch (type) {
                case Daily:
                    return context.getString(R.string.drive_and_rest_summary_title_daily);
                case Week:
                    return context.getString(R.string.drive_and_rest_summary_title_week);
                case DoubleWeek:
                    return context.getString(R.string.drive_and_rest_summary_title_double_week);
                case Month:
                    return context.getString(R.string.drive_and_rest_summary_title_month);
            }

            return "" + type;
        }

        public void setData(DriveAndRestTimesSummaryItem item) {
            binding.title.setTitle(getTitle(item.getSummaryType()));
            // Durations are shown as hours and minutes, and the start in DateUtilities' short
            // day-and-time form.
            binding.tvDriving.setText(item.getDrivingTime().toHourAndMinuteString());
            binding.tvWork.setText(item.getWorkingTime().toHourAndMinuteString());
            binding.tvAvailable.setText(item.getAvailableTime().toHourAndMinuteString());
            binding.tvTotal.setText(item.getTotalDuration().toHourAndMinuteString());
            binding.tvStart.setText(DateUtilities.toShortDayTimeString(item.getStart()));
        }
    }
}
