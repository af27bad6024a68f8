/*
 * Shows two sections in one list through a merge adapter: app and device facts read locally, and
 * navigation facts that come from the data service. onCreate registers both section adapters,
 * fills the device section at once and leaves the navigation section empty. Once the service
 * connects, a navigation-info request is sent; its answer reaches the bundle visitor, which fills
 * the second section.
 */
package de.obvitix.mobile.android.spedionapp.ui.info;

import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutInfoActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.NavigationInfosGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.appinfo.AppInfoAdapter;
import de.obvitix.mobile.android.spedionapp.util.adapter.MergeAdapter;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Info screen of the toolbox: app and device versions, the network, and the navigation app as
 * the data service reports it.
 */
public class InfoActivity extends AbstractDataServiceClient {

    /**
     * The list's only adapter; both section adapters put their rows into it.
     */
    private final MergeAdapter mergeAdapter = new MergeAdapter();
    private final AppInfoAdapter deviceInfoAdapter = new AppInfoAdapter();
    private final AppInfoAdapter navigationInfoAdapter = new AppInfoAdapter();

    /**
     * App, device and network, read on the device itself.
     */
    private final IAppInfoWithEnglishTitle deviceInfo = new IAppInfoWithEnglishTitle() {
        @Override
        public List<AppInfoItem> getInfos(ContextWrapper context) {
            // Each row pairs a fixed English title with the translated one; the device value is
            // the manufacturer and the model joined by a space.
            List<AppInfoItem> items = new ArrayList<>();
            items.add(new AppInfoItem("App version", context.getString(R.string.info_app_version), DeviceInfoHelper.getAppVersion(context)));
            items.add(new AppInfoItem("Android version", context.getString(R.string.info_android_version), DeviceInfoHelper.getAndroidVersion()));
            items.add(new AppInfoItem("Device", context.getString(R.string.info_device_model), Build.MANUFACTURER + " " + Build.MODEL));
            items.add(new AppInfoItem("Device ID", context.getString(R.string.info_device_id), DeviceInfoHelper.getUniqueDeviceID(context)));
            items.add(new AppInfoItem("Network type", context.getString(R.string.info_network_type), DeviceInfoHelper.getNetworkType(context)));
            items.add(new AppInfoItem("Network operator", context.getString(R.string.info_network_operator), DeviceInfoHelper.getNetworkOperatorName(context)));
            return items;
        }

        @Override
        public String getTitle(ContextWrapper context) {
            return context.getString(R.string.version_infos);
        }
    };

    /**
     * Only the navigation-info bundle is overridden here; that is the answer to the request sent
     * on connect.
     */
    private final IGetBundleVisitor getBundleVisitor = new AbstractGetBundleVistor() {
        @Override
        public void visit(NavigationInfosGetBundle bundle) {
            // A failure while filling the section is logged, so a bad answer does not end the
            // screen.
            try {
                navigationInfoAdapter.update(InfoActivity.this, mergeAdapter, bundle.getInfos());
            } catch (Exception e) {
                LogEx.e(e);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInfoActivityBinding binding = LayoutInfoActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Both sections are registered before the list gets the merge adapter.
        deviceInfoAdapter.init(this, mergeAdapter, deviceInfo);
        // The navigation section gets only a title source here, since its rows arrive later from
        // the service.
        navigationInfoAdapter.init(this, mergeAdapter, context -> context.getString(R.string.navi_info_title));
        binding.list.setAdapter(mergeAdapter);
        // The device rows are filled right away, without waiting for the service.
        deviceInfoAdapter.update(this, mergeAdapter, deviceInfo);
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.lbl_toolbox_info);
    }

    @Override
    public List<DataType> getDataTypes() {
        // Returns null: this screen names no data types.
        return null;
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return getBundleVisitor;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        // Returns null: this screen handles no process bundles.
        return null;
    }

    /**
     * The navigation request is sent only once the service is connected, so its answer can reach
     * the visitor.
     */
    @Override
    public void onDataServiceConnected() {
        get(new NavigationInfosGetBundle().buildBundle());
    }
}
