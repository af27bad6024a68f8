package de.obvitix.mobile.android.spedionapp.util.ui;

import android.app.Activity;
import android.app.Dialog;

/**
 * Builds one managed dialog, again for each activity it is shown in (see DialogRotator).
 */
public interface IDialogCreator {

    Dialog create(Activity activity);

    int getDialogId();
}
