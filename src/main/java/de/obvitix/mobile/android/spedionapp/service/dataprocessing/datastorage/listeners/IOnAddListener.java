package de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.listeners;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;

/**
 * Told after a message was added to a data storage.
 */
public interface IOnAddListener {

	void process(IMessage added, DataType dataType);
}
