/*
 * Builds an AlertDialog whose body is a search field over a checkable list. The checked state
 * lives in each ChoiceElement's value field rather than in the ListView, so it survives filtering
 * and row recycling, and OK reports through informListeners.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import de.obvitix.mobile.android.spedionapp.R;

import java.util.ArrayList;

/**
 * MultipleChoiceDialog with a search field above the list: only entries whose label contains the
 * typed text are shown. Checks made before a search are kept.
 */
public class SearchableMultibleChoiceDialog extends MultipleChoiceDialog {

    @Override
    public Dialog getDialog(Context context, String title, boolean cancelable) {
        // The adapter gets its own list of the same element objects; filtering changes only what
        // it shows, while toggles write into the shared elements. A null elements list gives an
        // empty dialog.
        final ArrayAdapter<ChoiceElement> adapter = new ArrayAdapter<ChoiceElement>(context, android.R.layout.simple_list_item_multiple_choice,
                elements != null ? new ArrayList<>(elements) : new ArrayList<ChoiceElement>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
                // Rows are recycled, so every bind must set the check mark from the element;
                // otherwise a reused row keeps the previous row's mark.
                view.setChecked(getItem(position).value);
                return view;
            }
        };
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts within the currently filtered list, and the adapter resolves it
                // against that list, so the right element toggles while a search is active.
                ChoiceElement element = adapter.getItem(position);
                element.value = !element.value;
                ((CheckedTextView) view).setChecked(element.value);
            }
        });

        EditText searchField = new EditText(context);
        searchField.setInputType(InputType.TYPE_CLASS_TEXT);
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
                // ArrayAdapter's built-in filter compares the text with each element's toString();
                // clearing the field brings back all entries.
                adapter.getFilter().filter(s);
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(searchField, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        AlertDialog.Builder builder = new CustomAlertDialogBuilder(context);
        builder.setTitle(title);
        builder.setView(layout);
        builder.setCancelable(cancelable);
        if (cancelable) {
            // A null listener still closes the dialog, without reporting anything.
            builder.setNegativeButton(R.string.back, null);
        }
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Within this dialog only this button calls informListeners; values toggled before
                // a back or cancel stay in the elements.
                informListeners(getElements());
            }
        });
        return builder.create();
    }
}
