package de.obvitix.mobile.base.utils.serializer;

import java.util.HashMap;

/**
 * An XML element that keeps the attributes it has no field for, so they are written back
 * unchanged.
 */
public interface IAnyAttributes {

    void addAnyAttribute(String name, String value);

    HashMap<String, String> getAnyAttributes();
}
