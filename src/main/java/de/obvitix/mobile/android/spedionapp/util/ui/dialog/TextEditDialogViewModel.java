/*
 * Holds the toggle button's current text for TextEditDialogFragment, so it outlives a rebuild of
 * the dialog.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class TextEditDialogViewModel extends ViewModel
{
    private final MutableLiveData toggleButtonText = new MutableLiveData();

    public final MutableLiveData getToggleButtonText()
    {
        return toggleButtonText;
    }
}
