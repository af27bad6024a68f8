/*
 * A PDF preview screen for a scanned document whose middle button reopens the document scanner so
 * the user can scan again. The companion builds the intent that opens this preview, carrying the
 * action input and the preview flag, and packages it with the scanner request code. As a result,
 * the first scan and every rescan report back under one request code.
 */
package de.obvitix.mobile.android.spedionapp.ui.docscanner;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionInput;
import de.obvitix.mobile.android.spedionapp.ui.action.AbstractPdfPreviewActivity;
import de.obvitix.mobile.android.spedionapp.ui.attachment.AttachmentChooser;
import de.obvitix.mobile.android.spedionapp.ui.camera.IntentWithRequestCode;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public final class DocScanPdfPreviewActivity extends AbstractPdfPreviewActivity {

    public static final Companion Companion = new Companion();
    public static final int $stable = 8;

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.lbl_scan_title);
    }

    @Override
    public String getMiddleButtonText() {
        return getString(R.string.camera_document_scanner_redo);
    }

    @Override
    public void onMiddleButtonClicked(View v) {
        // Takes the overload that reuses the session id already stored on this.actionInput, or
        // creates one, so a rescan carries the same identifier as the first scan.
        startActivityForResult(DocumentScannerIntentGenerator.generateIntent(this.actionInput, this, null), AttachmentChooser.REQUEST_CODE_CAMERA_DOCUMENT_SCANNER);
        LogEx.v("Scanning again");
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds the preview intent. The action input travels as an extra, so the opened activity
         * reads its scan settings from the intent.
         */
        public final Intent generateIntent(ActionInput actionInput, Context context) {
            Intent intent = new Intent(context, DocScanPdfPreviewActivity.class);
            intent.putExtra(EXTRA_ACTION_INPUT, actionInput);
            intent.putExtra(EXTRA_IS_PREVIEW_ACTIVITY, true);
            // The request code matches the rescan in onMiddleButtonClicked. Keep the two equal.
            return new IntentWithRequestCode(intent, AttachmentChooser.REQUEST_CODE_CAMERA_DOCUMENT_SCANNER);
        }
    }
}
