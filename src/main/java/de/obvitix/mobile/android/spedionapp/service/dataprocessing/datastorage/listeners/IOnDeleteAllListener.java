package de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.listeners;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataSource;

/**
 * Told after all messages of a data storage were deleted at once.
 */
public interface IOnDeleteAllListener {

	void process(DataSource source, DataType dataType);
}
