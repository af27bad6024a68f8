package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One rule of an order matching or editing. For matching, the orderAttribute is compared with a
 * scanned field, a fixed value, emptiness or the scanned ID; checkDone and
 * isVisableInOrderPreview test the order's state instead. For editing, the orderAttribute receives
 * the scanned field, the fixed value or the scanned ID.
 */
@Root(name = "Entry", strict = false)
public class OrderEditEntry implements Serializable {

	private static final long serialVersionUID = -4177519633521983742L;

	@Attribute(required = false)
	private String orderAttribute;

	@Attribute(required = false)
	private String scanField;

	@Attribute(required = false)
	private String value;

	@Attribute(required = false)
	private Boolean isValueNullOrEmpty;

	@Attribute(required = false)
	private Boolean checkDone;

	@Attribute(required = false)
	private Boolean isVisableInOrderPreview;

	public Boolean getCheckDone() {
		return checkDone;
	}

	public Boolean getIsValueNullOrEmpty() {
		return isValueNullOrEmpty;
	}

	public String getOrderAttribute() {
		return orderAttribute;
	}

	public String getScanField() {
		return scanField;
	}

	public String getValue() {
		return value;
	}

	public Boolean isVisableInOrderPreview() {
		return isVisableInOrderPreview;
	}
}
