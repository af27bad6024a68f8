/*
 * Bluetooth FMS manager for the Cangine2 adapter. It runs a ProtocolHandler over a Bluetooth
 * channel, turns blocks from channel 1 into ASCII lines and passes them to
 * processRecievedDataBlock. It forwards adapter commands to a CangineCommandProcessor that shares
 * the same handler. In GPS mode a GpsBasedFmsManager builds FMS data from location updates and the
 * filter list is cut down. Whenever the adapter's error code changes, it is written to a log file.
 * start brings up Bluetooth, then commands, then GPS, and stop shuts down commands, then
 * Bluetooth, then GPS.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.IBluetoothDataReciever;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy.IBluetoothLowEnergyScanner;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.reader.IBlockReader;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states.BluetoothState;
import de.obvitix.mobile.android.spedionapp.service.device.gps.GpsPositionCache;
import de.obvitix.mobile.android.spedionapp.service.device.gps.ILocationListener;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsParser;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FMSManagerType;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.filter.FmsDataFilterType;
import de.obvitix.mobile.android.spedionapp.service.fms.filter.FmsFilterDefinition;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.AbstractBluetoothFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.commands.CangineCommand;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.commands.CangineCommandProcessor;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.parser.ImprovedCangine2FmsParser;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.gpsbased.GpsBasedFmsManager;
import de.obvitix.mobile.android.spedionapp.ui.bluetooth.BluethoothChannel;
import de.obvitix.mobile.android.spedionapp.util.encoding.ByteArrayConverter;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandlingErrorLogger;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.timeout.SeparateThreadTimeoutHelper;
import de.obvitix.mobile.fms.apapter.cangine.channels.IChannel;
import de.obvitix.mobile.fms.apapter.cangine.channels.IChannelPublisher;
import de.obvitix.mobile.fms.apapter.cangine.channels.IDataListener;
import de.obvitix.mobile.fms.apapter.cangine.channels.ProtocolHandler;

import java.util.ArrayList;
import java.util.List;

public class Cangine2FmsManager extends AbstractBluetoothFmsManager implements IChannelPublisher {

	public static final String		LOG_DIR_NAME	            = "/Logs/";
	public static final String		LOG_FILE_NAME	            = "EssCangine2ErrorCodeLog.txt";

	/**
	 * Registered only in GPS mode, where gpsBasedFmsManager has been created. Each location is
	 * merged with the stored data, filtered and stored.
	 */
	private final ILocationListener	locationChangeListener		= new ILocationListener() {

																		@Override
																		public void onLocationChange(SerializableLocation location) {
																			FmsData data = gpsBasedFmsManager.parse(location, getFmsData());
																			data = fmsDataFilter.filter(getFmsData(), data);
																			setFmsData(data);
																		}
																	};

	/**
	 * Receives raw blocks from protocol channel 1. CR and LF are stripped before the text is
	 * processed, and null blocks are ignored.
	 */
	private final IDataListener     fmsChannelListener        = new IDataListener() {

																  @Override
																  public void received(byte[] data) {
																	  if (data != null) {
																		  String input = ByteArrayConverter.toASCIIStringAndRemoveCRandNLF(data);
																		  processRecievedDataBlock(input);
																	  }
																  }
															  };
	/**
	 * Starts at -1 so that the first code seen, including 0, is logged.
	 */
	private int						lastErrorCode		    	= -1;
	private final boolean			useGpsSpeed;
	private final ProtocolHandler		protocolHandler;
	private final CangineCommandProcessor	commandProcessor;
	private GpsBasedFmsManager			gpsBasedFmsManager;

	public Cangine2FmsManager(IMainProcessingLogic callbackManager, boolean useGpsSpeed, IBluetoothLowEnergyScanner bluetoothLeScanner) {
		super(bluetoothLeScanner, callbackManager);
		this.useGpsSpeed = useGpsSpeed;
		// getParser reads useGpsSpeed, so the flag must be assigned before this line.
		fmsParser = getParser();
		if (useGpsSpeed) {
			gpsBasedFmsManager = new GpsBasedFmsManager(callbackManager);
			// Any addFmsDataFilters call made from the superclass constructor would see
			// useGpsSpeed as false. In GPS mode the filter is therefore initialised here, once the
			// flag is set.
			this.initFmsDataFilter();
		}
		BluethoothChannel channel = new BluethoothChannel(this.getBluetoothManager());
		protocolHandler = new ProtocolHandler(channel, new SeparateThreadTimeoutHelper("Cangine2FmsManager"));
		protocolHandler.getChannels()[1].register(fmsChannelListener);
		protocolHandler.setErrorLogger(new CrashHandlingErrorLogger());

		commandProcessor = new CangineCommandProcessor(DataProcessingService.getDataprocessingContextWrapper(), protocolHandler, this, callbackManager);

	}

	/**
	 * Logs only when the code differs from the last one logged. For example, 0 gives
	 * "CangineErrorCode=0x0- Everything OK". lastErrorCode is updated only after the write
	 * succeeds, so a failed write is tried again on the next record. Exceptions are logged and
	 * never reach the caller.
	 */
	private void checkAndLogErrorCodes(Cangine2FmsData data) {
		try {
			if (data != null && data.getCangineErrorCode() != null && lastErrorCode != data.getCangineErrorCode()) {

				int errors = data.getCangineErrorCode();
				String hexInfo =  "CangineErrorCode=0x" + Integer.toHexString(errors);
				String info = hexInfo;
				if (errors == 0) {
					info += "- Everything OK";
				} else {
					info += "- Errors:" + Cangine2Error.getAllErrorsAsString(errors);
				}
				LogFileWriter.write(info, LOG_DIR_NAME, LOG_FILE_NAME);
				lastErrorCode = data.getCangineErrorCode();
			}
		} catch (Exception e) {
			LogEx.e(e);
		}

	}

	/**
	 * In GPS mode the configured list is replaced by UseGpsTimeFmsDataFilter plus up to three
	 * filters kept from it, always in a fixed order. ZeroTotalFuelFmsDataFilter is mapped to its
	 * IfAvailable variant. For example, [ZeroOdometer, ZeroTotalFuel, Acceleration] becomes
	 * [UseGpsTime, Acceleration, ZeroTotalFuelIfAvailable].
	 */
	@Override
	protected void addFmsDataFilters(FmsFilterDefinition fmsFilterDefinition) {
		if (useGpsSpeed && fmsFilterDefinition != null && fmsFilterDefinition.FilterList != null) {
			// In GPS mode only the GPS time filter and a few of the configured filters are used
			List<FmsDataFilterType> addList = new ArrayList<FmsDataFilterType>(2);
			if (fmsFilterDefinition.FilterList.contains(FmsDataFilterType.AccelerationFmsDataFilter.name())) {
				addList.add(FmsDataFilterType.AccelerationFmsDataFilter);
			}
			if (fmsFilterDefinition.FilterList.contains(FmsDataFilterType.JumpingTotalFuelFmsDataFilter.name())) {
				addList.add(FmsDataFilterType.JumpingTotalFuelFmsDataFilter);
			}
			if(fmsFilterDefinition.FilterList.contains(FmsDataFilterType.ZeroTotalFuelFmsDataFilter.name())){
				addList.add(FmsDataFilterType.ZeroTotalFuelIfAvailableFmsDataFilter);
			}

			fmsFilterDefinition.FilterList.clear();
			fmsFilterDefinition.FilterList.add(FmsDataFilterType.UseGpsTimeFmsDataFilter.name());

			for (FmsDataFilterType type : addList) {
				fmsFilterDefinition.FilterList.add(type.name());
			}

		}
		super.addFmsDataFilters(fmsFilterDefinition);
	}

	@Override
	public boolean canDeliverTireInfo() {
		return false;
	}

	@Override
	protected void checkUnfilteredFmsData(FmsData data) {
		// Only Cangine2 records carry an error code, so other data is ignored here.
		if (data != null && data instanceof Cangine2FmsData) {
			checkAndLogErrorCodes((Cangine2FmsData) data);
		}
	}

	@Override
	public IBlockReader getBluetoothBlockReader() {
		return new MultiByteBluethoothBlockReader();
	}

	@Override
	public IChannel[] getChannels() {
		return protocolHandler.getChannels();
	}

	@Override
	protected IBluetoothDataReciever getDataReceiver() {
		// Returns null: data arrives through the protocol handler's channel listener.
		return null;
	}

	@Override
	public IFmsParser getParser() {

		// Builds a new parser on every call, configured with this manager and the GPS flag.
		return new ImprovedCangine2FmsParser(this, useGpsSpeed);
	}

	@Override
	public FMSManagerType getType() {
		if (useGpsSpeed) {
			return FMSManagerType.Cangine2FmsManagerUseGps;
		} else {
			return FMSManagerType.Cangine2FmsManager;
		}
	}

	@Override
	public boolean isConnected() {
		// Counts as connected only when the Bluetooth state is exactly CONNECTED.
		return this.getStatus().bluetoothState == BluetoothState.CONNECTED;
	}

	@Override
	public void processFmsAdapterCommand(CangineCommand command) {
		LogEx.v("Process new Cangine Command");
		commandProcessor.onNewCangineCommand(command);
	}

	@Override
	public void resetFmsAdapterCommands() {
		commandProcessor.reset();
	}

	@Override
	public void start() {
		super.start();
		commandProcessor.start();
		if (useGpsSpeed) {
			// The location listener is added only in GPS mode, after the command processor has
			// started.
			GpsPositionCache.getInstance().registerLocationListener(locationChangeListener);
		}
	}

	@Override
	public void startAggregation(String commonName) {
	}

	@Override
	public void stop() {
		commandProcessor.stop();
		super.stop();
		// Unregisters in every mode, including when the listener was never registered.
		GpsPositionCache.getInstance().unregisterLocationListener(locationChangeListener);
	}

	@Override
	public void stopAggregation() {

	}
}
