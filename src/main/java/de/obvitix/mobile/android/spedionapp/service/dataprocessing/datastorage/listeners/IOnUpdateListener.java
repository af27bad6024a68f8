package de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.listeners;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataSource;

/**
 * Told after a stored message was replaced by a newer version.
 */
public interface IOnUpdateListener {

	/**
	 * @param updated the message now in the storage
	 * @param old     the message it replaced
	 */
	void process(IMessage updated, IMessage old, DataSource source, DataType dataType);
}
