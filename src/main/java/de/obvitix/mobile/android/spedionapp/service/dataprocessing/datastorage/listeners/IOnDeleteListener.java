package de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.listeners;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataSource;

/**
 * Told after a message was deleted from a data storage.
 */
public interface IOnDeleteListener {

	void process(IMessage deleted, DataSource source, DataType dataType);
}
