package de.obvitix.mobile.android.spedionapp.model.msg.tire;

import de.obvitix.mobile.android.spedionapp.model.tire.TireEventForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateCode;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateLevel;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * XML form of a tire event that belongs to no single tire (e.g. the trailer tire search). Same
 * attribute names as TireStateForMessaging; strict = false ignores unknown attributes on read.
 */
@Root(strict = false)
public class TireEventForMessaging implements Serializable {

	private static final long serialVersionUID = -3592707466263214878L;

	/**
	 * src must not be null.
	 */
	public TireEventForMessaging(TireEventForProcessing src) {
		stateCode = src.stateCode;
		stateLevel = src.stateLevel;
		stateDescription = src.stateDescription;
		tag = src.tag;
	}

	public TireEventForMessaging() {
		super();
	}

	/**
	 * Written as toString() and read back by constant name, as for the tire states.
	 */
	@Attribute(name = "stateCode", required = false)
	public String getStateCode() {
		if (this.stateCode != null) {
			return this.stateCode.toString();
		} else {
			return null;
		}
	}

	/**
	 * An unrecognised name is logged and becomes OTHER.
	 */
	@Attribute(name = "stateCode", required = false)
	public void setStateCode(String strStateCode) {
		if (strStateCode != null) {
			try {
				this.stateCode = Enum.valueOf(TireStateCode.class, strStateCode);
			} catch (Exception e) {
				LogEx.e(e);
				this.stateCode = TireStateCode.OTHER;
			}
		}
	}

	public TireStateCode stateCode;

	@Attribute(name = "stateLevel", required = false)
	public TireStateLevel stateLevel;

	@Attribute(name = "stateDesc", required = false)
	public String stateDescription;

	@Attribute(name = "tag", required = false)
	public String tag;
}
