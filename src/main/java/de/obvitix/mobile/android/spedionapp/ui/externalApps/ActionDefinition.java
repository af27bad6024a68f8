/*
 * Maps an XML Action element through Simple XML to the parts of an intent: action name, data URI,
 * MIME type and categories. The attributes and the category list are all optional, so a getter
 * returns null when the element leaves that part out.
 */
package de.obvitix.mobile.android.spedionapp.ui.externalApps;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.util.List;

/**
 * The intent action that starts an external app, e.g.
 * {@code <Action name="android.intent.action.VIEW" uri="geo:0,0" type="text/plain"><Category>...</Category></Action>}.
 */
@Root(name = "Action", strict = false)
public class ActionDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    @Attribute(name = "name", required = false)
    private String name;

    @Attribute(name = "uri", required = false)
    private String uri;

    @Attribute(name = "type", required = false)
    private String type;

    /**
     * Inline means the Category elements sit directly inside Action, with no wrapping list
     * element.
     */
    @ElementList(entry = "Category", inline = true, required = false)
    private List<String> categories;

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    public String getType() {
        return type;
    }

    public List<String> getCategories() {
        return categories;
    }
}
