/*
 * Parses a list of Task entries. The visitor later turns each entry into a remote download task
 * through DtcoRemoteDownloadTaskCommandEntry.getRemoteDownloadTask.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.remotedownload;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.AbstractMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.IMaintenanceCommandVisitor;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.MaintenanceCommandTypes;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Adds remote download tasks, when remote download is enabled.
 */
@Root(name = MaintenanceCommandTypes.REMOTE_DOWNLOAD_INIT, strict = false)
public class DtcoRemoteDownloadInitCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 6330712931930409905L;

	/**
	 * Inline, so each Task element is a direct child of the root. The initializer keeps the list
	 * non-null when no Task is sent.
	 */
	@ElementList(inline = true, required = false)
	public List<DtcoRemoteDownloadTaskCommandEntry> tasks = new ArrayList<DtcoRemoteDownloadTaskCommandEntry>();

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}

	@Override
	public String toString() {
		// List.toString prints the entries in brackets, for example
		// DtcoRemoteDownloadInitCommand[DtcoRemoteDownloadTaskCommandEntry[DownloadDriver1CardData,
		// null - null, sendFile=true]].
		return "DtcoRemoteDownloadInitCommand" + tasks;
	}
}
