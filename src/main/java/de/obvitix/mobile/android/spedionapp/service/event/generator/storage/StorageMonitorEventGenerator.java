/*
 * On each timer trigger, compares free internal memory with the configured minimum. Below the
 * minimum it raises a low-storage event carrying the free size in raw and readable form; otherwise
 * it finishes the event.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.storage;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractTimerBasedEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.info.AbstractEventInfo;
import de.obvitix.mobile.android.spedionapp.service.event.info.DefaultEventInfo;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.converter.FileSizePrinter;

public class StorageMonitorEventGenerator extends AbstractTimerBasedEventGenerator<StorageMonitorEventGeneratorConfig> {

    public StorageMonitorEventGenerator(StorageMonitorEventGeneratorConfig config) {
        super(config);
        LogEx.v("init");
    }

    private void checkStorage() {
        long curFreeStorage = FileHelper.getAvailableInternalMemorySize();
        LogEx.v("StorageCheck: cur:" + curFreeStorage + ", config: " + getConfig().getMinStorage());
        // Strictly less than, so free space equal to the minimum counts as enough, e.g. minimum
        // 100 and free 80 raises the event, while free 100 does not.
        if (curFreeStorage < getConfig().getMinStorage()) {
            sendLowStorageEvent(curFreeStorage);
        } else {
            onEventFinished();
        }
    }

    private void sendLowStorageEvent(long curFreeStorage) {
        AbstractEventInfo eventInfo = new DefaultEventInfo(getConfig().getId(), getConfig().getTimeout());
        // The raw byte count is sent as a decimal string next to its readable form from
        // FileSizePrinter.
        eventInfo.addAdditionalValue("currentFreeStorage", curFreeStorage + "");
        eventInfo.addAdditionalValue("currentFreeStorageReadable", FileSizePrinter.getFileSize(curFreeStorage));
        LogEx.v("Sent LowStorageEvent");
        onEvent(eventInfo);
    }

    @Override
    public void notifyByTrigger() {
        checkStorage();
    }
}
