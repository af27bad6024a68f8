/*
 * Shows a fixed screen in place of document management, with a back button that goes through
 * onHomeClick. Each creation is reported as a warning to the crash handler. The activity requests
 * no data types and provides no bundle visitors.
 */
package de.obvitix.mobile.android.spedionapp.ui.document;

import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutDocumentDisabledManagementActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractActionDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;

import java.util.List;

public final class DocumentManagementDisabledActivity extends AbstractActionDataServiceClient {

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.lbl_title_activity_documents);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view binding is inflated here, and its root becomes the content view, which gives
        // access to the back button.
        LayoutDocumentDisabledManagementActivityBinding layoutDocumentDisabledManagementActivityBinding =
                LayoutDocumentDisabledManagementActivityBinding.inflate(getLayoutInflater());
        setContentView(layoutDocumentDisabledManagementActivityBinding.getRoot());

        layoutDocumentDisabledManagementActivityBinding.backButton.setOnClickListener(
                view -> onHomeClick());

        // Runs on every creation, including recreation after a configuration change.
        CrashHandler.getInstance().logWarning("Driver opened DocumentManagementDisabledActivity");
    }

    @Override
    public void onDataServiceConnected() { }

    @Override
    public List<DataType> getDataTypes() {
        return null;
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }
}
