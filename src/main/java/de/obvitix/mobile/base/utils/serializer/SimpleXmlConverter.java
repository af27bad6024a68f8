package de.obvitix.mobile.base.utils.serializer;

import org.simpleframework.xml.convert.Converter;

/**
 * Binds a Simple XML converter to the class it reads and writes.
 */
public class SimpleXmlConverter {

    private final Class<?> type;
    private final Converter<?> converter;

    public SimpleXmlConverter(Class<?> type, Converter<?> converter) {
        this.type = type;
        this.converter = converter;
    }

    public Class<?> getType() {
        return type;
    }

    public Converter<?> getConverter() {
        return converter;
    }
}
