/*
 * Reuses SingleChoiceDialog's dialog and click handling and only swaps the content view: a search
 * field stacked over the list, wired to the same adapter the list shows, so filtering and taps
 * stay consistent.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * SingleChoiceDialog with a search field above the list: only entries whose label contains the
 * typed text are shown.
 */
public class SearchableSingleChoiceDialog extends SingleChoiceDialog {

    private final int inputType;

    /**
     * @param inputType input type of the search field (InputType values)
     */
    public SearchableSingleChoiceDialog(int inputType) {
        // Applied to the search field, e.g. InputType.TYPE_CLASS_NUMBER brings up a number
        // keyboard.
        this.inputType = inputType;
    }

    @Override
    protected View createContentView(Context context, ListView listView, final ArrayAdapter<ChoiceElement> adapter) {
        EditText searchField = new EditText(context);
        searchField.setInputType(inputType);
        searchField.setSingleLine(true);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit; ArrayAdapter filters asynchronously and matches on each
                // element's toString(), and the list's item clicks resolve positions in the
                // filtered result.
                adapter.getFilter().filter(s);
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(searchField, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Search field first, so it stays above the list.
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }
}
