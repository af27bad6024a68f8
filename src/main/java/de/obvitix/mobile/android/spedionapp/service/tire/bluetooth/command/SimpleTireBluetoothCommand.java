/*
 * Describes one text request for the tire Bluetooth link and judges each received packet: a packet
 * ending in carriage return, or in BEL (7) when allowASCIIBell is set, completes the command, and
 * exactMatch narrows that to a packet of the terminator byte alone. With logReceivedData set, each
 * packet is first written as bytes and as trimmed ASCII to the verbose log and to the tire
 * Bluetooth log file.
 */
package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.command;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.encoding.ByteArrayConverter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.fms.apapter.cangine.utils.DebugHelper;

public class SimpleTireBluetoothCommand extends AbstractTireBluetoothCommand {

	 public String request;
	 public boolean logReceivedData;
	 
	 /*
	 *	true -	the response is only accepted if it consists of the terminator byte alone
	 *	false - any response ending with the terminator byte is accepted
	 */
	 public boolean exactMatch = false;
	 /**
	  * When false, BEL never completes the command; only carriage return does.
	  */
	 public boolean allowASCIIBell = false;
	 
	 public SimpleTireBluetoothCommand(String request)
	 {
    	super();
    	this.request = request;
	 }
	
	 public SimpleTireBluetoothCommand(String request, boolean logReceivedData)
	 {
		 super();
		 this.request = request;
		 this.logReceivedData = logReceivedData;
	 }
	 
	 public SimpleTireBluetoothCommand(String request, boolean logReceivedData, boolean exactMatch)
	 {
		 super();
		 this.request = request;
		 this.logReceivedData = logReceivedData;
		 this.exactMatch = exactMatch;
	 }

	 public SimpleTireBluetoothCommand(String request, boolean logReceivedData, boolean exactMatch, boolean allowASCIIBell)
	 {
		 super();
		 this.request = request;
		 this.logReceivedData = logReceivedData;
		 this.exactMatch = exactMatch;
		 this.allowASCIIBell = allowASCIIBell;
	 }
	 
	@Override
	public String getRequest() {
		return request;
	}

	@Override
	public boolean processResult(byte[] packet) {
        if(logReceivedData)
        {
        	writeLog("Command - Received Bytes: " + DebugHelper.PrintableData(packet));
        	writeLog("Command - Received String: " + ByteArrayConverter.toASCIIString(packet).trim());
        }

        // The length check keeps an empty packet from indexing -1, so an empty packet falls
        // through to false. Example: {'O','K','\r'} returns true, but false with exactMatch since
        // its length is 3.
        if (packet.length >= 1 && (packet[packet.length-1] == '\r'))
        {
		      if(this.exactMatch)
		      {
		        return (packet.length == 1);
		      }
		      
		      return true;
        }

        // Reached only when the last byte is not carriage return, so carriage return always takes
        // precedence.
        if (allowASCIIBell && packet.length >= 1 && (packet[packet.length-1] == (char)7))
        {
            if(this.exactMatch)
            {
              return (packet.length == 1);
            }

            return true;
        }

        return false;
	}

	@Override
	public String toString() {
		return "SimpleTireBluetoothCommand (" + this.getRequest() + ")";
	}


	public void writeLog(String message){
        LogEx.v(message);
        LogFileWriter.writeExtraLargeLog(message, "/Logs/", "TireBluetoothLog.txt");
    }
}
