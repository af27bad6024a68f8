package de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A state of exchanged load carriers (e.g. damaged) with the value written into the order.
 */
@Root(name = "State", strict = false)
public class PackagingManagementState implements Serializable {

	private static final long serialVersionUID = -3300842137316262281L;

	@Attribute
	public String name;

	@Attribute(required = false)
	public String value;
}
