/*
 * Shows a single-choice list of sounds and passes the one the user picks to every registered
 * listener. setSounds and addListner fill the list and the listeners. getDialoge then builds a new
 * SingleChoiceDialog from the current sounds on each call, with each SoundInfo as the item object.
 * A choice calls the listeners in the order they were added, while the other callbacks do nothing.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.sound;

import android.app.Activity;
import android.app.Dialog;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SingleChoiceDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one of the given sounds.
 */
public class SoundChoiseDialoge {

    private final Activity activity;

    /**
     * setSounds clears this list and copies the entries into it, so later changes to the caller's
     * list do not change what the dialog offers.
     */
    private final List<SoundInfo> sounds = new ArrayList<>();

    private final List<OnSoundCoosenListener> listeners = new ArrayList<>();

    public SoundChoiseDialoge(Activity activity) {
        this.activity = activity;
    }

    public void setSounds(List<SoundInfo> sounds) {
        this.sounds.clear();
        this.sounds.addAll(sounds);
    }

    /**
     * Adds a listener; earlier ones stay.
     */
    public void addListner(OnSoundCoosenListener listener) {
        listeners.add(listener);
    }

    /**
     * The activity passed here builds the dialog, while the title string is read through the
     * activity given to the constructor.
     */
    public Dialog getDialoge(Activity activity) {
        SingleChoiceDialog dialog = new SingleChoiceDialog();
        for (SoundInfo sound : sounds) {
            dialog.addItem(sound.getSoundTitle(), sound);
        }
        dialog.setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener() {
            @Override
            public void onChoice(String title, Object object) {
                // The cast works because every item was added with its SoundInfo as the object.
                for (OnSoundCoosenListener listener : listeners) {
                    listener.onSoundChoosen((SoundInfo) object);
                }
            }

            @Override
            public void onClick(String title, Object object) {
            }

            @Override
            public void onSingleChoiceDialogBackPressed() {
            }
        });
        return dialog.getDialog(activity, this.activity.getString(R.string.btn_alarmclock_edit_ringtone_select), true);
    }
}
