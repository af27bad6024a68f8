package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.deviceinfo;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.AbstractMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.IMaintenanceCommandVisitor;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict=false, so unknown child elements sent by the server are ignored when reading.
 */
@Root(name = "DEVICEINFO", strict=false)
public class DeviceInfoMaintenanceCommand extends AbstractMaintenanceCommand implements Serializable {

	private static final long serialVersionUID = 7382760036137096737L;
	@Element(name = "SOFTWARE", required=false)
	public SoftwareDeviceInfo software;

	@Element(name = "HARDWARE", required=false)
	public HardwareDeviceInfo hardware;

	@Element(name = "IDENTITY", required=false)
	public IdentityDeviceInfo identity;

	@Element(name = "NETWORKING", required=false)
	public NetworkingDeviceInfo networking;

	
	/**
	 * Null-aware comparison of one category. If both are null the result is false. If the client
	 * is null but the server has a value, it is true. Otherwise the client object decides.
	 */
	private boolean checkDeviceInfo(ISignificantChangesAware cbSoftware, ISignificantChangesAware cbServer)
	{
		boolean result = false;
		
		// Send it, if there's no info on client but one on server
		if(cbSoftware==null && cbServer != null)
			result = true;
		else if(cbSoftware != null)
			result = cbSoftware.hasSignificantChanges(cbServer);
		
		return result;
	}
	
	/**
	 * Checks the device info to update the server
	 */
	public boolean hasSignificantChanges(DeviceInfoMaintenanceCommand serverDeviceInfoCommand)
	{
		
		// Check SOFTWARE
		
		// Anything appearing in the Software - Category, means a change 
		if(checkDeviceInfo(software,serverDeviceInfoCommand.software))
			return true;
		
		// Anything appearing in the Hardware - Category, means a change 
		if(checkDeviceInfo(hardware,serverDeviceInfoCommand.hardware))
			return true;
		
		// Anything appearing in the Identity - Category, means a change 
		if(checkDeviceInfo(identity,serverDeviceInfoCommand.identity))
			return true;

		// Anything appearing in the NETWORKING - Category, means a change 
		if(checkDeviceInfo(networking,serverDeviceInfoCommand.networking))
			return true;
		
		// Reached only when no category reports a change, since each check returns at the first
		// change. serverDeviceInfoCommand must not be null, because every check above dereferences
		// it.
		return false;
	}
	

	@Override
	public void visit(IMaintenanceCommandVisitor visitor) {
		
		visitor.visit(this);

	}

}
