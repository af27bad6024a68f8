/*
 * Shows a status screen for the truck (FMS or D8), GPS and server connections, kept current by
 * polling. onCreate hides the three rows, shows a loading text and starts a Handler loop on the
 * main thread. The loop requests a ConnectionStateBundle at once and then every 1500 ms. Each
 * reply comes back through the get visitor to setConnectionState, which fills in and shows the
 * rows. Tapping a row opens its help activity, and onDestroy stops the loop.
 */
package de.obvitix.mobile.android.spedionapp.ui.info;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutTotalConnectionInfoActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.ConnectionStateBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;

import java.util.List;

public class ConnectionInfoActivity extends AbstractDataServiceClient {

    private Handler handler;

    /**
     * Each run sends one request and then re-posts itself, so polls run at 0, 1500, 3000 ms and so
     * on until onDestroy removes it. handler must be assigned before the first run, and onCreate
     * does this before posting.
     */
    private Runnable connectionStateCheckRunnable = new Runnable() {
        @Override
        public void run() {
            get(new ConnectionStateBundle().buildBundle());
            handler.postDelayed(this, 1500);
        }
    };

    private LayoutTotalConnectionInfoActivityBinding binding;

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.state);
    }

    @Override
    public java.util.List<DataType> getDataTypes() {
        return null;
    }

    /**
     * Only ConnectionStateBundle replies are handled; each one is forwarded to setConnectionState.
     */
    private AbstractGetBundleVistor getBundleVistor = new AbstractGetBundleVistor() {
        @Override
        public void visit(ConnectionStateBundle bundle) {
            setConnectionState(bundle);
        }
    };

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return getBundleVistor;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // binding has to be assigned before the first poll is posted, because setConnectionState
        // writes to it on every reply.
        binding = LayoutTotalConnectionInfoActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.fmsHeader.getRoot().setTitle(CompanyBrandingHelper.replaceAppName(ConnectionInfoActivity.this, R.string.fms));
        // Each row gets the help screen it opens when tapped; the rows stay hidden until the first
        // reply.
        binding.fmsState.getRoot().setHelpClass(NoFmsConnectionInfoActivity.class);
        binding.fmsState.getRoot().setVisibility(View.GONE);

        binding.gpsHeader.getRoot().setTitle(CompanyBrandingHelper.replaceAppName(ConnectionInfoActivity.this, R.string.connection_info_gps_title));
        binding.gpsState.getRoot().setHelpClass(NoGpsConnectionInfoActivity.class);
        binding.gpsState.getRoot().setVisibility(View.GONE);

        binding.serverHeader.getRoot().setTitle(CompanyBrandingHelper.replaceAppName(ConnectionInfoActivity.this, R.string.connection_info_server_title));
        binding.serverState.getRoot().setHelpClass(NoObvitixConnectionInfoActivity.class);
        binding.serverState.getRoot().setVisibility(View.GONE);

        // This loading text stays visible until the first reply reaches setConnectionState, which
        // hides it.
        binding.textViewLoadState.setVisibility(View.VISIBLE);

        handler = new Handler();
        // post rather than postDelayed makes the first request go out immediately.
        handler.post(connectionStateCheckRunnable);
    }

    @Override
    public void onDataServiceConnected() {
    }

    @Override
    public void onDestroy() {
        // Removing the pending runnable ends the self-re-posting loop; otherwise requests would
        // keep being sent after the screen is destroyed.
        handler.removeCallbacks(connectionStateCheckRunnable);
        super.onDestroy();
    }

    private void setConnectionState(ConnectionStateBundle bundle) {

        binding.textViewLoadState.setVisibility(View.GONE);

        // The truck row and its header appear only while the bundle reports a truck connection; a
        // later poll can hide them again.
        if (bundle.hasTruckConnection()) {
            binding.fmsState.getRoot().setVisibility(View.VISIBLE);
            binding.fmsHeader.getRoot().setVisibility(View.VISIBLE);
            binding.fmsState.getRoot().setValue(bundle.getFmsLabel(), bundle.getFmsIcon(this));
        } else {
            binding.fmsState.getRoot().setVisibility(View.GONE);
            binding.fmsHeader.getRoot().setVisibility(View.GONE);
        }

        // The header title is set on every reply, even when the row is hidden: type D8 gives the
        // D8 title, and any other type or null gives the FMS title.
        if (bundle.truckConnectionType != null && bundle.truckConnectionType == ConnectionStateBundle.TruckConnectionType.D8) {
            binding.fmsHeader.getRoot().setTitle(CompanyBrandingHelper.replaceAppName(ConnectionInfoActivity.this, R.string.connection_info_d8_title));
        } else {
            binding.fmsHeader.getRoot().setTitle(CompanyBrandingHelper.replaceAppName(ConnectionInfoActivity.this, R.string.fms));
        }

        // The GPS and server rows are shown on every reply, whatever their state; only their label
        // and icon change.
        binding.gpsState.getRoot().setVisibility(View.VISIBLE);
        binding.gpsState.getRoot().setValue(bundle.getGpsLabel(), bundle.getGpsIcon(this));

        binding.serverState.getRoot().setVisibility(View.VISIBLE);
        binding.serverState.getRoot().setValue(bundle.getServerLabel(), bundle.getServerIcon(this));
    }

}
