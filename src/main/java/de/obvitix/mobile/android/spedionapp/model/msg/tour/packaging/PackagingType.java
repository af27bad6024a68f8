package de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A load carrier type the driver may record, e.g. &lt;PackagingType value="EUR" label="Euro pallet"/&gt;.
 * value is what goes into the orders (PACKAGE), label is shown translated.
 */
@Root(name = "PackagingType", strict = false)
public class PackagingType implements Serializable {

	private static final long serialVersionUID = 7731964208127604312L;

	@Attribute
	public String value;

	@Attribute(required = false)
	public String label;
}
