package de.obvitix.mobile.android.spedionapp.util.knox.mdm.config;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Root of the preference MDM_RUNTIME_PERMISSIONS: the runtime permissions to grant, per app.
 */
@Root(name = "RuntimePermissionConfigList", strict = false)
public class RuntimePermissionConfigList {

    @ElementList(inline = true, entry = "RuntimePermissionConfig", required = false)
    public List<RuntimePermissionConfig> runtimePermissionConfigs;
}
