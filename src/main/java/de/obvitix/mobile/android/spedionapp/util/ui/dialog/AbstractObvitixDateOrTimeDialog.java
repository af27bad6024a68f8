package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.content.Context;
import android.view.View;

import de.obvitix.mobile.android.spedionapp.R;

import java.util.Date;

/**
 * Base of the date and time picker dialogs. The layout of a subclass must contain
 * btn_dialog_back, which enableBackbutton shows.
 */
public abstract class AbstractObvitixDateOrTimeDialog extends ObvitixDialog {

    public interface IObvitixDatePickerListener {

        void onDateSelected(Date selectedDate);

        /**
         * Back was pressed; the date currently shown in the picker is passed on.
         */
        void onDateSelectedBackClick(Date selectedDateOrNull);
    }

    private IObvitixDatePickerListener backButtonListener;

    public AbstractObvitixDateOrTimeDialog(Context context, String title) {
        super(context, title);
    }

    /**
     * The date or time currently set in the picker.
     */
    public abstract Date getDate();

    /**
     * Shows the back button. It, and the back key, close the dialog and report the shown date to
     * the listener's onDateSelectedBackClick.
     */
    public void enableBackbutton(final IObvitixDatePickerListener listener) {
        this.backButtonListener = listener;
        final View back = findViewById(R.id.btn_dialog_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDateSelectedBackClick(getDate());
                dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (backButtonListener != null) {
            backButtonListener.onDateSelectedBackClick(getDate());
        }
        super.onBackPressed();
    }
}
