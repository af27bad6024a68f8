/*
 * Deletes old text messages on a thread of its own when the service starts it. For both text
 * message storages it reads all messages, compares each message's time with a cutoff built from
 * the same cached setting that isEnabled checks, and deletes the old ones that are not favourites.
 * The worker keeps no state besides the service, so stop and dispose have nothing to do.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.text.AbstractTextMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Date;

/**
 * On each service start, deletes the incoming and outgoing text messages that are older than
 * BUNDLE_DATA_MAX_AGE_IN_DAYS; favourites are kept. Disabled while the setting is 0.
 */
public class BundleDataCleanUpServiceWorker implements IServiceWorker {

	private static final DataType[] CLEANED_TYPES = {DataType.INCOMINGTEXTMSG, DataType.OUTGOINGTEXTMSG};

	private final DataProcessingService dataProcessingService;

	public BundleDataCleanUpServiceWorker(DataProcessingService dataProcessingService) {
		this.dataProcessingService = dataProcessingService;
	}

	private void cleanUp() {
		// The cutoff is now minus the setting. For example, with 30 days the cutoff is 30 days
		// before now, and a message stamped exactly at the cutoff is kept because before() is
		// strict.
		Date oldest = DateUtilities.addDays(DateUtilities.getActDateTime(),
				-BundleDataPrefLoader.getMaxAgeInDays(dataProcessingService));
		for (DataType dataType : CLEANED_TYPES) {
			// Each type has its own try, so if the incoming storage fails to load or a message
			// fails to cast, the outgoing storage is still cleaned.
			try {
				IDataStorage storage = DataStorageManager.getInstance().getStorage(dataType);
				int deleted = 0;
				// getAll returns a new list of deserialized copies, so deleting while looping does
				// not change the list being walked.
				for (IMessage msg : storage.getAll()) {
					Date time = ((AbstractMessage) msg).getTime();
					boolean isFavorit = (msg instanceof AbstractTextMessage) && ((AbstractTextMessage) msg).isFavorit;
					// A message without a time is never deleted.
					if (!isFavorit && time != null && time.before(oldest)) {
						// The source DATAPROCESSINGSERVICE tells the delete listeners that the
						// service removed the message, not the user or the server.
						storage.delete(msg, DataSource.DATAPROCESSINGSERVICE);
						deleted++;
					}
				}
				LogEx.v("BundleDataCleanUp " + dataType + ": deleted " + deleted);
			} catch (Exception e) {
				LogEx.e("BundleDataCleanUp of " + dataType + " failed", e);
			}
		}
	}

	@Override
	public boolean isEnabled() {
		return BundleDataPrefLoader.getMaxAgeInDays(dataProcessingService) > 0;
	}

	@Override
	public void start() {
		// start returns at once; the cleanup runs in the background.
		new Thread(this::cleanUp, "BundleDataCleanUp").start();
	}

	@Override
	public void stop() {
	}

	@Override
	public void dispose() {
	}
}
