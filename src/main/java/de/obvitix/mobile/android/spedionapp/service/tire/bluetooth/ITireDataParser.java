package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth;

import de.obvitix.mobile.android.spedionapp.model.tire.TireInfoForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.sensorConfig.TireSensorConfig;
import de.obvitix.mobile.android.spedionapp.model.tire.stateConfig.TireStateConfig;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.reader.IBlockReader;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.command.AbstractTireBluetoothCommand;

import java.util.LinkedList;

/**
 * Reads the data of one kind of tire sensor system, connected over Bluetooth, into a tire info.
 */
public interface ITireDataParser {

	/**
	 * Cuts the stream of the sensor system into its blocks.
	 */
	IBlockReader getBlockReader();

	/**
	 * Commands to send after the connection is up.
	 */
	LinkedList<AbstractTireBluetoothCommand> getCommands();

	void onBluetoothConnected();

	void processData(byte[] data);

	/**
	 * The tire info read so far; null before the first data.
	 */
	TireInfoForProcessing getTireInfo();

	/**
	 * Adds the configured tires that sent no data yet.
	 */
	void fillUpTireInfoWithTiresWithNoData();

	String convertDataToLogString(byte[] data);

	void reset();

	void updateTireSensorConfigOfTrailer(TireSensorConfig config);

	void updateTireStateConfigOfTrailer(TireStateConfig config);
}
