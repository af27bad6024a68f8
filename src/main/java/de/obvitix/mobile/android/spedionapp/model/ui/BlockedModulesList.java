package de.obvitix.mobile.android.spedionapp.model.ui;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The screens (activity class names) and intent actions that must not be opened while driving,
 * from the "BLOCKED_MODULES_WHILE_DRIVING" preference.
 */
@Root(name = "BlockedModulesList", strict = false)
public class BlockedModulesList {

	@ElementList(entry = "Module", inline = true, required = false)
	private List<String> modules = new ArrayList<String>();

	public boolean isModuleBlockedWhileDriving(String classNameOrAction) {
		return modules != null && classNameOrAction != null && modules.contains(classNameOrAction);
	}
}
