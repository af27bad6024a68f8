/*
 * Holds one field's value, its XML attribute name and its declared type, as collected by field
 * reflection, with equality and hashing over all three.
 */
package de.obvitix.mobile.android.spedionapp.util.reflection;

import java.lang.reflect.Type;

public class ReflectionResult {
	public Object object;
	public String xmlAttributeName;
	public Type type;

	public ReflectionResult() {
	}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ReflectionResult)) return false;
        ReflectionResult that = (ReflectionResult) o;
        return EqualsUtil.areEqual(type, that.type) &&
                EqualsUtil.areEqual(object, that.object) &&
                EqualsUtil.areEqual(xmlAttributeName, that.xmlAttributeName);
    }

    /**
     * Combines type, value and attribute name with the multipliers 31, 31 and 13, counting each
     * null as 0.
     */
    @Override
    public int hashCode() {
        int result = 31 + ((type == null) ? 0 : type.hashCode());
        result = 31 * result + ((object == null) ? 0 : object.hashCode());
        result = 13 * result + ((xmlAttributeName == null) ? 0 : xmlAttributeName.hashCode());
        return result;
    }

    /**
     * Without a given type, the type defaults to String.class.
     */
    public ReflectionResult(Object object, String xmlAttributeName) {
		this(object, xmlAttributeName, String.class);
	}

	public ReflectionResult(Object object, String xmlAttributeName, Type type) {
		super();
		this.object = object;
		this.xmlAttributeName = xmlAttributeName;
		this.type = type;
	}
}
