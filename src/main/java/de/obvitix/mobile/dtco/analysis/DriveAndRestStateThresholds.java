/*
 * Holds three Duration limits, warning, critical and disaster, which Simple XML reads from and
 * writes to XML attributes. fromXML and toXML hand the work to SimpleXMLSerializer. With strict =
 * false, XML content that matches no field is ignored when reading. DtcoActivityDataAnalysator
 * passes an instance to DriverAndRestStateAnalysator, which derives the drive and rest state from
 * these limits.
 */
package de.obvitix.mobile.dtco.analysis;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.ConvertException;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.stream.NodeException;
import org.xmlpull.v1.XmlPullParserException;

@Root(strict = false)
public class DriveAndRestStateThresholds {
    
    @Attribute
    public Duration warning = new Duration(1, 0, 0);
    
    @Attribute
    public Duration critical = new Duration(0, 0, 0);
    
    @Attribute
    public Duration disaster = new Duration(-1, 0, 0);
    
    public static DriveAndRestStateThresholds fromXML(String xml) throws Exception {
	return SimpleXMLSerializer.deserializeFromString(DriveAndRestStateThresholds.class, xml);
    }
    
    public String toXML() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, XMLStreamException, ConvertException, PersistenceException, NodeException, XmlPullParserException {
	return SimpleXMLSerializer.serializeToString(this);
    }
    
}
