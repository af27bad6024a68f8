package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser;

import android.os.Handler;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.tire.TireInfoForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.sensorConfig.TireSensorConfig;
import de.obvitix.mobile.android.spedionapp.model.tire.stateConfig.TireStateConfig;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.reader.IBlockReader;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.ITireDataParser;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.TireCommandQueue;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.command.AbstractTireBluetoothCommand;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.command.SimpleTireBluetoothCommand;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.ContiBluetoothBlockReader;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.SecurityTireBluetoothCommand;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser.filter.CPCGraphicalPositionConfigCanFilter;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser.filter.CPCSystemStatusCanFilter;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser.filter.CPCTTMDataCanFilter;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser.filter.CPCVersionCanFilter;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser.filter.TireConditionCanFilter;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser.filter.TireConfigStatusInfoCanFilter;
import de.obvitix.mobile.android.spedionapp.util.encoding.ByteArrayConverter;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/* Class for Conti Tire Check CAN-Bus communication to CPC Tire components.
 * 
 *  This class uses an internal Finite State Machine to control the data flow of the communication.
 *
 *	To receive the requested information of tires we send CAN filter commands to the CPC, which in turn
 *	returns the requested data. Timeouts are delayed via an Android Handler and passed to the state machine.
 *	
 *	Received packet structure (ASCII, 26 characters):
 *	
 *	characters 3-6  - CANID (4 hex digits)
 *	characters 10-  - DATA (16 hex digits)
 */
public class ContiTireCheckCanDataParser implements ITireDataParser
{        	  
	//Contains the required CAN filters by key CAN Bus ID
    public HashMap<ByteBuffer, ICanFilter> filters;
    
    //Required Specific Filters for which we need to track state and process updates
    public TireConditionCanFilter tireConditionCanFilter;
    public CPCGraphicalPositionConfigCanFilter cpcGraphicalPositionConfigCanFilter;
    public CPCTTMDataCanFilter cpcttmDataCanFilter;
    public CPCSystemStatusCanFilter cpcSystemStatusCanFilter;
    public TireConfigStatusInfoCanFilter tireConfigStatusInfoCanFilter;
    public CPCVersionCanFilter cpcVersionCanFilter;
    
    //State Machine
    private ContiTireCheckStateMachine stateMachine; 
    
    //Tire Info reference. Created on the first received packet.
    private TireInfoForProcessing tireInfo;

    //Queue of BT Commands to process
    private TireCommandQueue tireCommandQueue;
    
    //Packet Counter
    private long packetCounter = 0;
    
    //Message Handler
    private Handler handler;
    
    //CTOR
    public ContiTireCheckCanDataParser(TireCommandQueue tireCommandQueue)
    {
    	// Order matters: the filters are given this.stateMachine, so it must exist before
    	// initFilters. Both must be set up before the start state is entered.
    	this.tireCommandQueue = tireCommandQueue;
    	// A Handler built this way is bound to the current thread's Looper. The constructor must
    	// run on a Looper thread, and timeouts run on that thread.
    	handler = new Handler(); //used to delay timeouts
    	this.initStateMachine();
        this.initFilters();
        this.stateMachine.enterStartState(); //* Start internal State Machine */      
    }
    
    /**
     * Arrays compare by identity, but ByteBuffer compares remaining content, so equal ID bytes
     * find the same entry. A second filter with the same ID replaces the first.
     */
    private void addFilter(ICanFilter filter) 
    {
        // We need to wrap the Hex ID from the CanFilter into a ByteBuffer, so we can use it as a key
        filters.put(ByteBuffer.wrap(filter.getCanID()), filter);
    }
    
    /**
     * Appends "18" + lowercase hex ID + "33" to the fixed prefix for each filter. For example, an
     * ID whose hex string is "12AB" adds "1812ab33". Because of exactMatch, the reply must be a
     * lone carriage return.
     */
    private SimpleTireBluetoothCommand buildCanFilterCommand(ICanFilter[] filters)
    {
    	List<byte[]> allIDs = getRequiredCanIDs(filters);

    	String request = "F0200000000FFFFFFFF";
    	Iterator<byte[]> iteratorCanIDs = allIDs.iterator();

    	while (iteratorCanIDs.hasNext()) {
    		byte[] canID = iteratorCanIDs.next();
    		String strFilter = ByteArrayConverter.toHexString(canID).replace("0x", "").toLowerCase();
    		request += "18" + strFilter + "33";
    	}

    	return new SimpleTireBluetoothCommand(request, false, true);
    }
    
    private void initStateMachine() 
    {
        //*Set up the Finite State Machine */
        this.stateMachine = new ContiTireCheckStateMachine(this);
        // The PrintStream auto-flushes on println. Each flush moves the buffered text into the log
        // and resets the buffer, so no line is written twice.
        this.stateMachine.setDebugFlag(true);
        this.stateMachine.setDebugStream(new PrintStream(new ByteArrayOutputStream() {

            @Override
            public void flush() {

            //Flush Debug Infos as Strings into the log
            try
            {            	
                String debugString = this.toString().trim();

                // Whitespace-only output is not logged.
                if (debugString.length() > 0)
                	writeLog(debugString);

                this.reset();                 
            }
            catch (Exception e)
            {
               writeLog(e.getMessage());            
            }

          }
        },true));
    }
    
    private void printPacketCounter()
    {
    	writeLog("PacketCounter = " + this.packetCounter);
    }
    
    /**Queues the commands to connect to the CPC
     */
    public void connectToCPC()
    {
    	writeLog("connectToCPC");
    	// Earlier queued commands are dropped, so only this sequence is sent. The other request
    	// and switch methods do the same.
    	this.tireCommandQueue.clear();

    	List<AbstractTireBluetoothCommand> commands = new LinkedList<AbstractTireBluetoothCommand>(); 	

    	//Send Commands
    	commands.add(new SimpleTireBluetoothCommand("v"));
    	commands.add(new SimpleTireBluetoothCommand("v", true));
    	commands.add(new SecurityTireBluetoothCommand());
    	commands.add(new SimpleTireBluetoothCommand("v", true));
    	commands.add(new SimpleTireBluetoothCommand("X270000"));
    	commands.add(new SimpleTireBluetoothCommand("M00000000"));
    	commands.add(new SimpleTireBluetoothCommand("S5"));	

    	//*Subscribe to the required CAN IDs */
    	commands.add(this.buildCanFilterCommand(new ICanFilter[] { tireConditionCanFilter, cpcSystemStatusCanFilter, tireConfigStatusInfoCanFilter, cpcVersionCanFilter }));	      		        
    	// Default flags: any reply ending in a carriage return is accepted.
    	commands.add(new SimpleTireBluetoothCommand("Z0"));
    	commands.add(new SimpleTireBluetoothCommand("O"));

    	this.tireCommandQueue.addAll(commands);
    }
    
    @Override
    public String convertDataToLogString(byte[] data) 
	{
		return ByteArrayConverter.toASCIIString(data)+" - " + ByteArrayConverter.toHexString(data);
	}
    
    @Override
    public void fillUpTireInfoWithTiresWithNoData() 
    {
    	//not needed
	}
    
    @Override
    public IBlockReader getBlockReader() 
    {
		return new ContiBluetoothBlockReader();
	}
    
    @Override
    public LinkedList<AbstractTireBluetoothCommand> getCommands() 
    {
		// Always a new empty list. Commands reach the CPC only through tireCommandQueue in the
		// request and switch methods.
		return new LinkedList<AbstractTireBluetoothCommand>();
	}

    public List<byte[]> getRequiredCanIDs() 
    {
	   	// Covers every registered filter; HashMap order is unspecified.
	   	List<byte[]> ids = new ArrayList<byte[]>(filters.size());
	   	
	   	for (Iterator<ICanFilter> i = filters.values().iterator(); i.hasNext();) 
	   	{
	   		ICanFilter filter = i.next();
	   		ids.add(filter.getCanID());
	   	}
	   	
	   	return ids;
    }
    
    public List<byte[]> getRequiredCanIDs(ICanFilter[] filters)
    {
    	List<byte[]> ids = new ArrayList<byte[]>(filters.length);
		
		for (ICanFilter filter : filters) 
		{
		       ids.add(filter.getCanID());
		}
		
		return ids;
    }

    @Override
    public TireInfoForProcessing getTireInfo() 
    {
    	return tireInfo;
	}
    
    public int getVersionCounter()
    {
    	// Requires initFilters to have run, which the constructor ensures.
    	return this.cpcVersionCanFilter.getVersionRequestCounter();
    }
    
    /**Called from Constructor of this ContiTireCheckCanDataParser
     * Contains all required filter initialization/mapping
     */
    public void initFilters()
    {
    	// Replaces the map and all filters. The construction order follows the dependencies: the
    	// config status info filter comes before the condition and graphical position filters,
    	// system status before graphical position, and both before TTM.
    	filters = new HashMap<ByteBuffer, ICanFilter>();
    	this.tireConfigStatusInfoCanFilter = new TireConfigStatusInfoCanFilter(this.stateMachine);
    	this.tireConditionCanFilter = new TireConditionCanFilter(this.stateMachine, this.tireConfigStatusInfoCanFilter);
    	this.cpcSystemStatusCanFilter = new CPCSystemStatusCanFilter(this.stateMachine);
    	this.cpcGraphicalPositionConfigCanFilter = new CPCGraphicalPositionConfigCanFilter(this.tireConfigStatusInfoCanFilter, this.stateMachine, this.cpcSystemStatusCanFilter);
    	this.cpcttmDataCanFilter = new CPCTTMDataCanFilter(this.cpcSystemStatusCanFilter, this.cpcGraphicalPositionConfigCanFilter);    	
    	this.cpcVersionCanFilter = new CPCVersionCanFilter(this.stateMachine);    	
           	    	    	
    	addFilter(this.tireConditionCanFilter);
        addFilter(this.cpcGraphicalPositionConfigCanFilter);
        addFilter(this.cpcttmDataCanFilter);
        addFilter(this.tireConfigStatusInfoCanFilter);
        addFilter(this.cpcSystemStatusCanFilter);
        addFilter(this.cpcVersionCanFilter);               
    }

    /**Passes the Bluetooth connection on to the state machine
     */
    @Override
    public void onBluetoothConnected() 
    {
    	writeLog("onBluetoothConnected");
		stateMachine.onBluetoothConnected();		
	}
    
    /**Callback timeout method, logs a warning
     */
    public void onConnectToCPCTimeout()
    {
        String msg = "ContiTireCheck - ConnectToCPCTimeout happend! PacketCounter =  " + this.packetCounter;

        writeLog(msg);
        CrashHandler.getInstance().logWarning(msg);
    }
    
    /**Callback timeout method, logs a warning
     */
    public void onProcessTirePositionsATLRunningTimeout()
    {
        String msg = "ContiTireCheck - ProcessTirePositionsATLRunningTimeout happend! PacketCounter =  " + this.packetCounter;

        writeLog(msg);
        CrashHandler.getInstance().logWarning(msg);
    }
    
    /**Decodes a received packet with the filter registered for its CAN ID
     */
    @Override
    public void processData(byte[] packet) 
    {    
    	String convertedPacket = ByteArrayConverter.toASCIIString(packet).trim();
    	
    	// trim() removes the trailing carriage return or bell along with other characters up to
    	// space. Only 26-character packets pass, and rejected ones are not counted.
    	if (convertedPacket == null || convertedPacket.length() != 26) 
		{
    		writeLog("Conti Wrong Data length :" + convertedPacket.length());
			return;		
		}

    	packetCounter++;

    	// Indices 3 to 6 give 4 hex digits, so the key is 2 bytes. Index 10 to the end gives 16
    	// hex digits, so the data is 8 bytes.
    	String strCanID = convertedPacket.substring(3, 7);
    	String strData = convertedPacket.substring(10, convertedPacket.length());
    	// The lookup succeeds only if these bytes equal a filter's getCanID() bytes exactly,
    	// including their length.
    	ByteBuffer canID = ByteBuffer.wrap(ByteArrayConverter.decodeHexString(strCanID));  

    	// Created on the first valid packet, even when its ID has no filter. reset() and
    	// resetTireInfo() null it so the next packet starts a new one.
    	if (tireInfo == null)
    	{
    		tireInfo = new TireInfoForProcessing(true);
    		tireInfo.source = "ANDROID";
    		tireInfo.sensorSystemManufacturer = "Continental";
    	}

    	// Unknown IDs are ignored but still counted in packetCounter.
    	if (filters.containsKey(canID))
    	{
    		ICanFilter filter = filters.get(canID);
    		filter.decode(ByteArrayConverter.decodeHexString(strData), tireInfo);
    	}	         			     		
    }
    
    /**Queues the requests for the CPC version
     */
    public void requestCPCVersionCanData()
    {
    	writeLog("requestCPCVersionCanData");

    	this.tireCommandQueue.clear();

    	List<AbstractTireBluetoothCommand> commands = new LinkedList<AbstractTireBluetoothCommand>(); 

    	//*Send Commands */
    	commands.add(new SimpleTireBluetoothCommand(CPCVersionCanFilter.CAN_REQUEST_1, true, true));
    	commands.add(new SimpleTireBluetoothCommand(CPCVersionCanFilter.CAN_REQUEST_2, true, true));

    	this.tireCommandQueue.addAll(commands);

    	// Incremented each time the requests are queued and read back by getVersionCounter().
    	this.cpcVersionCanFilter.incrementVersionRequestCounter();
    }    
    
    /**Queues the request for the target pressure
     */
    public void requestTargetPressureCanData()
    {
    	writeLog("requestTargetPressureCanData");
    	
    	printPacketCounter();

		this.tireCommandQueue.clear();

		List<AbstractTireBluetoothCommand> commands = new LinkedList<AbstractTireBluetoothCommand>();

		commands.add(new SimpleTireBluetoothCommand(TireConfigStatusInfoCanFilter.CAN_REQUEST, true, true));

		this.tireCommandQueue.addAll(commands);
    }
    
    /**Clears the tire info and resets all filters
     */
    @Override
    public void reset()
    {
    	// Also resets every filter. resetTireInfo() clears only tireInfo, and resetTirePositions()
    	// resets only the graphical position filter.
    	this.tireInfo = null;
    	
    	for (Iterator<ICanFilter> i = filters.values().iterator(); i.hasNext();) 
        {
    		ICanFilter filter = i.next();
            filter.reset();
        }  
    }
    
    /**Reset internal tireInfo (so it creates a new tire info for next Tire check)
     */
    public void resetTireInfo()
    {
    	this.tireInfo = null;
    }
    
    /**Resets the graphical position config filter
     */
    public void resetTirePositions()
    {
        this.cpcGraphicalPositionConfigCanFilter.reset();
    }
    
    //Passes the request to the state machine's timeout handling after the given delay
    public void startTimeout(String reqToSend, int delayWaitTime)
    {
    	writeLog("startTimeout - "+reqToSend+" : "+delayWaitTime);
    	   	
    	final String request = reqToSend;

    	// Posted timeouts are never removed, so each one fires after its delay regardless of later
    	// state. The request string is passed back with it.
    	handler.postDelayed(new Runnable() {
    		public void run() {
    			if (ContiTireCheckCanDataParser.this.stateMachine != null)
    			{
    				ContiTireCheckCanDataParser.this.stateMachine.onTimeout(request);
    			}
    		}
    	}, delayWaitTime);
    }

    //* Switches the CAN filters to tire info data */
    public void switchToTireInfosCanData()
    {
    	writeLog("switchToTireInfosCanData");

    	printPacketCounter();

    	this.tireCommandQueue.clear();

    	List<AbstractTireBluetoothCommand> commands = new LinkedList<AbstractTireBluetoothCommand>();

    	/* Send Commands */
    	commands.add(new SimpleTireBluetoothCommand("C", true, true, true));
    	commands.add(new SimpleTireBluetoothCommand("v", true));
    	commands.add(new SimpleTireBluetoothCommand("v", true));

    	//* Subscribe to the required CAN IDs */
    	commands.add(buildCanFilterCommand(new ICanFilter[] { cpcttmDataCanFilter, cpcSystemStatusCanFilter }));
     
    	// Here "O" uses exactMatch, unlike in connectToCPC.
    	commands.add(new SimpleTireBluetoothCommand("O", true, true));	      

    	//* Add commands to TireCommandQueue */
    	this.tireCommandQueue.addAll(commands);
    }
    
    //* Switches the CAN filters to tire position data */
    public void switchToTirePositionCanData()
    {
    	writeLog("switchToTirePositionCanData");

    	printPacketCounter();

    	this.tireCommandQueue.clear();

    	List<AbstractTireBluetoothCommand> commands = new LinkedList<AbstractTireBluetoothCommand>();

    	/* Send Commands */
    	commands.add(new SimpleTireBluetoothCommand("C", true, true, true));
    	commands.add(new SimpleTireBluetoothCommand("v", true));
    	commands.add(new SimpleTireBluetoothCommand("v", true));

    	//* Subscribe to the required CAN IDs */
    	commands.add(buildCanFilterCommand(new ICanFilter[] { cpcGraphicalPositionConfigCanFilter, cpcSystemStatusCanFilter, tireConfigStatusInfoCanFilter }));

    	commands.add(new SimpleTireBluetoothCommand("O", true, true));

    	//* Add commands to TireCommandQueue */
    	this.tireCommandQueue.addAll(commands);
    }

	@Override
	public void updateTireSensorConfigOfTrailer(TireSensorConfig config) {
		//not needed
		
	}

	
	@Override
	public void updateTireStateConfigOfTrailer(TireStateConfig config) {
		//not needed
		
	}	
	
	/** Writes the message to the log and the tire Bluetooth log file:
     */
	public void writeLog(String message) 
	{
		// Uses the same log file as SimpleTireBluetoothCommand.writeLog.
		LogEx.v(message);
		LogFileWriter.writeExtraLargeLog(message,"/Logs/", "TireBluetoothLog.txt");
	}  
}
