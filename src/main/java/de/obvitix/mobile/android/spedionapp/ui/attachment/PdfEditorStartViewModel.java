/*
 * Keeps PDF editor start state across configuration changes: whether the PDF was opened or edited,
 * and which result intent to return.
 */
package de.obvitix.mobile.android.spedionapp.ui.attachment;

import android.content.Intent;

import androidx.lifecycle.ViewModel;

public class PdfEditorStartViewModel extends ViewModel {
    boolean isPdfOpenedOnce = false;
    boolean isPdfEdited = false;
    boolean shouldDeliverResultBackToCallingActivity = false;

    Intent resultIntent;
}
