package de.obvitix.mobile.android.spedionapp.ui.document;

import de.obvitix.mobile.android.spedionapp.model.document.DocumentFile;

/**
 * The screen that shows the document rows of DocumentCursorAdapter.
 */
public interface IDocumentActivity {

    /**
     * The driver tapped the read-confirmation mark of a document.
     */
    void onDocumentDeliveryReceiptClicked(DocumentFile document);
}
