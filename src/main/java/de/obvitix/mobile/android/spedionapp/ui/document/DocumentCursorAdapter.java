/*
 * Binds each cursor row to a list item that may be recycled: folders get an arrow and hide every
 * file detail, files show size, protection, read-confirmation and download state read through
 * DocumentFile. newView only inflates, and bindView sets the visibility of every view in both
 * branches, so a recycled item keeps nothing from an earlier row.
 */
package de.obvitix.mobile.android.spedionapp.ui.document;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.document.Document;
import de.obvitix.mobile.android.spedionapp.model.document.DocumentFile;
import de.obvitix.mobile.base.utils.converter.FileSizePrinter;

/**
 * Rows of the document management: folders and files with size, protection, read confirmation
 * and download state. Tapping the read-confirmation mark goes to the IDocumentActivity.
 */
public class DocumentCursorAdapter extends CursorAdapter {

    /**
     * Receives the read-confirmation taps; the constructor assigns the DocumentManagementActivity
     * itself, which therefore implements this interface.
     */
    private final IDocumentActivity documentActivity;

    public DocumentCursorAdapter(DocumentManagementActivity activity, Cursor cursor) {
        super(activity, cursor, 0);
        this.documentActivity = activity;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.layout_document_management_activity_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView name = view.findViewById(R.id.document_name);
        TextView size = view.findViewById(R.id.document_size);
        ImageView icon = view.findViewById(R.id.document_icon);
        ImageView protectedIcon = view.findViewById(R.id.document_protected);
        ImageView receiptIcon = view.findViewById(R.id.document_delivery_receipt);
        ImageView downloadIcon = view.findViewById(R.id.document_download_icon);
        ProgressBar progressBar = view.findViewById(R.id.document_progressbar_download);

        // Folders return early, so every file-only view is hidden here; a view left out would
        // carry a file's mark onto a recycled folder row.
        if (Document.isDir(cursor)) {
            Document folder = new Document(cursor);
            name.setText(folder.getName());
            icon.setImageResource(R.drawable.ic_arrow);
            size.setVisibility(View.GONE);
            protectedIcon.setVisibility(View.GONE);
            receiptIcon.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            return;
        }

        final DocumentFile document = new DocumentFile(cursor);
        name.setText(document.getName());
        icon.setImageResource(R.drawable.ic_document);
        size.setVisibility(View.VISIBLE);
        size.setText(FileSizePrinter.getFileSize(document.getSize()));
        protectedIcon.setVisibility(document.isProtected() ? View.VISIBLE : View.GONE);

        // The read-confirmation mark shows while a confirmation is due and once it is done.
        boolean receiptDue = document.hasUndoneAcknowledgeAction();
        receiptIcon.setVisibility(receiptDue || document.isDeliveryReceiptDone() ? View.VISIBLE : View.GONE);
        // ic_check_read while the confirmation is due, ic_check_read_blue once done; the image is
        // set even when the mark is hidden.
        receiptIcon.setImageResource(receiptDue ? R.drawable.ic_check_read : R.drawable.ic_check_read_blue);
        // The listener is replaced on every bind, so it always refers to this row's document.
        receiptIcon.setOnClickListener(v -> documentActivity.onDocumentDeliveryReceiptClicked(document));

        // The download icon stays until the download is finished, while the bar shows only during
        // a running download, so a file neither finished nor running shows the icon without a bar.
        downloadIcon.setVisibility(document.isDownloadFinished() ? View.GONE : View.VISIBLE);
        if (document.isDownloadCurrentlyRunning()) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(document.getDownloadProgress());
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }
}
