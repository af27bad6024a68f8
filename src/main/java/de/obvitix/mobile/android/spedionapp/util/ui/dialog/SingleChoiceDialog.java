/*
 * Collects label/value entries and turns them into an AlertDialog with a list. getDialog snapshots
 * the entries into an adapter, lets createContentView wrap the list, and connects item taps and
 * cancellation to the registered listeners. Subclasses change only the content around the list or
 * the adapter. Entries added after getDialog are not shown in that dialog.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * List dialog from which the user picks one entry. A tap informs the listeners with the entry's
 * label and value and closes the dialog; back informs them with onSingleChoiceDialogBackPressed.
 */
public class SingleChoiceDialog {

    /**
     * Insertion order is display order unless sortByTitle runs before the dialog is built.
     */
    protected final LinkedList<ChoiceElement> elements = new LinkedList<>();

    /**
     * Every listener gets every callback, in the order they were added.
     */
    private final List<OnSingleChoiceDialogListener> listeners = new ArrayList<>();

    public void addItem(String title, Object object) {
        elements.add(new ChoiceElement(title, object));
    }

    /**
     * @param iconID drawable shown before the label, tinted like the text
     */
    public void addItem(String title, Object object, Integer iconID) {
        elements.add(new ChoiceElement(title, object, iconID));
    }

    /**
     * @param keepIconColor true shows the icon in its own colours (e.g. flags)
     */
    public void addItem(String title, Object object, Integer iconID, boolean keepIconColor) {
        elements.add(new ChoiceElement(title, object, iconID, keepIconColor));
    }

    /**
     * Sorts the entries alphabetically by label.
     */
    public void sortByTitle() {
        // String.valueOf lets a null label sort as the text "null"; compareToIgnoreCase puts
        // "apple" before "Banana".
        Collections.sort(elements, (a, b) -> String.valueOf(a.key).compareToIgnoreCase(String.valueOf(b.key)));
    }

    /**
     * Adds a listener; earlier ones stay.
     */
    public void setOnSingleChoiceDialogListener(OnSingleChoiceDialogListener listener) {
        listeners.add(listener);
    }

    public Dialog getDialog(Context context, String title, boolean cancelable) {
        return getDialog(context, title, null, cancelable);
    }

    /**
     * @param canceledOnTouchOutside whether a touch outside the dialog cancels it
     */
    public Dialog getDialog(Context context, String title, boolean canceledOnTouchOutside, boolean cancelable) {
        Dialog dialog = getDialog(context, title, null, cancelable);
        // A touch outside then counts as a cancel, reaching the cancel listener and so
        // onSingleChoiceDialogBackPressed.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    /**
     * @param desc shown below the title; null for none
     */
    public Dialog getDialog(Context context, String title, String desc, boolean cancelable) {
        final ArrayAdapter<ChoiceElement> adapter = createAdapter(context);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);

        AlertDialog.Builder builder = new CustomAlertDialogBuilder(context);
        // The custom title view carries both title and description, so the builder's setTitle is
        // not used here.
        builder.setCustomTitle(new CustomDialogTitleView(title, desc, context));
        // Subclasses get the list and its adapter, so a search field can filter the very list that
        // handles taps.
        builder.setView(createContentView(context, listView, adapter));
        builder.setCancelable(cancelable);
        final AlertDialog dialog = builder.create();
        // Fires for back, touch outside or cancel(), not for dismiss(), so a pick does not also
        // report back.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                for (OnSingleChoiceDialogListener listener : listeners) {
                    listener.onSingleChoiceDialogBackPressed();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taken from the adapter, not from elements, so the position is right even when a
                // subclass has filtered the list.
                ChoiceElement element = adapter.getItem(position);
                LogEx.v("Chosen: " + element.key);
                // onClick runs while the dialog is still shown and onChoice after it was
                // dismissed; listeners pick the moment they need.
                for (OnSingleChoiceDialogListener listener : listeners) {
                    listener.onClick(element.key, element.object);
                }
                dialog.dismiss();
                for (OnSingleChoiceDialogListener listener : listeners) {
                    listener.onChoice(element.key, element.object);
                }
            }
        });
        return dialog;
    }

    /**
     * The view shown in the dialog; subclasses add to the list.
     */
    protected View createContentView(Context context, ListView listView, ArrayAdapter<ChoiceElement> adapter) {
        return listView;
    }

    /**
     * Rows show the label with the entry's icon in front. Filtering (getFilter) goes by label.
     */
    protected ArrayAdapter<ChoiceElement> createAdapter(final Context context) {
        // The ArrayList snapshot of elements is what the adapter filters and shows; the default
        // row text is each element's toString().
        return new ArrayAdapter<ChoiceElement>(context, android.R.layout.simple_list_item_1, new ArrayList<>(elements)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                ChoiceElement element = getItem(position);
                Drawable icon = null;
                if (element.iconID != null) {
                    icon = ContextCompat.getDrawable(context, element.iconID);
                    if (icon != null && !element.keepIconColor) {
                        // mutate() gives this row its own drawable state, so the tint does not
                        // spread to other users of the same resource; keepIconColor skips tinting.
                        icon = DrawableCompat.wrap(icon.mutate());
                        DrawableCompat.setTint(icon, DarkModeHelper.getColorFromAttribute(context, R.attr.buttonIconColor));
                    }
                }
                // Called with null too, so a recycled row that had an icon loses it.
                textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                // 16 is in pixels, not dp.
                textView.setCompoundDrawablePadding(16);
                return textView;
            }
        };
    }

    public void showDialog(Context context, String title, boolean cancelable) {
        // Builds a fresh dialog on each call and shows it; the caller gets no handle to dismiss
        // it.
        getDialog(context, title, cancelable).show();
    }

    public void showDialog(Context context, String title, String desc, boolean cancelable) {
        getDialog(context, title, desc, cancelable).show();
    }
}
