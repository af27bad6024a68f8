/*
 * Holds the periodic task definitions read from XML and lists their ids.
 */
package de.obvitix.mobile.android.spedionapp.service.dtoc.task;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The periodic downloads the server defines for this vehicle.
 */
@Root(name = "PeriodicDtcoRemoteDownloadTaskDefinitionList", strict = false)
public class PeriodicDtcoRemoteDownloadTaskDefinitionList {

	/**
	 * Definitions sit directly under the root with no wrapper; when none are present the
	 * initializer keeps an empty list, not null.
	 */
	@ElementList(inline = true, required = false)
	public List<PeriodicDtcoRemoteDownloadTaskDefinition> tasks = new ArrayList<PeriodicDtcoRemoteDownloadTaskDefinition>();

	public PeriodicDtcoRemoteDownloadTaskDefinitionList() {
	}

	/**
	 * Ids come out in list order, and duplicate ids in the definitions stay duplicated.
	 */
	public List<Integer> getTaskIds() {
		List<Integer> ids = new ArrayList<Integer>();
		for (PeriodicDtcoRemoteDownloadTaskDefinition task : tasks) {
			ids.add(task.id);
		}
		return ids;
	}
}
