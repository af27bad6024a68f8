package de.obvitix.mobile.android.spedionapp.model.task.jobs;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * What deleting a task does, and whether the driver may delete it at all.
 */
@Root(strict = false)
public class DeleteTaskJobList extends TaskJobList {

	private static final long serialVersionUID = 2311683425769010624L;

	@Attribute(name = "isDeleteAllowed", required = false)
	private boolean isDeleteAllowed = false;

	public boolean isDeleteAllowed() {
		return isDeleteAllowed;
	}
}
