package de.obvitix.mobile.android.spedionapp.service.communication.rest.results;

import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;

import java.io.StringWriter;
import java.util.ArrayList;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.NodeBuilder;
import org.simpleframework.xml.stream.NodeMap;
import org.simpleframework.xml.stream.OutputNode;

/**
 * Messages from the web service (tours, text and maintenance messages). In the XML each child of
 * the root is one message, in the form the message class writes itself (root tag = message type).
 */
@Root(name = "ListResult", strict = false)
public class ListResult extends AbstractResult {

    public ArrayList<IMessage> Messages = new ArrayList<IMessage>();

    public ListResult() {
    }

    public ListResult(ArrayList<IMessage> messages) {
        this.Messages = messages;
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
     * Reads each child of the root as a message of the type its tag names.
     */
    static ListResult read(InputNode root) throws Exception {
        final ListResult result = new ListResult();
        InputNode child;
        while ((child = root.getNext()) != null) {
            final StringWriter xml = new StringWriter();
            final OutputNode document = NodeBuilder.write(xml);
            copy(child, document.getChild(child.getName()));
            document.commit();
            result.Messages.add(AbstractMessage.deserializeFromXml(xml.toString()));
        }
        return result;
    }
}
