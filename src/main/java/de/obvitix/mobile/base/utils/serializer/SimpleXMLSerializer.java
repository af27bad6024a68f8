package de.obvitix.mobile.base.utils.serializer;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.base.utils.datetime.UTCDate;
import de.obvitix.mobile.base.utils.datetime.UTCISO8601Date;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.Registry;
import org.simpleframework.xml.convert.RegistryStrategy;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;
import org.simpleframework.xml.transform.Transform;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

/**
 * Reads and writes objects as XML with Simple XML. Reading is not strict: elements and attributes
 * without a matching field are skipped. UTCDate, UTCISO8601Date and Duration values are written as
 * text (see their classes; a Duration as its milliseconds).
 */
public class SimpleXMLSerializer {

    public static String serializeToString(Object object) throws IOException, PersistenceException {
        return serializeToString(object, null);
    }

    /**
     * @param converters converters for single classes, applied wherever such an object is written
     * @throws PersistenceException when the object can't be written (any other checked exception
     *                              of Simple XML is passed on as its cause)
     */
    public static String serializeToString(Object object, List<SimpleXmlConverter> converters) throws IOException, PersistenceException {
        StringWriter writer = new StringWriter();
        try {
            createSerializer(converters).write(object, writer);
        } catch (IOException | PersistenceException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new PersistenceException(e, "Failed to serialize %s", object.getClass().getName());
        }
        return writer.toString();
    }

    public static <T> T deserializeFromString(Class<T> type, String xml) throws Exception {
        return deserializeFromString(type, xml, null);
    }

    public static <T> T deserializeFromString(Class<T> type, String xml, List<SimpleXmlConverter> converters) throws Exception {
        return createSerializer(converters).read(type, xml, false);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Serializer createSerializer(List<SimpleXmlConverter> converters) throws Exception {
        RegistryMatcher matcher = new RegistryMatcher();
        matcher.bind(UTCDate.class, new Transform<UTCDate>() {
            @Override
            public UTCDate read(String value) throws Exception {
                return UTCDate.fromUTCString(value);
            }

            @Override
            public String write(UTCDate value) {
                return value.toUTCString();
            }
        });
        matcher.bind(UTCISO8601Date.class, new Transform<UTCISO8601Date>() {
            @Override
            public UTCISO8601Date read(String value) throws Exception {
                return UTCISO8601Date.fromISO8601String(value);
            }

            @Override
            public String write(UTCISO8601Date value) {
                return value.toISO8601String();
            }
        });
        matcher.bind(Duration.class, new Transform<Duration>() {
            @Override
            public Duration read(String value) {
                return new Duration(Long.parseLong(value.trim()));
            }

            @Override
            public String write(Duration value) {
                return Long.toString(value.getDuration());
            }
        });
        Registry registry = new Registry();
        if (converters != null) {
            for (SimpleXmlConverter converter : converters) {
                registry.bind((Class) converter.getType(), (org.simpleframework.xml.convert.Converter) converter.getConverter());
            }
        }
        return new Persister(new RegistryStrategy(registry), matcher);
    }
}
