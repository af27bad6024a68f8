/*
 * The base class for help screens that explain a missing connection. onCreate loads a shared
 * layout, disables the action bar buttons and fills the layout through setDescription. The fixed
 * headers and the OK and error icons come from branded resources; the connection-specific texts
 * come from getResourcesProvider. Subclasses supply only that provider and a title. The finder
 * methods reach views inside the included sections of the layout.
 */
package de.obvitix.mobile.android.spedionapp.ui.info;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.TextWithHeaderView;

import java.util.List;

public abstract class NoConnectionInfoActivity extends AbstractDataServiceClient {

    protected static final int NO_FMS_NOTIFICATION_ID = 23487912;
    protected static final int NO_GPS_NOTIFICATION_ID = 23487913;
    protected static final int NO_OBVITIX_CONNECT_NOTIFICATION_ID = 23487914;

    /**
     * This is called during onCreate, so the provider must already exist by then; each subclass
     * creates it at field initialisation.
     */
    public abstract IConnectionInfoResourcesProvider getResourcesProvider();

    @Override
    public java.util.List<DataType> getDataTypes() {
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate here. setDescription must run after it, because
        // every finder below looks up ids in this layout.
        setContentView(R.layout.layout_connection_info_activity);
        super.onCreate(savedInstanceState);
        disableAllActionbarButtons();
        setDescription();
    }

    @Override
    public void onDataServiceConnected() {
    }

    /**
     * Signed-in users get the base home behaviour; otherwise the screen simply closes.
     */
    @Override
    public void onHomeClick() {
        if (isSignedIn()) {
            super.onHomeClick();
        } else {
            finish();
        }
    }

    private void setDescription() {
        getDescriptionHeaderView().setText(getStringWithBranding(R.string.description_header));

        // The OK and error examples use the same branded icon pair as the status rows, each paired
        // with an explanatory text from the provider.
        getConnectionOKIconView().setImageResource(CompanyBrandingHelper.getConnectionOKIcon(this));
        getConnectionOKTextView().setText(getResourcesProvider().getConnectionOkText());

        getConnectionErrorIconView().setImageResource(CompanyBrandingHelper.getConnectionErrorIcon(this));
        getConnectionErrorTextView().setText(getResourcesProvider().getConnectionErrorText());


        getInfoView().setTitle(getStringWithBranding(R.string.info_header));
        getInfoView().setText(getResourcesProvider().getInfoText());

        getSolutionView().setTitle(getStringWithBranding(R.string.help_header));
        getSolutionView().setText(getResourcesProvider().getHelpText());
    }

    protected TextWithHeaderView getInfoView() {
        return findViewById(R.id.info);
    }

    protected TextWithHeaderView getSolutionView() {
        return findViewById(R.id.solution);
    }

    /**
     * Both included rows contain the same child ids, so the row's own id is looked up first to
     * choose between them.
     */
    protected ImageView getConnectionOKIconView() {
        return findViewById(R.id.connection_info_ok).findViewById(R.id.connection_icon);
    }

    protected TextView getConnectionOKTextView() {
        return findViewById(R.id.connection_info_ok).findViewById(R.id.connection_text);
    }

    protected ImageView getConnectionErrorIconView() {
        return findViewById(R.id.connection_info_error).findViewById(R.id.connection_icon);
    }

    protected TextView getConnectionErrorTextView() {
        return findViewById(R.id.connection_info_error).findViewById(R.id.connection_text);
    }

    protected TextView getDescriptionHeaderView() {
        return findViewById(R.id.description).findViewById(R.id.list_header_title);
    }

}
