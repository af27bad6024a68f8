/*
 * Reads order ids typed into an EditText and emits one each time the accumulated text ends with a
 * newline. start shows the field, focuses it with the soft keyboard suppressed and attaches a
 * TextWatcher. The watcher strips carriage returns and line feeds, notifies listeners with the
 * remaining text and clears the field for the next id. stop detaches the watcher and hides the
 * field.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.edit.scanner;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.IEditTextScanner;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.OrderScanResult;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class ExternalOrderScanner extends AbstractOrderScanner implements IEditTextScanner {

    private final EditText et;
    /**
     * Stays null until start runs; stop uses this to tell whether there is anything to undo.
     */
    private TextWatcher textWatcher;
    private FragmentActivity activity;

    public ExternalOrderScanner(final FragmentActivity activity, final EditText et) {
        this.et = et;
        this.activity = activity;
    }

    private void initExternalScanner(final EditText editText) {

        textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Characters build up in the field until a newline arrives; for input "A12\r\n",
                // the check fires on the final "\n" and the id becomes "A12".
                if (text.endsWith("\n")) {

                    hideKeyboard(editText);
                    text = text.replace("\r", "");
                    text = text.replace("\n", "");

                    OrderScanResult result = new OrderScanResult(text);
                    notifyListeners(result);
                    // Clearing edits the Editable and runs afterTextChanged again with empty text,
                    // which does not end with a newline, so no second result is sent.
                    s.clear();
                }
            }

        };

        editText.addTextChangedListener(textWatcher);
        editText.setVisibility(View.VISIBLE);
        editText.requestFocus();
        // Applied to the focused field so that focusing it does not bring up the on-screen
        // keyboard.
        editText.setShowSoftInputOnFocus(false);
    }


    public void hideKeyboard(final View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public boolean isAvailableOnDevice() {
        return true;
    }

    @Override
    public void start() {

        LogEx.v("startExternalScanner ");
        initExternalScanner(et);
    }

    @Override
    public void stop() {
        LogEx.v("stopExternalScanner ");

        // If start never ran, the field is left as it is.
        if (textWatcher != null) {
            et.removeTextChangedListener(textWatcher);
            et.setVisibility(View.GONE);
        }
    }
}
