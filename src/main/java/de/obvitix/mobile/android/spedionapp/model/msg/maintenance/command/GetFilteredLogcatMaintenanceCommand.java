package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = MaintenanceCommandTypes.FILTERED_LOGCAT, strict = false)
public class GetFilteredLogcatMaintenanceCommand extends AbstractMaintenanceCommand {

	/**
	 * All three elements are optional. An absent element leaves its field null.
	 */
	@Element(required = false)
	public String				buffer;
	@Element(required = false)
	public Integer				length;
	@Element(required = false)
	public String				tag;

	/**
	 * No-arg constructor for the XML deserializer.
	 */
	public GetFilteredLogcatMaintenanceCommand() {
	}

	/**
	 * null will be returned for default value
	 *
	 * @return
	 */
	public String getBuffer() {
		return buffer;
	}

	/**
	 * 0 and null will be converted to null - null will be returned for default value
	 *
	 * @return
	 */
	public Integer getLength() {
		// The public field keeps the raw value, so read length through this getter. For example, 0
		// gives null and 500 gives 500.
		if (length == null || length.equals(0)) {
			return null;
		} else {
			return length;
		}
	}

	/**
	 * null will be returned for default value
	 *
	 * @return
	 */
	public String getTag() {
		return tag;
	}

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);

	}

}
