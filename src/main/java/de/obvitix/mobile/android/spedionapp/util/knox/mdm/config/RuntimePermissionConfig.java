/*
 * Binds one RuntimePermissionConfig XML element: the packageName attribute and the Permission
 * child elements listed inline below it. Both are optional, so either field can be null after
 * parsing.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm.config;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The runtime permissions granted to one app.
 */
@Root(name = "RuntimePermissionConfig", strict = false)
public class RuntimePermissionConfig {

    @Attribute(name = "packageName", required = false)
    public String packageName;

    @ElementList(inline = true, entry = "Permission", required = false)
    public List<RuntimePermission> permissions;
}
