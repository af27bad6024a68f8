package de.obvitix.mobile.android.spedionapp.util.reflection;

import java.util.HashMap;

/**
 * An object that lists its values itself instead of being read field by field through reflection.
 */
public interface IReflectionOverwrite {

    /**
     * The values keyed by field name.
     */
    HashMap<String, ReflectionResult> getAllValuesWithFieldNameKey();

    /**
     * The values keyed by XML attribute name.
     */
    HashMap<String, ReflectionResult> getAllValuesWithXmlAttributeNameKey();
}
