package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import de.obvitix.mobile.android.spedionapp.R;

import java.util.Date;

/**
 * Dialog that picks a date and reports it when OK is pressed. With hideDaySelection only month
 * and year are picked, and the date is the first of that month.
 */
public class ObvitixDatePickerDialog extends AbstractObvitixDateOrTimeDialog {

    final DatePicker datePicker;

    private final boolean hideDaySelection;

    /**
     * month is zero-based, as in DatePicker.
     */
    public ObvitixDatePickerDialog(Context context, String title, String desc, final IObvitixDatePickerListener listener, Integer year, Integer month, Integer day, boolean hideDaySelection) {
        super(context, title);
        this.hideDaySelection = hideDaySelection;
        setContentView(R.layout.layout_date_picker_dialog);
        setDescText(desc);
        datePicker = (DatePicker) findViewById(R.id.datePicker1);
        datePicker.updateDate(year, month, day);
        if (hideDaySelection) {
            // the day spinner of the framework's date picker
            View dayView = datePicker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
            if (dayView != null) {
                dayView.setVisibility(View.GONE);
            }
        }
        final Button button = (Button) findViewById(R.id.btn_dialog_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDateSelected(getDate());
                dismiss();
            }
        });
    }

    @Override
    public Date getDate() {
        // Date counts years from 1900; DatePicker and Date both use zero-based months.
        return new Date(datePicker.getYear() - 1900, datePicker.getMonth(), hideDaySelection ? 1 : datePicker.getDayOfMonth());
    }
}
