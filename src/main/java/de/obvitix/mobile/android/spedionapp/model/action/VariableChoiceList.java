package de.obvitix.mobile.android.spedionapp.model.action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A named list of choices that variable choice inputs refer to by name.
 */
@Root(name = "list", strict = false)
public class VariableChoiceList implements Serializable {

	private static final long serialVersionUID = -6418733370520948128L;

	@Attribute(name = "name")
	public String name;

	@ElementList(inline = true, required = false)
	public List<VariableChoiceListItem> items = new ArrayList<VariableChoiceListItem>();
}
