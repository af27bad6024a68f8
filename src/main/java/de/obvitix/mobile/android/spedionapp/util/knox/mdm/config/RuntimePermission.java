/*
 * Maps one Permission XML element to its optional name attribute, one entry of an app's permission
 * list.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm.config;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One Android runtime permission, e.g. android.permission.ACCESS_FINE_LOCATION.
 */
@Root(name = "Permission", strict = false)
public class RuntimePermission {

    @Attribute(name = "name", required = false)
    public String name;
}
