/*
 * Device-specific GPS filter whose match is delegated to an UpdateSelection read from XML, fed
 * with the app version and version code, Android version, model name and build name from the
 * device helpers.
 */
package de.obvitix.mobile.android.spedionapp.service.device.gps.filter;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.data.MatchResult;
import de.obvitix.mobile.android.spedionapp.model.data.UpdateSelection;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceEnvironmentHelper;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "HardwareSpecificFilter")
public class HardwareSpecificFilter extends AbstractGpsFilter {

    @Element(required = false)
    UpdateSelection selection;

    public HardwareSpecificFilter() {
        //for simple framework
    }



    @Override
    public MatchResult isMatchingForDevice(Context context) {
        if(selection != null) {
            return selection.matches(
                    DeviceInfoHelper.getAppVersion(context),
                    DeviceInfoHelper.getAppVersionCode(context),
                    DeviceInfoHelper.getAndroidVersion(),
                    DeviceInfoHelper.getAppVersion(context),
                    DeviceEnvironmentHelper.getModelName(),
                    DeviceInfoHelper.getBuildName()
            );
        }

        // Without a selection the filter logs an error yet reports success, so it matches any
        // device and takes priority over filters listed after it.
        LogEx.e("Selection for HardwareSpecificFilter == null");

        return MatchResult.Companion.success();
    }
}
