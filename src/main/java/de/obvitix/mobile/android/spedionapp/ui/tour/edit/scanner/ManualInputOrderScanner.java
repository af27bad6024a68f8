/*
 * Gets an order id by showing a text-entry dialog and sends the entered text to listeners as the
 * id of an OrderScanResult. The constructor translates title, prompt and hint once through
 * LanguageTranslator. Title and prompt fall back to string resources when none is given, and the
 * hint stays null. start registers nothing beyond the dialog's own listener, so stop has nothing
 * to undo.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.edit.scanner;

import android.text.InputType;

import androidx.fragment.app.FragmentActivity;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.OrderScanResult;
import de.obvitix.mobile.android.spedionapp.util.ui.OnTextDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.TextEditDialogeWithBackButton;

import org.simpleframework.xml.Root;

/**
 * Simple XML annotation naming this class's element ManualInput.
 */
@Root(name = "ManualInput")
public class ManualInputOrderScanner extends AbstractOrderScanner {

    private final FragmentActivity activity;
    private final String title;
    private final String text;
    private final String hint;

    public ManualInputOrderScanner(final FragmentActivity activity, final String title,
            final String text, final String hint) {
        this.activity = activity;

        final LanguageTranslator translator = new LanguageTranslator(activity);
        if (title != null) {
            this.title = translator.translate(title);
        } else {
            this.title = activity.getString(R.string.lbl_input);
        }

        if (text != null) {
            this.text = translator.translate(text);
        } else {
            this.text = activity.getString(R.string.enter_value);

        }

        if (hint != null) {
            this.hint = translator.translate(hint);
        } else {
            // With no hint given, null is passed on to the dialog unchanged.
            this.hint = null;
        }
    }

    @Override
    public boolean isAvailableOnDevice() {
        return true;
    }

    @Override
    public void start() {

        // Each start builds a fresh dialog, so calling start twice shows two dialogs.
        final TextEditDialogeWithBackButton dlg = new TextEditDialogeWithBackButton(activity, title,
                text, hint, "", InputType.TYPE_CLASS_TEXT, null, true);

        dlg.setOnTextDialogListener(new OnTextDialogListener() {

            @Override
            public void onTextEdit(final String input) {

                // The id is set through setId instead of the value constructor; only confirmed
                // input reaches this callback.
                OrderScanResult orderScanResult = new OrderScanResult();
                orderScanResult.setId(input);
                notifyListeners(orderScanResult);

            }
        });

        dlg.show();
    }

    @Override
    public void stop() {
        // nothing to do
    }

}
