package de.obvitix.mobile.android.spedionapp.model.msg.xml;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AttachmentList;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.base.utils.serializer.IAnyAttributes;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;
import de.obvitix.mobile.base.utils.serializer.SimpleXmlConverter;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.NodeBuilder;
import org.simpleframework.xml.stream.NodeMap;
import org.simpleframework.xml.stream.OutputNode;

/**
 * Converter for elements that keep the attributes they have no field for (IAnyAttributes), so
 * customer-specific attributes of tours and actions reach the app and go back to the server.
 * Reading: the element is read as usual, then every attribute without a field is handed to
 * addAnyAttribute. Writing: the kept attributes are written beside the element's own ones; an own
 * attribute of the same name wins. The element itself goes through SimpleXMLSerializer with the
 * converters of the other tour parts, actions and attachments, so nested entries are converted
 * too.
 */
public abstract class AbstractAnyAttributesConverter<T extends IAnyAttributes> implements Converter<T> {

	/**
	 * Written by Simple XML when an object's class differs from the declared one.
	 */
	private static final String CLASS_ATTRIBUTE = "class";

	private final Class<T> type;
	private Set<String> mappedAttributeNames;

	protected AbstractAnyAttributesConverter(Class<T> type) {
		this.type = type;
	}

	/**
	 * Copies attributes, text and child elements. Text that is only white space (indentation) is
	 * left out.
	 */
	private static void copy(InputNode from, OutputNode to) throws Exception {
		final NodeMap<InputNode> attributes = from.getAttributes();
		for (String name : attributes) {
			to.setAttribute(name, attributes.get(name).getValue());
		}
		final String value = from.getValue();
		if (value != null && value.trim().length() > 0) {
			to.setValue(value);
		}
		InputNode child;
		while ((child = from.getNext()) != null) {
			copy(child, to.getChild(child.getName()));
		}
	}

	/**
	 * Simple XML's name of an annotated getter or setter: getAttachmentData gives attachmentData.
	 */
	private static String getPropertyName(Method method) {
		final String name = method.getName().replaceFirst("^(get|set|is)", "");
		return Character.toLowerCase(name.charAt(0)) + name.substring(1);
	}

	private Set<String> getMappedAttributeNames() {
		if (mappedAttributeNames == null) {
			final Set<String> names = new HashSet<String>();
			names.add(CLASS_ATTRIBUTE);
			for (Class<?> c = type; c != null; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					final Attribute attribute = field.getAnnotation(Attribute.class);
					if (attribute != null) {
						names.add(attribute.name().length() > 0 ? attribute.name() : field.getName());
					}
				}
				for (Method method : c.getDeclaredMethods()) {
					final Attribute attribute = method.getAnnotation(Attribute.class);
					if (attribute != null) {
						names.add(attribute.name().length() > 0 ? attribute.name() : getPropertyName(method));
					}
				}
			}
			mappedAttributeNames = names;
		}
		return mappedAttributeNames;
	}

	/**
	 * The converters for the content: all but the one for this converter's own class.
	 */
	private List<SimpleXmlConverter> getContentConverters() {
		final List<SimpleXmlConverter> converters = AttachmentList.getAttachmentConverter(null);
		if (type != TourMessage.class) {
			converters.add(new SimpleXmlConverter(TourMessage.class, new TourConverter()));
		}
		if (type != Place.class) {
			converters.add(new SimpleXmlConverter(Place.class, new PlaceConverter()));
		}
		if (type != Order.class) {
			converters.add(new SimpleXmlConverter(Order.class, new OrderConverter()));
		}
		if (type != Action.class) {
			converters.add(new SimpleXmlConverter(Action.class, new ActionConverter()));
		}
		return converters;
	}

	@Override
	public T read(InputNode node) throws Exception {
		final Map<String, String> attributes = new HashMap<String, String>();
		final NodeMap<InputNode> nodeAttributes = node.getAttributes();
		for (String name : nodeAttributes) {
			attributes.put(name, nodeAttributes.get(name).getValue());
		}

		final StringWriter xml = new StringWriter();
		final OutputNode document = NodeBuilder.write(xml);
		copy(node, document.getChild(node.getName()));
		document.commit();

		final T value = SimpleXMLSerializer.deserializeFromString(type, xml.toString(), getContentConverters());
		final Set<String> mappedNames = getMappedAttributeNames();
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			if (!mappedNames.contains(attribute.getKey())) {
				value.addAnyAttribute(attribute.getKey(), attribute.getValue());
			}
		}
		return value;
	}

	@Override
	public void write(OutputNode node, T value) throws Exception {
		final HashMap<String, String> anyAttributes = value.getAnyAttributes();
		if (anyAttributes != null) {
			for (Map.Entry<String, String> attribute : anyAttributes.entrySet()) {
				node.setAttribute(attribute.getKey(), attribute.getValue());
			}
		}
		final String xml = SimpleXMLSerializer.serializeToString(value, getContentConverters());
		copy(NodeBuilder.read(new StringReader(xml)), node);
	}
}
