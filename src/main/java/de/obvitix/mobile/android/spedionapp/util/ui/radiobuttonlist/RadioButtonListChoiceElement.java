package de.obvitix.mobile.android.spedionapp.util.ui.radiobuttonlist;

import android.text.Editable;
import android.text.TextWatcher;

import de.obvitix.mobile.android.spedionapp.model.action.RadioButtonComment;
import de.obvitix.mobile.android.spedionapp.model.action.RadioButtonListItem;

import java.io.Serializable;

/**
 * One item of the radio button list screen with the answer given to it. It travels to the screen
 * and back in a bundle, so it is Serializable; the text watcher is not and is rebuilt on demand.
 */
public class RadioButtonListChoiceElement implements Serializable {

    private static final long serialVersionUID = 5226081727946187375L;

    /**
     * 1-based position in the list, set by RadioButtonListActivity.
     */
    public int id;

    /**
     * Translated label.
     */
    public String key;

    public RadioButtonListItem object;

    public RadioButtonComment commentOnChoice1;

    public RadioButtonComment commentOnChoice2;

    public RadioButtonListState state = RadioButtonListState.Nothing;

    /**
     * Comment text typed for the chosen answer.
     */
    public String description;

    private transient TextWatcher textWatcher;

    /**
     * Watcher for the comment field that stores what is typed in description.
     */
    public TextWatcher getTextWatcher() {
        if (textWatcher == null) {
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    description = s.toString();
                }
            };
        }
        return textWatcher;
    }

    @Override
    public String toString() {
        return "RadioButtonListChoiceElement (id=" + id + ";key=" + key + ";state=" + state + ";description=" + description + ")";
    }
}
